/*
 * Returns a new default AppUpdateMetricsConfig on each invocation.
 */
package ru.rustore.sdk.appupdate

internal object ProviderFactory : Function0<AppUpdateMetricsConfig> {
    override fun invoke(): AppUpdateMetricsConfig {
        return AppUpdateMetricsConfig()
    }
}
