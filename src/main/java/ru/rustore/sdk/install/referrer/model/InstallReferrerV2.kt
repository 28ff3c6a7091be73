package ru.rustore.sdk.install.referrer.model

/**
 * The install referrer in the second model; click and install timestamps are in seconds.
 */
data class InstallReferrerV2(
    val referrer: String,
    val clickTimestampSeconds: Long,
    val installTimestampSeconds: Long,
    val installVersion: String?,
    val clickTimestampServer: Long?,
    val installTimestampServer: Long?,
    val instantApp: Boolean?,
)
