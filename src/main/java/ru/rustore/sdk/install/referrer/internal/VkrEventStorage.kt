/*
 * Keeps at most one pending VKR event as JSON under a single preferences key, with all access
 * serialized on one lock.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.SharedPreferences

internal class VkrEventStorage(
    private val preferences: SharedPreferences,
    private val serializer: VkrEventJsonMapper,
) {
    private val lock = Any()

    fun loadEvent(): VkrProxyEventDto? = synchronized(lock) {
        // A stored value that fails to parse is treated as absent and yields null.
        runCatching {
            preferences.getString(KEY_EVENT_SINGLE, null)
                ?.let(serializer::fromJson)
        }.getOrNull()
    }

    fun saveEvent(event: VkrProxyEventDto) = synchronized(lock) {
        preferences.edit()
            .putString(KEY_EVENT_SINGLE, serializer.toJson(event))
            .apply()
    }

    fun clearEvent(id: String) = synchronized(lock) {
        // loadEvent re-enters the same lock, which synchronized allows. The event is removed only
        // when its id matches, so an event saved under a different id is kept.
        val current = loadEvent()
        if (current?.id == id) {
            preferences.edit()
                .remove(KEY_EVENT_SINGLE)
                .apply()
        }
    }

    private companion object {
        const val KEY_EVENT_SINGLE = "vkr_event_single"
    }
}
