package ru.rustore.sdk.appupdate;

import android.content.Context;

/**
 * Builds one provider per dependency; each factory receives this component so it can reach the
 * context and sibling providers.
 */
public final class AppUpdateComponents {

    /**
     * Volatile so a thread that reads a non-null instance sees it fully constructed.
     */
    public static volatile AppUpdateComponents instance;
    public final Context context;
    public final kotlin.Lazy<AppUpdateManagerImpl> appUpdateProvider;
    public final kotlin.Lazy<AnalyticsHolder> installStateProvider;
    public final kotlin.Lazy<StateSource> sessionProvider;
    public final kotlin.Lazy<AppUpdateMetricsConfig> errorProvider;
    public final kotlin.Lazy<ru.rustore.sdk.metrics.MetricsClient> metricsProvider;
    public final kotlin.Lazy<UpdateSession> preferencesProvider;

    public AppUpdateComponents(Context context) {

        this.context = context;

        // this escapes before construction ends; a factory reading fields during construction
        // would see later providers still null.
        appUpdateProvider = kotlin.LazyKt.lazy(new AppUpdateManagerFactory(this));

        installStateProvider = kotlin.LazyKt.lazy(new MetricsSenderFactory(this));

        sessionProvider = kotlin.LazyKt.lazy(new PackageVersionProviderFactory(this));

        errorProvider = kotlin.LazyKt.lazy(ProviderFactory.INSTANCE);

        metricsProvider = kotlin.LazyKt.lazy(new MetricsClientProvider(this));

        preferencesProvider = kotlin.LazyKt.lazy(new UpdateComponentFactory(this));

    }

    public static final class Holder {}
}
