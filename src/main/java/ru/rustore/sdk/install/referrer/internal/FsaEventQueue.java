/*
 * Keeps a list of install referrer events as one JSON string in SharedPreferences and reads it
 * back. saveEvents turns each event into a JSON object, stores that object's text as one element
 * of a JSON array and writes the array under a single key, replacing whatever was stored.
 * loadEvents reverses this, handing each element to FsaEventJsonMapper.fromJson.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Очередь событий, хранимая в SharedPreferences.
 */
public final class FsaEventQueue {
    /**
     * Single key that holds the whole queue, so every save overwrites the previous list.
     */
    private static final String KEY_EVENTS = "fsa_events_queue";

    public final SharedPreferences preferences;
    public final Object lock = new Object();

    public FsaEventQueue(
            SharedPreferences preferences,
            FsaEventJsonMapper serializer) {
        this.preferences = preferences;
    }

    /** Сохранить список событий в очередь. */
    public final void saveEvents(List<InstallReferrerEvent> events) {
        try {
            final JSONArray array = new JSONArray();
            for (final InstallReferrerEvent event : events) {
                final JSONObject object = new JSONObject();
                object.put("id", event.deviceId);
                object.put("phoneNumberSha256", event.phone);
                object.put("authToken", event.token);
                object.put("eventName", event.eventName);
                final String productId = event.extra;
                if (productId != null) {
                    // productId is written only when present, so a null extra leaves the key out
                    // of the stored object.
                    object.put("productId", productId);
                }
                // Elements are stored as strings, not nested objects, which matches loadEvents
                // reading them with getString.
                array.put(object.toString());
            }
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            preferences.edit()
                    .putString(KEY_EVENTS, array.toString())
                    .apply();
        } catch (JSONException e) {
            // The JSONException is rethrown unchanged without being declared on the method.
            throw sneakyThrow(e);
        }
    }

    /** Загрузить список событий из очереди; при любой ошибке возвращается пустой список. */
    public final List<InstallReferrerEvent> loadEvents() {
        try {
            final String json = preferences.getString(KEY_EVENTS, null);
            if (json == null) return Collections.emptyList();

            final JSONArray array = new JSONArray(json);
            final List<InstallReferrerEvent> events = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                final String eventJson = array.getString(i);
                events.add(FsaEventJsonMapper.fromJson(eventJson));
            }
            return events;
        } catch (Throwable e) {
            return Collections.emptyList();
        }
    }

    /** Пробрасывает проверяемое исключение без объявления в сигнатуре. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
