/*
 * Converts pending events into stored records and saves them in one call to MetricsStorage.
 */
package ru.rustore.sdk.metrics.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventBatchSender {
    public final MetricsStorage storage;
    public final NewEventEncoder newEncoder;
    public final EventRecordEncoder recordEncoder;
    public final TaskRunner taskRunner;

    public EventBatchSender(
            MetricsStorage storage,
            NewEventEncoder newEncoder,
            EventRecordEncoder recordEncoder,
            TaskRunner taskRunner
    ) {
        this.storage = storage;
        this.newEncoder = newEncoder;
        this.recordEncoder = recordEncoder;
        this.taskRunner = taskRunner;
    }

    /**
     * Each event keeps its uuid and its input order through EventRecordEncoder; an empty list
     * still reaches storage.save, with no records.
     */
    public final void send(List<PendingEvent> pendingEvents) {
        // Sized to the input, so adding every record needs no regrowth.
        ArrayList<StoredEvent> storedEvents = new ArrayList<>(pendingEvents.size());
        Iterator<PendingEvent> iterator = pendingEvents.iterator();
        while (iterator.hasNext()) {
            storedEvents.add(recordEncoder.encode(iterator.next()));
        }
        storage.save(storedEvents);
    }
}
