/*
 * Delivers the service's response, possibly null, to the emitter and then unbinds the connection
 * stored in the shared reference.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import model.InstallReferrerResponse
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class SuccessUnbindHandler(
    private val emitter: SingleEmitter<InstallReferrerResponse?>,
    private val owner: ReferrerComponents,
    private val connectionHolder: Ref.ObjectRef<ServiceConnection>,
) : Function1<InstallReferrerResponse?, Unit> {

    override fun invoke(response: InstallReferrerResponse?) {
        // Emission comes before unbinding, and the holder is read only at this point, after
        // ServiceBindingStarter has stored the connection.
        emitter.success(response)
        owner.context.unbindServiceSafely(
            connectionHolder.element,
        )
    }
}
