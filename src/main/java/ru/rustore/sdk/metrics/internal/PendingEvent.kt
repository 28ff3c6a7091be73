/*
 * Holds a metrics event together with a uuid string.
 */
package ru.rustore.sdk.metrics.internal

import ru.rustore.sdk.metrics.MetricsEvent

internal class PendingEvent(
    @JvmField val uuid: String,
    @JvmField val event: MetricsEvent,
)
