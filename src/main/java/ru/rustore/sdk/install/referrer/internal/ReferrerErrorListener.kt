/*
 * Fails the advertising-id Single with the store's error and then unbinds the service connection,
 * as the error counterpart of ReferrerSuccessListener.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import model.AdvertisingIdInfo
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class ReferrerErrorListener(
    private val emitter: SingleEmitter<AdvertisingIdInfo?>,
    private val context: Context,
    private val connectionHolder: Ref.ObjectRef<ServiceConnection>,
) : (RuStoreException) -> Unit {
    override fun invoke(e: RuStoreException) {
        emitter.error(e)
        // The connection is read from connectionHolder when this runs, not captured when the
        // listener is built.
        context.unbindServiceSafely(connectionHolder.element)
    }
}
