package ru.rustore.sdk.appupdate

import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.SingleEmitter
import ru.rustore.sdk.reactive.single.subscribe

/**
 * Starts the update through the service when the info says one is available (2), else fails with
 * "update not available".
 */
internal class UpdateFlowEmitterAction(
    private val connector: AppUpdateServiceConnector,
    private val updateInfo: AppUpdateInfo,
) : (SingleEmitter<Unit>) -> Unit {
    override fun invoke(emitter: SingleEmitter<Unit>) {
        if (updateInfo.updateAvailability != 2) {
            UnavailableEmitAction().invoke(emitter)
        } else {
            connector.createSingle(UpdateFlowStarter(connector, updateInfo)).emitTo(emitter)
        }
    }
}

/**
 * Passes this Single's outcome on to the emitter; the subscription ends with the emitter.
 */
internal fun <T> Single<T>.emitTo(emitter: SingleEmitter<T>) {
    val disposable = subscribe(onError = emitter::error, onSuccess = emitter::success)
    emitter.onFinish(disposable::dispose)
}
