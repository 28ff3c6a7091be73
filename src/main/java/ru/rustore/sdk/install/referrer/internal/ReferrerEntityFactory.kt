package ru.rustore.sdk.install.referrer.internal

import model.AdvertisingIdInfo
import model.InstallReferrerResponse
import java.util.UUID

internal class ReferrerEntityFactory(
    private val response: InstallReferrerResponse,
    private val components: ReferrerComponents
) : (AdvertisingIdInfo?) -> VkrProxyEventDto {

    /**
     * Each call gets a fresh random id and the current time. A missing referrer id becomes an empty
     * view id, and deviceId is null when there is no advertising id.
     */
    override fun invoke(
        result: AdvertisingIdInfo?
    ): VkrProxyEventDto =
        VkrProxyEventDto(
            id = UUID.randomUUID().toString(),
            viewId = response.referrerId ?: "",
            packageName = response.packageName,
            utmSource = response.referrerSource,
            utmMedium = response.referrerMedium,
            utmCampaign = response.referrerCampaign,
            utmGroup = null,
            utmBanner = null,
            utmContent = response.referrerContent,
            utmTerm = response.referrerTerm,
            timestamp = System.currentTimeMillis(),
            deviceId = result?.id
        )
}
