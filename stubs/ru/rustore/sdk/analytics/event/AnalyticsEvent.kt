// Stand-in for the store SDK's analytics library: an event with a name and string data.
package ru.rustore.sdk.analytics.event

abstract class AnalyticsEvent {
    abstract val eventName: String
    abstract val eventData: Map<String, String>
}
