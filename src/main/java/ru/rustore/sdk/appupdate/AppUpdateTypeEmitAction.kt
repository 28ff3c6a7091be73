package ru.rustore.sdk.appupdate

import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Asks the service to finish the update: through InstallServiceConnection (transaction 2) for a
 * silent update (type 2), else through CancelServiceConnection (transaction 3).
 */
internal class AppUpdateTypeEmitAction(
    private val connector: AppUpdateServiceConnector,
    private val appUpdateType: Int,
) : (SingleEmitter<Unit>) -> Unit {
    override fun invoke(emitter: SingleEmitter<Unit>) {
        val single = if (appUpdateType == 2) {
            connector.createSingle(UpdateRequestAction(connector))
        } else {
            connector.createSingle(UpdateInfoRequestAction(connector))
        }
        single.emitTo(emitter)
    }
}
