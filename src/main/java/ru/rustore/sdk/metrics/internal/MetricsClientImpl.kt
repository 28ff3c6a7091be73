package ru.rustore.sdk.metrics.internal

import ru.rustore.sdk.metrics.MetricsEvent
import ru.rustore.sdk.reactive.core.Dispatcher

internal class MetricsClientImpl(
    private val eventProcessor: MetricsEventProcessor,
    senderHolder: SenderHolder,
    serviceConnector: ServiceConnector,
    private val dispatcher: Dispatcher,
    taskRunner: TaskRunner,
) {

    /**
     * Hands the event to the dispatcher's single thread and returns at once.
     */
    fun send(event: MetricsEvent) {
        dispatcher.execute { eventProcessor.process(event) }
    }
}
