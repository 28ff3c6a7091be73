/*
 * Wraps an event's UUID string so that IDs compare by value and can't be mixed up with other
 * strings.
 */
package ru.rustore.sdk.metrics.internal

internal data class MetricsEventUuid(
    val value: String,
) {

    override fun toString(): String {
        return "MetricsEventUuid(value=$value)"
    }
}
