/*
 * Serves as a connection provider for a Unit Single. It returns a ProviderServiceConnection for
 * this app's package, which completes the emitter on success or fails it with the
 * RuStoreException.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class UpdateFlowStarter(
    private val connector: AppUpdateServiceConnector,
    private val updateInfo: AppUpdateInfo,
) : Function1<SingleEmitter<Unit>, ProviderServiceConnection> {

    override fun invoke(emitter: SingleEmitter<Unit>): ProviderServiceConnection {
        // Marked as soon as the connection is built, so the info counts as used even if the
        // connection later fails.
        updateInfo.markIsUsed()
        return ProviderServiceConnection(
            connector.context.packageName,
            SingleSuccessAction(emitter),
            RuStoreErrorHandler(emitter),
        )
    }
}
