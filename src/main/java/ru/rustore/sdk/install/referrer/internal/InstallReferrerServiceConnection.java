/*
 * Binds to the store's install referrer provider and requests the referrer for one package,
 * turning the answer into an InstallReferrerResponse. On connection, onServiceConnected resolves
 * the binder to a local provider or a proxy and passes a binder callback to getInstallReferrer.
 * That callback parses the returned string with ReferrerParser before handing it to
 * successCallback. Provider errors, parse failures, a failing call and a lost connection all reach
 * errorCallback as RuStoreException.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import model.InstallReferrerResponse;
import referrer.ReferrerParser;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.vk.store.sdk.install.referrer.GetInstallReferrerCallbackStub;
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider;
import ru.vk.store.sdk.install.referrer.InstallReferrerProviderProxy;

public final class InstallReferrerServiceConnection implements ServiceConnection {

    public final String packageName;
    public final ReferrerParser parser;
    public final SuccessUnbindHandler successCallback;
    public final ErrorUnbindHandler errorCallback;

    public InstallReferrerServiceConnection(
            String packageName,
            ReferrerParser parser,
            SuccessUnbindHandler successCallback,
            ErrorUnbindHandler errorCallback
    ) {
        this.packageName = packageName;
        this.parser = parser;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Локальная реализация провайдера либо прокси к удалённому binder
        final InstallReferrerProvider provider;
        // With a null binder, provider stays null and the call below throws, which is reported
        // through errorCallback.
        if (service == null) {
            provider = null;
        } else {
            // A same-process service yields its implementation directly; otherwise calls go
            // through a proxy holding the remote binder.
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

        final GetInstallReferrerCallbackStub callback = new GetInstallReferrerCallbackStub() {
            {
                // Attaching the descriptor makes this stub answer queryLocalInterface for the
                // callback interface.
                attachInterface(this, "ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback");
            }

            @Override
            public void onError(final int code, final String errorMessage) {
                errorCallback.invoke(new RuStoreException(errorMessage));
            }

            @Override
            public void onSuccess(final String result) {
                try {
                    // A null result is passed on as a null response instead of being parsed.
                    final InstallReferrerResponse parsed = (result == null) ? null : ReferrerParser.parse(result);
                    successCallback.invoke(parsed);
                } catch (Throwable t) {
                    String msg = t.getMessage();
                    if (msg == null) msg = "";
                    errorCallback.invoke(new RuStoreException(msg));
                }
            }
        };

        Throwable exception = null;
        try {
            provider.getInstallReferrer(packageName, callback);
        } catch (Throwable t) {
            exception = t;
        }

        // A failure of the call itself ends here, reported with its message or with an empty
        // string when it has none.
        if (exception != null) {
            String msg = exception.getMessage();
            if (msg == null) msg = "";
            errorCallback.invoke(new RuStoreException(msg));
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Losing the service after connecting is reported as an error with a fixed message.
        errorCallback.invoke(new RuStoreException("onServiceDisconnected"));
    }
}
