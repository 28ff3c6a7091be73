/*
 * Holds one proxy event record in which only id, viewId and timestamp are non-null.
 */
package ru.rustore.sdk.install.referrer.internal

internal data class VkrProxyEventDto(
    @JvmField val id: String,
    @JvmField val viewId: String,
    @JvmField val packageName: String?,
    @JvmField val utmSource: String?,
    @JvmField val utmMedium: String?,
    @JvmField val utmCampaign: String?,
    @JvmField val utmGroup: String?,
    @JvmField val utmBanner: String?,
    @JvmField val utmContent: String?,
    @JvmField val utmTerm: String?,
    @JvmField val timestamp: Long,
    @JvmField val deviceId: String?
)
