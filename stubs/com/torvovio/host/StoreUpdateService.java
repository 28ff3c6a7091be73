// Stand-in for the store app's update service (a host program): the binder that bindService hands
// over. It answers the four transactions of the update provider from the update that the host gives
// it (a Bundle with the keys the app's mapper reads), tells whether that update is newer than the
// installed version it is sent, and broadcasts the install states of an update that it runs.
// errorCode, when set, makes every call answer with that error instead.
package com.torvovio.host;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class StoreUpdateService extends Binder {
	static final String DESCRIPTOR = "ru.vk.store.provider.appupdate.AppUpdateProvider";
	static final String ACTION_INSTALL_STATE = "ru.rustore.sdk.appupdate.INSTALL_STATE";
	private final Context context;
	private final Bundle update;
	public int errorCode;
	public String errorMessage = "";
	/** When set, a started download fails with this install error code. */
	public int installErrorCode;
	private int installStatus;

	public StoreUpdateService(Context context, Bundle update) {
		this.context = context;
		this.update = update;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code < 1 || code > 4) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		String packageName = data.readString();
		Bundle params = code == 1 && data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
		IBinder callback = data.readStrongBinder();
		reply.writeNoException();
		String callbackDescriptor = code == 1
				? "ru.rustore.sdk.appupdate.StartUpdateCallback"
				: "ru.rustore.sdk.appupdate.UpdateResultCallback";
		if (errorCode != 0) {
			answer(callback, callbackDescriptor, null);
		} else if (code == 1) {
			Bundle info = new Bundle(update);
			boolean newer = update.getLong("AVAILABLE_VERSION_CODE_LONG") > params.getLong("VERSION_CODE");
			info.putInt("UPDATE_AVAILABILITY", newer ? 2 : 1);
			info.putInt("INSTALL_STATUS", installStatus);
			answer(callback, callbackDescriptor, info);
		} else {
			answer(callback, callbackDescriptor, null);
			if (code == 4) {
				broadcast(packageName, 2, 0);
				broadcast(packageName, installErrorCode != 0 ? 3 : 1, installErrorCode);
			} else {
				broadcast(packageName, 4, 0);
			}
		}
		return true;
	}

	private void answer(IBinder callback, String descriptor, Bundle info) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeInterfaceToken(descriptor);
			if (errorCode != 0) {
				parcel.writeInt(errorCode);
				parcel.writeString(errorMessage);
			} else if (info != null) {
				parcel.writeInt(1);
				info.writeToParcel(parcel, 0);
			}
			callback.transact(errorCode != 0 ? 2 : 1, parcel, null, FLAG_ONEWAY);
		} finally {
			parcel.recycle();
		}
	}

	private void broadcast(String packageName, int status, int error) {
		installStatus = status;
		context.sendBroadcast(new Intent(ACTION_INSTALL_STATE)
				.setPackage(packageName)
				.putExtra("INSTALL_STATUS", status)
				.putExtra("INSTALL_ERROR_CODE", error));
	}
}
