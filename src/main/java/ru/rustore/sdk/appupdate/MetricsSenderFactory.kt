package ru.rustore.sdk.appupdate

internal class MetricsSenderFactory(
    private val components: AppUpdateComponents,
) : Function0<AnalyticsHolder> {
    /**
     * Pairs the component metrics config and metrics client into one AnalyticsHolder.
     */
    override fun invoke(): AnalyticsHolder {
        return AnalyticsHolder(
            components.metricsConfigProvider.value,
            components.metricsProvider.value,
        )
    }
}
