package ru.rustore.sdk.metrics

import android.content.Context

/**
 * Keeps events and uploads them in the background; send returns at once.
 */
class MetricsClient internal constructor() {

    fun send(event: MetricsEvent) {
        TODO()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): MetricsClient = TODO()
    }
}
