/*
 * Builds the SDK's object graph around one application Context and wires each component as a
 * kotlin Lazy, so nothing is created until it is first read. Each factory except the metrics
 * config one receives this instance, so it can read the context and the other lazies from it. The
 * context field is assigned before any Lazy exists, so no factory can see it unset.
 */
package ru.rustore.sdk.appupdate;

import android.content.Context;

public final class AppUpdateComponents {

    public static volatile AppUpdateComponents instance;
    public final Context context;
    public final kotlin.Lazy<AppUpdateManagerImpl> managerImplProvider;
    public final kotlin.Lazy<AnalyticsHolder> analyticsHolderProvider;
    public final kotlin.Lazy<StateSource> stateSourceProvider;
    public final kotlin.Lazy<AppUpdateMetricsConfig> metricsConfigProvider;
    public final kotlin.Lazy<ru.rustore.sdk.metrics.MetricsClient> metricsProvider;
    public final kotlin.Lazy<UpdateSession> updateSessionProvider;

    public AppUpdateComponents(Context context) {

        this.context = context;

        // kotlin's lazy(initializer) defaults to synchronized mode, so each factory runs at most
        // once even when several threads read the value for the first time together.
        managerImplProvider = kotlin.LazyKt.lazy(new AppUpdateManagerFactory(this));

        analyticsHolderProvider = kotlin.LazyKt.lazy(new MetricsSenderFactory(this));

        stateSourceProvider = kotlin.LazyKt.lazy(new PackageVersionProviderFactory(this));

        metricsConfigProvider = kotlin.LazyKt.lazy(ProviderFactory.INSTANCE);

        metricsProvider = kotlin.LazyKt.lazy(new MetricsClientProvider(this));

        updateSessionProvider = kotlin.LazyKt.lazy(new UpdateComponentFactory(this));

    }

    public static final class Holder {}
}
