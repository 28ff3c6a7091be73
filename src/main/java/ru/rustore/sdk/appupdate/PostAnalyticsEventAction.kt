/*
 * When invoked, posts the stored AppUpdateAnalyticsEvent through the manager's
 * analyticsEventProvider, passing the manager's context.
 */
package ru.rustore.sdk.appupdate

internal class PostAnalyticsEventAction(
    private val manager: AppUpdateManagerImpl,
    private val analyticsEvent: AppUpdateAnalyticsEvent,
) : Function0<Unit> {
    override fun invoke() {
        manager.analyticsEventProvider.postAnalyticsEvent(
            manager.context,
            analyticsEvent,
        )
    }
}
