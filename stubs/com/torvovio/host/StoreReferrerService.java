// Stand-in for the store app's install-referrer service, a host program that is not here: its
// binder answers getInstallReferrer and getAdv for the one package whose referrer record and
// advertising id the host hands it, and an error for any other package.
package com.torvovio.host;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ru.vk.store.sdk.install.referrer.GetAdvCallbackStub;
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider;

public final class StoreReferrerService extends Binder {
	private final String packageName;
	private final String referrer;
	private final String advertisingId;

	public StoreReferrerService(String packageName, String referrer, String advertisingId) {
		this.packageName = packageName;
		this.referrer = referrer;
		this.advertisingId = advertisingId;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != InstallReferrerProvider.TRANSACTION_getInstallReferrer && code != InstallReferrerProvider.TRANSACTION_getAdv) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(InstallReferrerProvider.DESCRIPTOR);
		String caller = data.readString();
		IBinder callback = data.readStrongBinder();
		String answer = code == InstallReferrerProvider.TRANSACTION_getAdv ? advertisingId : referrer;
		Parcel out = Parcel.obtain();
		try {
			out.writeInterfaceToken(callback.getInterfaceDescriptor());
			if (packageName.equals(caller)) {
				out.writeString(answer);
				callback.transact(GetAdvCallbackStub.TRANSACTION_onSuccess, out, null, 0);
			} else {
				out.writeInt(404);
				out.writeString("No install referrer for " + caller);
				callback.transact(GetAdvCallbackStub.TRANSACTION_onError, out, null, 0);
			}
		} finally {
			out.recycle();
		}
		reply.writeNoException();
		return true;
	}
}
