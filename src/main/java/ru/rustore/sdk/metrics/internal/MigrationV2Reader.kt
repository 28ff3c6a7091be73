/*
 * Copies a version-1 migration record into version 2, adding the given time.
 */
package ru.rustore.sdk.metrics.internal

internal class MigrationV2Reader {

    fun read(event: MigrationDtoVer1, time: Long) =
        MigrationDtoVer2(event.uuid, event.eventName, event.eventData, time)
}
