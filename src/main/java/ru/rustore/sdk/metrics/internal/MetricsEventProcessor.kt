package ru.rustore.sdk.metrics.internal

import ru.rustore.sdk.metrics.MetricsEvent

internal class MetricsEventProcessor(
    private val batchSender: EventBatchSender,
    private val storedEventsFlusher: StoredEventsFlusher,
    private val eventSendScheduler: EventSendScheduler,
) {

    /**
     * Keeps the event, then uploads the stored events batch by batch until the table is empty or
     * a batch fails.
     */
    fun process(event: MetricsEvent) {
        batchSender.storage.save(listOf(batchSender.newEncoder.encode(event)))
        while (eventSendScheduler.handle(storedEventsFlusher.flushStoredEvents())) {
            continue
        }
    }
}
