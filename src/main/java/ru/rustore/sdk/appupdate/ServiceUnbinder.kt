/*
 * Unbinds the held connection from the connector's context through unbindServiceSafely;
 * createSingle registers it with the emitter's onFinish after a bind attempt.
 */
package ru.rustore.sdk.appupdate

import android.content.ServiceConnection
import ru.rustore.sdk.core.util.unbindServiceSafely

internal class ServiceUnbinder(
    private val connector: AppUpdateServiceConnector,
    private val connection: ServiceConnection,
) : () -> Unit {
    override fun invoke() {
        connector.context.unbindServiceSafely(connection)
    }
}
