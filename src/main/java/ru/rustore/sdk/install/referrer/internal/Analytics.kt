/*
 * Wraps MetricsClient for the referrer SDK's events: logEvent sends a MetricsEvent, and sendEvent
 * and incrementCounter both take that same path. mark and addCommonParams write the SDK's name,
 * version and type into a caller's map in place.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.os.Build
import ru.rustore.sdk.install.referrer.BuildConfig
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.metrics.MetricsEvent

/**
 * The SDK's analytics events, sent through the metrics SDK; each carries the SDK type.
 */
internal class Analytics(
    private val context: Context,
    private val metricsClient: MetricsClient,
    sdkInfoProvider: Sha256Hex,
    private val sdkType: String,
) {
    fun appVersion(): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28 and includes the major version bits; older releases
        // only have the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    fun mark(sdkInfo: MutableMap<String, String>) {
        sdkInfo["sdkName"] = BuildConfig.SDK_NAME
        sdkInfo["sdkVersion"] = BuildConfig.SDK_VERSION
        sdkInfo["sdkType"] = sdkType
    }

    fun addCommonParams(params: MutableMap<String, String>) {
        params["sdkType"] = sdkType
    }

    fun logEvent(name: String, data: Map<String, String>) {
        metricsClient.send(MetricsEvent(name, data))
    }

    fun sendEvent(name: String, data: Map<String, String>) = logEvent(name, data)

    fun incrementCounter(name: String, data: Map<String, String>) = logEvent(name, data)
}
