package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.map

/**
 * Sends the stored proxy event and then clears it by id; with no stored event nothing is sent.
 */
internal class ReferrerProxyMapper(
    private val binding: ReferrerBinding,
) : (VkrProxyEventDto?) -> Single<Unit> {
    override fun invoke(event: VkrProxyEventDto?): Single<Unit> =
        if (event == null) {
            Single.from { }
        } else {
            Single.from(SendEventAction(binding.executorWrapper.sender, event))
                .map { binding.storage.clearEvent(event.id) }
        }
}
