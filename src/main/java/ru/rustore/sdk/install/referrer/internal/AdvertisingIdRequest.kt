/*
 * Runs as the body of a Single that yields the app's advertising id: it checks that the store is
 * installed, resolves the store's referrer service, then binds to it with an
 * AdvertisingIdServiceConnection. The connection's listeners complete the emitter later; this
 * method itself emits only the errors raised when binding cannot start.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import model.AdvertisingIdInfo
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Binds to the store's referrer service and asks it for the app's advertising id.
 */
internal class AdvertisingIdRequest(
    private val dependencies: ReferrerDependencies,
) : (SingleEmitter<AdvertisingIdInfo?>) -> Unit {

    override fun invoke(emitter: SingleEmitter<AdvertisingIdInfo?>) {
        val context = dependencies.context
        if (!RuStoreUtils.isRuStoreInstalled(context)) {
            return emitter.error(RuStoreNotInstalledException())
        }
        val intent = Intent("ru.vk.store.sdk.install.referrer.InstallReferrerProvider")
        // A null component from the lookup means no matching store service, which is reported as
        // an outdated store.
        intent.component = context.packageManager.queryIntentServices(intent, 0)
            .findRuStoreServiceComponentName()
            ?: return emitter.error(RuStoreOutdatedException())

        // The listeners get the holder before it is filled, so they can reach the connection that
        // is created after them.
        val connectionHolder = Ref.ObjectRef<ServiceConnection>()
        connectionHolder.element = AdvertisingIdServiceConnection(
            context.packageName,
            ReferrerSuccessListener(emitter, context, connectionHolder),
            ReferrerErrorListener(emitter, context, connectionHolder),
        )
        runCatching {
            context.bindService(intent, connectionHolder.element, Context.BIND_AUTO_CREATE)
        }.onFailure {
            // Both failure paths unbind before emitting, so a half-made binding is not left
            // behind.
            context.unbindServiceSafely(connectionHolder.element)
            emitter.error(it)
        }.onSuccess { bound ->
            if (!bound) {
                context.unbindServiceSafely(connectionHolder.element)
                emitter.error(RuStoreException("bindService returned false"))
            }
        }
    }
}
