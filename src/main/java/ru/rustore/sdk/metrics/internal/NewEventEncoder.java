/*
 * Turns a new MetricsEvent into a stored record with a fresh random UUID, whose 36-character
 * string fits the uuid column, and the event's serialized UTF-8 bytes.
 */
package ru.rustore.sdk.metrics.internal;

import java.util.UUID;

import ru.rustore.sdk.metrics.MetricsEvent;

public final class NewEventEncoder {
    public NewEventEncoder(EventSerializer serializer, ClientInfoProvider clientInfoProvider) {
    }

    public final StoredEvent encode(MetricsEvent event) {
        return new StoredEvent(
                UUID.randomUUID().toString(),
                EventSerializer.serialize(event).getBytes(kotlin.text.Charsets.UTF_8)
        );
    }
}
