/*
 * Sends a MetricsEvent through the holder's metricsClient and returns whatever send returns.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.metrics.MetricsEvent

internal class MetricsEventSender(
    private val reporter: AnalyticsHolder,
) : Function1<MetricsEvent, Any?> {
    override fun invoke(event: MetricsEvent) = reporter.metricsClient.send(event)
}
