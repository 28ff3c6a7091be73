/*
 * Passes a RuStoreException to a Unit emitter as its error; UpdateFlowStarter pairs it with
 * SingleSuccessAction on the same emitter.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class RuStoreErrorHandler(
    private val emitter: SingleEmitter<Unit>,
) : Function1<RuStoreException, Unit> {
    override fun invoke(error: RuStoreException) {
        emitter.error(error)
    }
}
