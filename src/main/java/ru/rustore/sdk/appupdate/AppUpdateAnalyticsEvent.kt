/*
 * Wraps an analytics event name and its string-to-string data as an AnalyticsEvent.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.analytics.event.AnalyticsEvent

data class AppUpdateAnalyticsEvent(
    override val eventName: String,
    override val eventData: Map<String, String>,
) : AnalyticsEvent()
