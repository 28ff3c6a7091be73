/*
 * Completes a Unit emitter with success when invoked; UpdateFlowStarter hands it to
 * ProviderServiceConnection.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.reactive.single.SingleEmitter

internal class SingleSuccessAction(
    private val emitter: SingleEmitter<Unit>,
) : Function0<Unit> {
    override fun invoke() {
        emitter.success(Unit)
    }
}
