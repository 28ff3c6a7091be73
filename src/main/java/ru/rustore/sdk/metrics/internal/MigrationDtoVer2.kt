/*
 * Holds the same event fields as the version-1 migration record plus a Long timestamp.
 */
package ru.rustore.sdk.metrics.internal

internal data class MigrationDtoVer2(
    val uuid: MetricsEventUuid,
    val eventName: String,
    val eventData: Map<String, String>,
    val eventTimeStamp: Long,
)
