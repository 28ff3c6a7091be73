/*
 * Supplies the stored proxy event to ReferrerProxyMapper, which sends nothing on null.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ReferrerProxySource(
    private val binding: ReferrerBinding,
) : () -> VkrProxyEventDto? {
    override fun invoke(): VkrProxyEventDto? = binding.storage.loadEvent()
}
