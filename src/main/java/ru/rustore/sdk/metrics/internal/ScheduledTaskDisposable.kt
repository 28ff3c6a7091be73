package ru.rustore.sdk.metrics.internal

import java.util.concurrent.ScheduledFuture
import ru.rustore.sdk.reactive.core.Disposable

/**
 * Disposing cancels the scheduled task if it has not started yet.
 */
internal class ScheduledTaskDisposable(
    private val future: ScheduledFuture<*>,
) : Disposable {

    override fun dispose() {
        future.cancel(false)
    }
}
