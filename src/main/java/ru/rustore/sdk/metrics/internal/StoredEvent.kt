package ru.rustore.sdk.metrics.internal

/**
 * One row of metrics_event_table: the event's uuid and its JSON as UTF-8 bytes.
 */
internal class StoredEvent(
    @JvmField val uuid: String,
    @JvmField val payload: ByteArray,
)
