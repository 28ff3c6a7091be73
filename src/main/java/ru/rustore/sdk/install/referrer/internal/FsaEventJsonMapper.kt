package ru.rustore.sdk.install.referrer.internal

import org.json.JSONObject

/**
 * Reads one FsaEventQueue element back into an event; a missing productId gives a null extra.
 */
internal class FsaEventJsonMapper {
    companion object {
        @JvmStatic
        fun fromJson(json: String): InstallReferrerEvent = JSONObject(json).run {
            InstallReferrerEvent(
                token = getString("authToken"),
                phone = getString("phoneNumberSha256"),
                deviceId = getString("id"),
                eventName = getString("eventName"),
                extra = if (isNull("productId")) null else getString("productId"),
            )
        }
    }
}
