package ru.rustore.sdk.metrics

import android.content.Context
import ru.rustore.sdk.metrics.internal.MetricsClientImpl
import ru.rustore.sdk.metrics.internal.TrustingMetricsComponent

/**
 * Keeps events and uploads them in the background; send returns at once.
 */
class MetricsClient internal constructor(
    private val impl: MetricsClientImpl,
) {

    fun send(event: MetricsEvent) {
        impl.send(event)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): MetricsClient =
            TrustingMetricsComponent.getInstance(context).metricsClient
    }
}
