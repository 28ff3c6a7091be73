/*
 * Builds a MetricsEvent with the wrapped AppUpdateAnalyticsEvent's name and data map each time it
 * is invoked.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.metrics.MetricsEvent

internal class MetricsEventFactory(
    private val reporter: AnalyticsHolder,
    private val event: AppUpdateAnalyticsEvent,
) : Function0<MetricsEvent> {
    override fun invoke() = MetricsEvent(event.eventName, event.eventData)
}
