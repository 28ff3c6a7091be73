/*
 * Sends one getAppUpdateInfo request after the store service binds. The params are converted to a
 * Bundle and passed with the package name and a callback. The Bundle the service answers with goes
 * through AppUpdateInfoMapper, and the resulting AppUpdateInfo is handed to the success listener.
 * Remote error codes, exceptions thrown while calling and disconnects all reach the error handler
 * as RuStoreException.
 */
package ru.rustore.sdk.appupdate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import ru.rustore.sdk.appupdate.errors.RemoteProviderErrors;
import ru.rustore.sdk.appupdate.model.AppUpdateParams;
import ru.rustore.sdk.appupdate.model.AppUpdateParamsKt;
import ru.rustore.sdk.core.exception.RuStoreException;

/**
 * Once the store service binds, sends getAppUpdateInfo with the params as a Bundle; the callback
 * maps the Bundle it gets back into an AppUpdateInfo.
 */
public final class StartServiceConnection implements ServiceConnection {
    public final AppUpdateInfoMapper mapper;
    public final String packageName;
    public final AppUpdateParams params;
    public final StartSuccessListener successCallback;
    public final ObjectEmitterErrorHandler errorCallback;

    /**
     * Every argument must be non-null; getClass throws NullPointerException on null.
     */
    public StartServiceConnection(AppUpdateInfoMapper mapper, String packageName, AppUpdateParams params, StartSuccessListener success, ObjectEmitterErrorHandler error) {
        mapper.getClass();
        packageName.getClass();
        params.getClass();
        success.getClass();
        error.getClass();
        this.mapper = mapper;
        this.packageName = packageName;
        this.params = params;
        this.successCallback = success;
        this.errorCallback = error;
    }

    abstract static class StartCallbackStub extends StartUpdateCallback {}

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        componentName.getClass();
        iBinder.getClass();
        try {
            StartCallbackStub cb = new StartCallbackStub() {

                @Override
                public void onSuccess(Bundle bundle) {
                    // fromBundle rejects a null Bundle, so a null answer throws here instead of
                    // reaching the listener. Missing keys still produce a full AppUpdateInfo with
                    // defaults.
                    successCallback.invoke(mapper.fromBundle(bundle));
                }

                @Override
                public void onError(int code, String message) {
                    errorCallback.invoke(RemoteProviderErrors.INSTANCE.toRuStoreException(code, message));
                }
            };
            AppUpdateProvider providerServiceInterface = AppUpdateProvider.Stub.asInterface(iBinder);
            // toBundle runs before the binder call, so an exception while converting params is
            // caught below, just like a transport failure.
            providerServiceInterface.getAppUpdateInfo(packageName, AppUpdateParamsKt.toBundle(params), cb);
        } catch (Exception e) {
            errorCallback.invoke(
                    new RuStoreException(
                            String.valueOf(e.getMessage() != null ? e.getMessage() : "")
                    )
            );
        }

    }

    /**
     * Called by the platform when the service connection drops. It is reported through the error
     * handler with a fixed message.
     */
    public void onServiceDisconnected(ComponentName componentName) {
        errorCallback.invoke(
                new RuStoreException("onServiceDisconnected")
        );
    }

}
