/*
 * Builds the JSON text that FsaEventSender posts, nesting the event name, the optional product
 * params and the timestamp under "event".
 */
package ru.rustore.sdk.install.referrer.internal

import org.json.JSONObject

/**
 * Writes FsaEventDto as the FSA backend's JSON body; a null eventParams is left out.
 */
internal class RequestBodySerializer {
    companion object {
        @JvmStatic
        fun serialize(dto: FsaEventDto): String = JSONObject()
            .put("phoneSha256", dto.phoneSha256)
            .put("platform", dto.platform)
            .put("partner", dto.partner)
            .put(
                "event",
                JSONObject()
                    .put("eventName", dto.event.eventName)
                    .putOpt("eventParams", dto.event.eventParams?.let { JSONObject().put("productId", it.productId) })
                    .put("eventTimestamp", dto.event.eventTimestamp)
            )
            .toString()
    }
}
