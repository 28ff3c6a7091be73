package ru.rustore.sdk.install.referrer.internal

/**
 * Stores the proxy event for the VKR job, in place of any earlier one.
 */
internal class SaveEventAction(
    private val vkrClient: ReferrerBinding,
    private val event: VkrProxyEventDto,
) : () -> Unit {
    override fun invoke() {
        vkrClient.storage.saveEvent(event)
    }
}
