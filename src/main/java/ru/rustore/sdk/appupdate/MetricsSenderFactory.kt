package ru.rustore.sdk.appupdate

internal class MetricsSenderFactory(
    private val components: AppUpdateComponents,
) : Function0<AnalyticsHolder> {
    /**
     * Pairs the component error handler and metrics client into one AnalyticsHolder.
     */
    override fun invoke(): AnalyticsHolder {
        return AnalyticsHolder(
            components.errorProvider.value,
            components.metricsProvider.value,
        )
    }
}
