package ru.rustore.sdk.install.referrer.internal

import dto.InstallReferrerResponse
import dto.ReferrerResult
import java.util.UUID

internal class ReferrerEntityFactory(
    private val response: InstallReferrerResponse,
    private val components: ReferrerComponents
) : (ReferrerResult?) -> VkrProxyEventDto {

    /**
     * Each call gets a fresh random id and the current time. A missing path or hashphone becomes
     * an empty string, and rustoreUserId is null when there is no result.
     */
    override fun invoke(
        result: ReferrerResult?
    ): VkrProxyEventDto =
        VkrProxyEventDto(
            id = UUID.randomUUID().toString(),
            path = response.path ?: "",
            hashphone = response.hashphone ?: "",
            referrer = response.referrer,
            sub = response.sub,
            gaid = response.gaid,
            appversion = response.appversion,
            gavar = response.gavar,
            clickid = response.clickid,
            eventname = response.eventname,
            ts = System.currentTimeMillis(),
            rustoreUserId = result?.rustoreUserId
        )
}
