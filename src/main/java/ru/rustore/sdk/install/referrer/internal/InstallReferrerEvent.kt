/*
 * Carries one install referrer event in plain JVM fields, with equality and hashing defined over
 * phone, device id, event name and extra.
 */
package ru.rustore.sdk.install.referrer.internal

internal class InstallReferrerEvent(
    @JvmField val token: String,
    @JvmField val phone: String,
    @JvmField val deviceId: String,
    @JvmField val eventName: String,
    @JvmField val extra: String?,
) {

    // token does not take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstallReferrerEvent) return false
        if (phone != other.phone) return false
        if (deviceId != other.deviceId) return false
        if (eventName != other.eventName) return false
        if (extra != other.extra) return false
        return true
    }

    /**
     * Uses the same four fields as equals, so equal events hash alike; a null extra contributes 0.
     */
    override fun hashCode(): Int {
        var result = phone.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + eventName.hashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }
}
