package ru.rustore.sdk.install.referrer.internal

/**
 * Stores the proxy event for the VKR job, in place of any earlier one.
 */
internal class ReferrerEventSend(
    private val transport: ReferrerBinding,
    private val event: VkrProxyEventDto,
) : () -> Unit {
    override fun invoke() {
        transport.storage.saveEvent(event)
    }
}
