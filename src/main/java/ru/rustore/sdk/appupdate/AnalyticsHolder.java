/*
 * Pairs an app-update metrics config with a metrics client in one immutable holder. The
 * constructor throws NullPointerException for either null argument.
 */
package ru.rustore.sdk.appupdate;

import ru.rustore.sdk.metrics.MetricsClient;

public final class AnalyticsHolder {
    public final AppUpdateMetricsConfig source;
    public final MetricsClient metricsClient;

    public AnalyticsHolder(AppUpdateMetricsConfig source, MetricsClient metricsClient) {
        source.getClass();
        metricsClient.getClass();
        this.source = source;
        this.metricsClient = metricsClient;
    }
}
