/*
 * Builds a new AppUpdateManagerImpl on each invoke. It wires the manager with the metrics holder,
 * update session and state source read from the shared components, plus the AnalyticsEventProvider
 * object and the components' context.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.analytics.AnalyticsEventProvider

internal class AppUpdateManagerFactory(
    private val components: AppUpdateComponents,
) : Function0<AppUpdateManagerImpl> {
    override fun invoke(): AppUpdateManagerImpl {
        return AppUpdateManagerImpl(
            metrics = components.analyticsHolderProvider.value,
            session = components.updateSessionProvider.value,
            stateSource = components.stateSourceProvider.value,
            analyticsEventProvider = AnalyticsEventProvider,
            context = components.context,
        )
    }
}
