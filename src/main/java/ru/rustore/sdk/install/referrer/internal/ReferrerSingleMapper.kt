package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single

/**
 * Pairs each event with the shared VKR client taken from components.
 */
internal class ReferrerSingleMapper(
    private val components: ReferrerComponents
) : (VkrProxyEventDto) -> Single<Unit> {

    override fun invoke(
        event: VkrProxyEventDto
    ): Single<Unit> = Single
        .from(
            SaveEventAction(
                vkrClient = components.vkrClient,
                event = event
            )
        )

}
