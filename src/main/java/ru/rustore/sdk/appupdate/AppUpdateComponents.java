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
    public final f9.e_2 appUpdateProvider;
    public final f9.e_2 installStateProvider;
    public final f9.e_2 sessionProvider;
    public final f9.e_2 errorProvider;
    public final f9.e_2 metricsProvider;
    public final f9.e_2 preferencesProvider;

    public AppUpdateComponents(Context context) {

        this.context = context;

        // this escapes before construction ends; a factory reading fields during construction
        // would see later providers still null.
        appUpdateProvider = new f9.k_2(new AppUpdateManagerFactory(this));

        installStateProvider = new f9.k_2(new MetricsSenderFactory(this));

        sessionProvider = new f9.k_2(new PackageVersionProviderFactory(this));

        errorProvider = f9.a_2.d(ProviderFactory.INSTANCE);

        metricsProvider = new f9.k_2(new MetricsClientProvider(this));

        preferencesProvider = new f9.k_2(new UpdateComponentFactory(this));

    }

    public static final class Holder {}
}
