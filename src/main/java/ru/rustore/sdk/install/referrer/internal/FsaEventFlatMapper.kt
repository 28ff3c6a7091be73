package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.map

/**
 * Normalises the event's phone number, then hands it to PhoneNumberReferrerRequester, which
 * queues the event under the given name.
 */
internal class FsaEventFlatMapper(
    private val owner: ReferrerComponents,
    private val event: FsaEvent,
) : (String?) -> Single<Unit> {
    override fun invoke(eventName: String?): Single<Unit> =
        Single.create(PhoneNumberNormalizer(event.phoneNumber))
            .map(PhoneNumberReferrerRequester(owner, event, eventName.orEmpty()))
}
