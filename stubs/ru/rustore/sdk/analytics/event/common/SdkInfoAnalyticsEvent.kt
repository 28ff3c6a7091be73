// Stand-in for the store SDK's analytics library: the event that tells which SDK is in use.
package ru.rustore.sdk.analytics.event.common

import ru.rustore.sdk.analytics.event.AnalyticsEvent

class SdkInfoAnalyticsEvent(
    sdkName: String,
    sdkVersion: String,
    sdkType: String,
) : AnalyticsEvent() {
    override val eventName = "sdkInfo"
    override val eventData = mapOf("sdkName" to sdkName, "sdkVersion" to sdkVersion, "sdkType" to sdkType)
}
