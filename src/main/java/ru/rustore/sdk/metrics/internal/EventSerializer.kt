package ru.rustore.sdk.metrics.internal

import org.json.JSONObject
import ru.rustore.sdk.metrics.MetricsEvent

internal class EventSerializer {

    companion object {
        /**
         * The stored form of an event, as StoredEventsFlusher reads it back: name, data and time.
         */
        @JvmStatic
        fun serialize(event: MetricsEvent): String = JSONObject()
            .put("name", event.name)
            .put("data", JSONObject(event.data))
            .put("time", event.time)
            .toString()
    }
}
