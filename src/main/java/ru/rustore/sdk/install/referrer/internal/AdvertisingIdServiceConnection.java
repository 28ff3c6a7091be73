/*
 * Binds to the store's install referrer provider service and asks it for a value for one package,
 * passing the outcome to two listeners. When the system connects, onServiceConnected picks a
 * provider for the binder, builds a binder callback and calls getAdv. The provider answers through
 * that callback, which hands the result string to successCallback or wraps the error message for
 * errorCallback. A failing call and a lost connection also end in errorCallback, so a caller only
 * has to watch those two listeners.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import ru.rustore.sdk.core.exception.RuStoreException;
import ru.vk.store.sdk.install.referrer.GetAdvCallbackStub;
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider;
import ru.vk.store.sdk.install.referrer.InstallReferrerProviderProxy;

public final class AdvertisingIdServiceConnection implements ServiceConnection {
    public final String packageName;
    public final ReferrerSuccessListener successCallback;
    public final ReferrerErrorListener errorCallback;

    public AdvertisingIdServiceConnection(
            String packageName,
            ReferrerSuccessListener successCallback,
            ReferrerErrorListener errorCallback
    ) {
        this.packageName = packageName;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Локальная реализация провайдера либо прокси к удалённому binder
        final InstallReferrerProvider provider;
        // With a null binder, provider stays null, so the getAdv call below throws and is reported
        // through errorCallback.
        if (service == null) {
            provider = null;
        } else {
            // queryLocalInterface returns the implementation itself when the service runs in this
            // process; otherwise the binder is wrapped in a proxy that holds the remote binder.
            final IInterface localInterface =
                    service.queryLocalInterface("ru.vk.store.sdk.install.referrer.InstallReferrerProvider");
            if (localInterface instanceof InstallReferrerProvider) {
                provider = (InstallReferrerProvider) localInterface;
            } else {
                final InstallReferrerProviderProxy proxy = new InstallReferrerProviderProxy();
                proxy.remote = service;
                provider = proxy;
            }
        }

        final GetAdvCallbackStub callback = new GetAdvCallbackStub() {
            {
                // Attaching the descriptor makes this stub answer queryLocalInterface for the
                // callback interface.
                attachInterface(this, "ru.vk.store.sdk.install.referrer.GetAdvCallback");
            }

            @Override
            public void onError(final int code, final String errorMessage) {
                errorCallback.invoke(new RuStoreException(errorMessage));
            }

            @Override
            public void onSuccess(final String result) {
                successCallback.invoke(result);
            }
        };

        Throwable exception = null;
        try {
            provider.getAdv(packageName, callback);
        } catch (Throwable t) {
            exception = t;
        }

        // A failure of the binder call itself is reported here with its message, or with an empty
        // string when it has none.
        if (exception != null) {
            String msg = exception.getMessage();
            if (msg == null) msg = "";
            errorCallback.invoke(new RuStoreException(msg));
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        errorCallback.invoke(new RuStoreException("onServiceDisconnected"));
    }
}
