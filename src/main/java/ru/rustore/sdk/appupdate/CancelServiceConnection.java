/*
 * Ties one completeUpdate request to an Android service binding. When the platform delivers the
 * binder, it wraps it as an AppUpdateProvider and passes a callback that forwards the service's
 * later answer to the stored success or failure handler. Exceptions thrown while making the call
 * and unexpected disconnects reach the same failure handler as RuStoreException.
 */
package ru.rustore.sdk.appupdate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.rustore.sdk.appupdate.errors.RemoteProviderErrors;
import ru.rustore.sdk.core.exception.RuStoreException;

/**
 * Once the store service binds, sends completeUpdate and routes the outcome to the success or error
 * emitter.
 */
public final class CancelServiceConnection implements ServiceConnection {
    public final String packageName;
    public final SingleSuccessRunnable successCallback;
    public final RuStoreFailureForwarder errorCallback;

    /**
     * All three arguments must be non-null; getClass throws NullPointerException otherwise.
     */
    public CancelServiceConnection(String packageName, SingleSuccessRunnable success, RuStoreFailureForwarder error) {
        packageName.getClass();
        success.getClass();
        error.getClass();
        this.packageName = packageName;
        this.successCallback = success;
        this.errorCallback = error;
    }

    abstract static class CancelCallbackStub extends CancelUpdateCallback {}

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        componentName.getClass();
        iBinder.getClass();
        try {
            CancelCallbackStub cb = new CancelCallbackStub() {

                @Override
                public void onSuccess() {
                    successCallback.invoke();
                }

                @Override
                public void onError(int code, String message) {
                    // RemoteProviderErrors turns the service's numeric code and message into a
                    // RuStoreException before forwarding it.
                    errorCallback.invoke(RemoteProviderErrors.INSTANCE.toRuStoreException(code, message));
                }
            };
            AppUpdateProvider providerServiceInterface = AppUpdateProvider.Stub.asInterface(iBinder);
            providerServiceInterface.completeUpdate(packageName, cb);
        } catch (Exception e) {
            errorCallback.invoke(
                    new RuStoreException(
                            String.valueOf(e.getMessage() != null ? e.getMessage() : "")
                    )
            );
        }

    }

    /**
     * The platform calls this when the bound service's process goes away. It is reported as an
     * error with a fixed message.
     */
    public void onServiceDisconnected(ComponentName componentName) {
        errorCallback.invoke(
                new RuStoreException("onServiceDisconnected")
        );
    }

}
