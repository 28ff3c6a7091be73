/*
 * Ends a Unit-typed Single emitter with the given RuStoreException, the same behaviour as
 * RuStoreErrorHandler.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class RuStoreFailureForwarder(
    private val emitter: SingleEmitter<Unit>,
) : Function1<RuStoreException, Unit> {
    override fun invoke(error: RuStoreException) {
        emitter.error(error)
    }
}
