/*
 * Forwards a RuStoreException into a Single emitter of any type. The emitter is exposed, so
 * bindUpdateService can also emit its errors directly.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class ObjectEmitterErrorHandler(
    val emitter: SingleEmitter<*>,
) : Function1<RuStoreException, Unit> {
    override fun invoke(error: RuStoreException) {
        emitter.error(error)
    }
}
