/*
 * Tests three internal pieces of the install-referrer SDK: phone-number normalisation run as a
 * reactive Single, an event queue stored in SharedPreferences, and the JSON mapper for VKR proxy
 * events. Robolectric supplies the application whose preferences the queue uses. The normalise
 * helper reads its outcome straight after subscribing, so it returns a value only when the Single
 * finishes during subscribe.
 */
package ru.rustore.sdk.install.referrer

import android.content.Context
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rustore.sdk.install.referrer.internal.FsaEventJsonMapper
import ru.rustore.sdk.install.referrer.internal.InstallReferrerEvent
import ru.rustore.sdk.install.referrer.internal.PhoneNumberNormalizer
import ru.rustore.sdk.install.referrer.internal.VkrEventJsonMapper
import ru.rustore.sdk.install.referrer.internal.FsaEventQueue
import ru.rustore.sdk.install.referrer.internal.VkrJsonException
import ru.rustore.sdk.install.referrer.internal.VkrProxyEventDto
import ru.rustore.sdk.install.referrer.model.InstallReferrerException
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.subscribe

@RunWith(RobolectricTestRunner::class)
class InstallReferrerRulesTest {

    @Test
    fun phoneNumbersAreNormalisedOrRejectedByLength() {
        // Each raw number is paired with the expected result. Separators are dropped, an 11-digit
        // number starting with 8 becomes +7, a bare 10-digit number gains +7, a leading 00 is
        // removed, and other digit strings just gain a plus. The input doubles as the assertion
        // message.
        mapOf(
            "8 (912) 345-67-89" to "+79123456789",
            "+7 912 345 67 89" to "+79123456789",
            "9123456789" to "+79123456789",
            "1 202 555 0123" to "+12025550123",
            "380501234567" to "+380501234567",
            "375291234567" to "+375291234567",
            "00441234567890" to "+441234567890",
            "441234567890" to "+441234567890",
        ).forEach { (input, expected) -> assertEquals(input, expected, normalise(input)) }
        // Sixteen digits is expected to fail, so the outcome is the exception itself rather than a
        // number string.
        for (input in listOf("1234567890123456")) {
            assertTrue(input, normalise(input) is InstallReferrerException.InvalidPhoneNumberException)
        }
    }

    @Test
    fun queueKeepsEventsAcrossSaveAndLoadAndDropsAnUnreadableQueue() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("queue", Context.MODE_PRIVATE)
        val queue = FsaEventQueue(preferences, FsaEventJsonMapper())
        val events = listOf(
            InstallReferrerEvent("t1", "hash1", "gaid", "purchase", "sku"),
            InstallReferrerEvent("t2", "hash2", "", "install", null),
        )
        queue.saveEvents(events)
        // A fresh queue on the same preferences proves the events were read from storage, not from
        // the first instance.
        val loaded = FsaEventQueue(preferences, FsaEventJsonMapper()).loadEvents()
        assertEquals(events, loaded)
        assertEquals(listOf("t1", "t2"), loaded.map { it.token })

        // Stores an array whose element is the string "{}" rather than an object; the whole queue
        // is expected to be dropped, giving an empty list instead of an error.
        preferences.edit().putString("fsa_events_queue", "[\"{}\"]").commit()
        assertTrue(queue.loadEvents().isEmpty())
    }

    @Test
    fun vkrEventJsonRoundTripsAndNeedsItsRequiredKeys() {
        val mapper = VkrEventJsonMapper()
        // Five of the twelve arguments are null.
        val event = VkrProxyEventDto("id", "view", "app", "src", null, "camp", null, null, null, "term", 5L, null)
        val json = JSONObject(mapper.toJson(event))
        // Null fields are expected to be left out of the JSON entirely, leaving exactly these
        // seven keys.
        assertEquals(setOf("id", "view_id", "package_name", "utm_source", "utm_campaign", "utm_term", "timestamp"), json.keys().asSequence().toSet())
        assertEquals(event, mapper.fromJson(json.toString()))
        // put mutates json, so package_name stays "" for the later check; an empty string is
        // expected to read back as null.
        assertEquals(null, mapper.fromJson(json.put("package_name", "").toString()).packageName)
        json.remove("view_id")
        // A missing required key such as view_id must fail with VkrJsonException.
        assertTrue(runCatching { mapper.fromJson(json.toString()) }.exceptionOrNull() is VkrJsonException)
    }

    private fun normalise(input: String): Any? {
        var outcome: Any? = null
        // The first callback takes the error and the second the normalised PhoneNumber, so the
        // outcome is either the exception or the number string.
        Single.create(PhoneNumberNormalizer(PhoneNumber(input))).subscribe({ outcome = it }, { outcome = it.number })
        return outcome
    }
}
