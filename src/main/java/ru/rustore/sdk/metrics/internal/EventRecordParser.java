/*
 * Rebuilds a MigrationDtoVer1 from a uuid and a JSON payload that has a string "name" and an
 * object "data"; a missing key throws JSONException.
 */
package ru.rustore.sdk.metrics.internal;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecordParser {
    public static MigrationDtoVer1 parseEvent(String uuid, String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        String name = json.getString("name");
        JSONObject jsonData = json.getJSONObject("data");

        ArrayList pairs = new ArrayList<>();
        Iterator<String> iterator = jsonData.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each data value is stored as its toString text, so the number 5 becomes "5" and a
            // nested object becomes its JSON text.
            pairs.add(new kotlin.Pair(key, jsonData.get(key).toString()));
        }
        return new MigrationDtoVer1(new MetricsEventUuid(uuid), name, kotlin.collections.MapsKt.toMap(pairs));
    }
}
