/*
 * Both calls share one helper. It obtains two parcels and writes the descriptor first, so the
 * service can check it. It then transacts synchronously with flags 0 and recycles both parcels in
 * finally, even when transact throws.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the referrer service through its binder: the package name and the callback's binder.
 */
public final class InstallReferrerProviderProxy implements InstallReferrerProvider {
    /**
     * Must be set before either call, since transact runs on it.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void getInstallReferrer(String packageName, GetInstallReferrerCallbackStub callback) throws RemoteException {
        call(TRANSACTION_getInstallReferrer, packageName, callback);
    }

    @Override
    public void getAdv(String packageName, GetAdvCallbackStub callback) throws RemoteException {
        call(TRANSACTION_getAdv, packageName, callback);
    }

    private void call(int code, String packageName, IBinder callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeStrongBinder(callback);
            remote.transact(code, data, reply, 0);
            // Throws here if the service wrote an exception into the reply.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
