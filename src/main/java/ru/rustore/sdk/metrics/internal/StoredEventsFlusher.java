/*
 * Sends one batch of stored metrics events. It reads up to ten rows from the events table through
 * the sender's storage and reports them to the storage's batch handler. It then decodes each JSON
 * payload into a MetricsEvent, uploads the events with EventUploader and maps the outcome to a
 * SendResult.
 */
package ru.rustore.sdk.metrics.internal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ru.rustore.sdk.metrics.MetricsEvent;

public final class StoredEventsFlusher {
    public final EventBatchSender sender;
    public final EventUploader uploader;

    public StoredEventsFlusher(EventBatchSender eventBatchSender, EventUploader uploader) {
        this.sender = eventBatchSender;
        this.uploader = uploader;
    }

    public final SendResult flushStoredEvents() {
        try {
            MetricsStorage storage = sender.storage;
            // trimIndent drops the surrounding blank lines and indentation; LIMIT 10 caps each
            // batch at ten rows.
            String query = kotlin.text.StringsKt.trimIndent("\n            SELECT * FROM metrics_event_table\n            LIMIT 10\n        ");
            ArrayList<StoredEvent> events = new ArrayList<>();
            Cursor cursor = storage.database.getValue().rawQuery(query, new String[0]);
            try {
                int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
                int payloadIndex = cursor.getColumnIndexOrThrow("metrics_event");
                while (cursor.moveToNext()) {
                    String uuid = cursor.getString(uuidIndex);
                    byte[] blob = cursor.getBlob(payloadIndex);
                    events.add(new StoredEvent(uuid, blob));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(cursor, th);
                }
            }
            cursor.close();
            List<StoredEvent> storedEvents = kotlin.collections.CollectionsKt.toList(events);
            storage.batchHandler.handle(new LoadedEventsMessage(storedEvents));

            ArrayList<PendingEvent> pendingEvents = new ArrayList<>(storedEvents.size());
            for (StoredEvent storedEvent : storedEvents) {
                String uuid = storedEvent.uuid;
                // Payloads are UTF-8 and must hold "name", "data" and a long "time"; a missing key
                // throws JSONException, which fails the whole call before any upload.
                String payload = kotlin.text.StringsKt.decodeToString(storedEvent.payload);
                JSONObject json = new JSONObject(payload);
                String name = json.getString("name");
                JSONObject jsonData = json.getJSONObject("data");
                ArrayList pairs = new ArrayList<>();
                Iterator<String> iterator = jsonData.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonData.get(key).toString();
                    pairs.add(new kotlin.Pair(key, value));
                }
                Map map = kotlin.collections.MapsKt.toMap(pairs);
                long time = json.getLong("time");
                MetricsEvent event = new MetricsEvent(name, map, time);
                pendingEvents.add(new PendingEvent(uuid, event));
            }

            // No stored rows means no upload and a Failed result.
            if (pendingEvents.isEmpty()) {
                return SendResult.Failed.INSTANCE;
            }
            Throwable failure;
            // Upload failures are caught, not thrown, so the outcome can be mapped below.
            try {
                uploader.upload(pendingEvents);
                failure = null;
            } catch (Throwable e) {
                failure = e;
            }
            ArrayList<MetricsEventUuid> uuids = new ArrayList<>(pendingEvents.size());
            for (PendingEvent pendingEvent : pendingEvents) {
                uuids.add(new MetricsEventUuid(pendingEvent.uuid));
            }
            if (failure == null) {
                return new SendResult.Sent(uuids);
            }
            // A rejected payload yields Rejected with the batch's uuids in read order; any other
            // failure, such as a network error, yields Idle.
            if (failure instanceof PayloadRejectedException) {
                return new SendResult.Rejected(uuids);
            }
            return SendResult.Idle.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSON parsing errors) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so any Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
