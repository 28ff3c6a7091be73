package ru.vk.store.sdk.install.referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store's referrer service. Each call answers through the callback passed with it.
 */
public interface InstallReferrerProvider extends IInterface {
    String DESCRIPTOR = "ru.vk.store.sdk.install.referrer.InstallReferrerProvider";
    int TRANSACTION_getInstallReferrer = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_getAdv = IBinder.FIRST_CALL_TRANSACTION + 1;

    void getInstallReferrer(String packageName, GetInstallReferrerCallbackStub callback) throws RemoteException;

    void getAdv(String packageName, GetAdvCallbackStub callback) throws RemoteException;
}
