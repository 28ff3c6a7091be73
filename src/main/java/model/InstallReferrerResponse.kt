package model

/**
 * The store's referrer answer as ReferrerParser reads it; a key that the answer lacks is null.
 */
internal data class InstallReferrerResponse(
    val referrerId: String?,
    val packageName: String?,
    val referrer: String?,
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
    val installVersion: String?,
    val clickTimestampServer: Long?,
    val installTimestampServer: Long?,
    val instantApp: Boolean?,
)
