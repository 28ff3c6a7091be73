/*
 * Reads the two callback transactions: success carries one string, while error carries an int
 * code, then a string, read in that order.
 */
package ru.vk.store.sdk.install.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the service's result callbacks; the subclass attaches itself under its
 * callback's descriptor, which each call must carry.
 */
abstract class ResultCallbackStub extends Binder implements IInterface {
    public static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

    public abstract void onSuccess(String result);

    public abstract void onError(int code, String errorMessage);

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other code is left to Binder, which handles its own built-in transactions.
        if (code != TRANSACTION_onSuccess && code != TRANSACTION_onError) {
            return super.onTransact(code, data, reply, flags);
        }
        // A caller writing a different interface token gets a SecurityException before either
        // callback runs.
        data.enforceInterface(getInterfaceDescriptor());
        if (code == TRANSACTION_onSuccess) {
            onSuccess(data.readString());
        } else {
            onError(data.readInt(), data.readString());
        }
        // A one-way call arrives with no reply parcel, hence the null check.
        if (reply != null) reply.writeNoException();
        return true;
    }
}
