/*
 * Carries one event read by the first migration reader: its UUID, its name and its
 * string-to-string data.
 */
package ru.rustore.sdk.metrics.internal

internal data class MigrationDtoVer1(
    val uuid: MetricsEventUuid,
    val eventName: String,
    val eventData: Map<String, String>,
)
