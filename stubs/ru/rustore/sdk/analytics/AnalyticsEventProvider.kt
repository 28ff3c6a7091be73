// Stand-in for the store SDK's analytics library: the events go to the store app, a host that is
// not here, so each posted event is logged.
package ru.rustore.sdk.analytics

import android.content.Context
import android.util.Log
import ru.rustore.sdk.analytics.event.AnalyticsEvent

object AnalyticsEventProvider {
    fun postAnalyticsEvent(context: Context, event: AnalyticsEvent) {
        Log.i("AnalyticsEvent", "${context.packageName}: ${event.eventName} ${event.eventData}")
    }
}
