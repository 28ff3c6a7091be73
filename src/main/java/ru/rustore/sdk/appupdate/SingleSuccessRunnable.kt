/*
 * Emits Unit as success on the wrapped emitter, the same as SingleSuccessAction.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.reactive.single.SingleEmitter

internal class SingleSuccessRunnable(
    private val emitter: SingleEmitter<Unit>,
) : Function0<Unit> {
    override fun invoke() {
        return emitter.success(Unit)
    }
}
