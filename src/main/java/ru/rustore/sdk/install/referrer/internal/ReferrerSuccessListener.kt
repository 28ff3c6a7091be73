/*
 * Turns the store's advertising-id callback into a Single result and releases the service binding
 * afterwards.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import model.AdvertisingIdInfo
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Emits the advertising id (null when the service answers none), then unbinds.
 */
internal class ReferrerSuccessListener(
    private val emitter: SingleEmitter<AdvertisingIdInfo?>,
    private val context: Context,
    private val connectionHolder: Ref.ObjectRef<ServiceConnection>,
) : (String?) -> Unit {
    override fun invoke(result: String?) {
        // Any non-null string, even an empty one, becomes an AdvertisingIdInfo.
        // PhoneNumberSuccessHandler later turns a null value into an empty deviceId.
        emitter.success(result?.let(::AdvertisingIdInfo))
        // The connection is read from the holder when this runs, not captured at construction.
        context.unbindServiceSafely(connectionHolder.element)
    }
}
