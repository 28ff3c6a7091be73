package ru.rustore.sdk.install.referrer.model

/**
 * The install referrer in the first model; timestamps are in milliseconds.
 */
data class InstallReferrer(
    val packageName: String,
    val referrer: String,
    val clickTimestamp: Long?,
    val installTimestamp: Long?,
    val versionCode: Long?,
    val installerPackage: String?,
    val referrerSource: String?,
    val referrerMedium: String?,
    val referrerCampaign: String?,
    val referrerContent: String?,
    val referrerTerm: String?,
    val referrerExtras: String?,
)
