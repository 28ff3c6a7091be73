/*
 * Handles a failure from the referrer service connection by passing the exception to the emitter
 * and then unbinding the connection kept in the shared reference.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import model.InstallReferrerResponse
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class ErrorUnbindHandler(
    private val emitter: SingleEmitter<InstallReferrerResponse?>,
    private val owner: ReferrerComponents,
    private val connectionHolder: Ref.ObjectRef<ServiceConnection>,
) : Function1<RuStoreException, Unit> {

    override fun invoke(e: RuStoreException) {
        // The holder is read only now, so ServiceBindingStarter must have stored the connection in
        // it before the service could report back.
        emitter.error(e)
        owner.context.unbindServiceSafely(
            connectionHolder.element,
        )
    }
}
