/*
 * Turns a pending event into a stored record that keeps its uuid and holds the serialized event as
 * UTF-8 bytes.
 */
package ru.rustore.sdk.metrics.internal;

public final class EventRecordEncoder {
    public EventRecordEncoder(EventSerializer serializer) {
    }

    public final StoredEvent encode(PendingEvent pendingEvent) {
        return new StoredEvent(
                pendingEvent.uuid,
                EventSerializer.serialize(pendingEvent.event).getBytes(kotlin.text.Charsets.UTF_8)
        );
    }
}
