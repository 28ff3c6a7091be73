package ru.rustore.sdk.install.referrer.internal

/**
 * Only id, viewId and timestamp are required. Every other field may be null.
 */
internal data class VkrProxyEventDto(
    val id: String,
    val viewId: String,
    val packageName: String?,
    val utmSource: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
    val utmGroup: String?,
    val utmBanner: String?,
    val utmContent: String?,
    val utmTerm: String?,
    val timestamp: Long,
    val deviceId: String?
)
