/*
 * Starts a referrer request by binding to the RuStore referrer service and reports the outcome
 * through the emitter. It checks that RuStore is installed, logs a request analytics event,
 * resolves the service component and then binds. The connection's success and error handlers both
 * emit and then unbind. A shared reference holds the connection, so those handlers and the failure
 * paths here unbind the same object.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import model.InstallReferrerResponse
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.install.referrer.BuildConfig
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class ServiceBindingStarter(
    private val owner: ReferrerComponents,
) : Function1<SingleEmitter<InstallReferrerResponse?>, Unit> {

    override fun invoke(emitter: SingleEmitter<InstallReferrerResponse?>) {
        // This check comes first, so when RuStore is absent no analytics event is logged and
        // nothing is bound.
        if (!RuStoreUtils.isRuStoreInstalled(owner.context)) {
            return emitter.error(RuStoreNotInstalledException())
        }

        val logger = owner.logger
        val payload = buildMap<String, String> {
            put("sdkVersion", BuildConfig.SDK_VERSION)
            put("appVersion", logger.appVersion().toString())
            logger.addCommonParams(this)
        }
        logger.logEvent("SDKInstallReferrerRefidRequest", payload)

        val intent = Intent("ru.vk.store.sdk.install.referrer.InstallReferrerProvider")

        val pm = owner.context.packageManager
        val services = pm.queryIntentServices(intent, 0)
        // When no matching component is found, the result is null and is reported as
        // RuStoreOutdatedException.
        val componentName = services.findRuStoreServiceComponentName()

        if (componentName == null) {
            return emitter.error(RuStoreOutdatedException())
        }

        // Setting the component makes the intent explicit, so it targets only the resolved
        // service.
        intent.component = componentName
        // The slot is created before the handlers and filled once the connection exists, so all of
        // them share one reference.
        val connectionHolder = Ref.ObjectRef<ServiceConnection>()

        val connection = InstallReferrerServiceConnection(
            owner.context.packageName,
            owner.referrerParser,
            SuccessUnbindHandler(
                emitter = emitter,
                owner = owner,
                connectionHolder = connectionHolder,
            ),
            ErrorUnbindHandler(
                emitter = emitter,
                owner = owner,
                connectionHolder = connectionHolder,
            ),
        )

        // The holder must be filled before bindService, because the handlers read it when the
        // service answers.
        connectionHolder.element = connection
        val result = runCatching {
            owner.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }

        // If bindService throws or refuses the binding, the connection is released and the error
        // is emitted.
        result.onFailure {
            owner.context.unbindServiceSafely(
                connectionHolder.element,
            )
            emitter.error(it)
        }
        result.onSuccess { bound ->
            if (!bound) {
                owner.context.unbindServiceSafely(connectionHolder.element)
                emitter.error(RuStoreException("bindService returned false"))
            }
        }
    }
}
