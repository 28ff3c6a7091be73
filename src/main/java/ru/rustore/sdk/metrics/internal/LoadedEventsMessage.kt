/*
 * Lazily builds a log line that counts the loaded stored events.
 */
package ru.rustore.sdk.metrics.internal

internal class LoadedEventsMessage(
    private val events: List<StoredEvent>,
) : (() -> String) {

    override fun invoke(): String {
        return "Loaded ${events.size} stored metrics events"
    }
}
