/*
 * Defines the success and error callbacks the update service calls, with Stub as the binder side
 * that decodes incoming transactions into those calls. Subclasses of Stub, such as
 * CancelUpdateCallback, supply onSuccess and onError.
 */
package ru.rustore.sdk.appupdate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the store's update service reports the outcome of a call:
 * transaction 1 is success, 2 is an error code and message.
 */
public interface UpdateResultCallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements UpdateResultCallback {
        public static final String DESCRIPTOR = "ru.rustore.sdk.appupdate.UpdateResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes, including the platform's interface and dump transactions, go to
            // Binder's default handling.
            if (code != 1 && code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller wrote a different interface token, before
            // any argument is read.
            data.enforceInterface(DESCRIPTOR);
            if (code == 1) {
                onSuccess();
            } else {
                onError(data.readInt(), data.readString());
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
