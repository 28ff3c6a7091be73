/*
 * Defines the binder contract for the store's app-update service, plus a client-side Proxy that
 * turns each call into a Parcel transaction. asInterface returns the in-process implementation
 * when one is registered under the descriptor, and otherwise wraps the binder in a Proxy. Each
 * Proxy method writes the interface token, the package name, optional params and a callback
 * binder, then makes a blocking transact with flags 0 and rethrows any exception the service
 * recorded in the reply. Results never travel in the reply: the service reports them later through
 * the callback it was given.
 */
package ru.rustore.sdk.appupdate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppUpdateProvider extends IInterface {
    void completeSilentUpdate(String packageName, InstallServiceConnection.CheckCallbackStub callback) throws RemoteException;

    void getAppUpdateInfo(String packageName, Bundle params, StartServiceConnection.StartCallbackStub callback) throws RemoteException;

    void startUpdateFlow(String packageName, ProviderServiceConnection.CompleteCallbackStub callback) throws RemoteException;

    void completeUpdate(String packageName, CancelServiceConnection.CancelCallbackStub callback) throws RemoteException;

    static abstract class Stub extends Binder implements AppUpdateProvider {
        /**
         * Returns null for a null binder.
         */
        public static AppUpdateProvider asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            }

            // queryLocalInterface finds an implementation only when the service object lives in
            // this process. Across processes it returns null, and a Proxy is built instead.
            IInterface binderInterface = binder.queryLocalInterface("ru.vk.store.provider.appupdate.AppUpdateProvider");
            if ((binderInterface instanceof AppUpdateProvider)) {
                return (AppUpdateProvider) binderInterface;
            }
            return new Proxy(binder);
        }

        public static final class Proxy implements AppUpdateProvider {
            public final IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, so the framework can pass or compare this
                // proxy as a binder.
                return this.remote;
            }

            @Override
            public final void completeSilentUpdate(String packageName, InstallServiceConnection.CheckCallbackStub callback) throws RemoteException {
                // Both parcels come from the platform pool. They are recycled in finally so they
                // go back to the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The service reads token, package name, then callback in this order.
                    // Transaction codes are getAppUpdateInfo 1, completeSilentUpdate 2,
                    // completeUpdate 3, startUpdateFlow 4, and must stay in step with the service.
                    data.writeInterfaceToken("ru.vk.store.provider.appupdate.AppUpdateProvider");
                    data.writeString(packageName);
                    data.writeStrongInterface(callback);
                    // Flags 0 make this a two-way call that blocks until the service replies.
                    // readException rethrows an exception the service wrote, and otherwise returns
                    // normally.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void getAppUpdateInfo(String packageName, Bundle params, StartServiceConnection.StartCallbackStub callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ru.vk.store.provider.appupdate.AppUpdateProvider");
                    data.writeString(packageName);
                    // An int flag of 1 or 0 precedes the Bundle so the service can tell a present
                    // Bundle from null. The flag must be written before the Bundle's own data.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongInterface(callback);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void startUpdateFlow(String packageName, ProviderServiceConnection.CompleteCallbackStub callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ru.vk.store.provider.appupdate.AppUpdateProvider");
                    data.writeString(packageName);
                    data.writeStrongInterface(callback);
                    // Code 4 is used although startUpdateFlow is declared third, because the codes
                    // follow the service's numbering, not declaration order.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void completeUpdate(String packageName, CancelServiceConnection.CancelCallbackStub callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ru.vk.store.provider.appupdate.AppUpdateProvider");
                    data.writeString(packageName);
                    data.writeStrongInterface(callback);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
