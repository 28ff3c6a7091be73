/*
 * Receives the getAppUpdateInfo outcome from the update service as a binder callback: onTransact
 * reads the parcel written by the remote side and calls onSuccess or onError, which subclasses
 * implement.
 */
package ru.rustore.sdk.appupdate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the getAppUpdateInfo transaction: transaction 1 carries the update's Bundle (after a
 * 1/0 presence flag), 2 an error code and message.
 */
public abstract class StartUpdateCallback extends Binder implements IInterface {
    public static final String DESCRIPTOR = "ru.rustore.sdk.appupdate.StartUpdateCallback";

    public StartUpdateCallback() {
        // Attaching under DESCRIPTOR lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, DESCRIPTOR);
    }

    public abstract void onSuccess(Bundle bundle);

    public abstract void onError(int code, String message);

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 1) {
            // A zero flag means no Bundle was written, so an empty Bundle is passed instead of
            // null.
            onSuccess(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle());
        } else {
            onError(data.readInt(), data.readString());
        }
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
