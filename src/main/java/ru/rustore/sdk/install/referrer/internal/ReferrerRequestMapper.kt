/*
 * Converts a stored install referrer event into a send chain. The FSA request body is built and
 * sent through the repository's sender holder with the event token. The response is then mapped,
 * followed up with the repository and turned into the event result.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map

/**
 * Turns an optional event into a request chain. A null event yields EmptyReferrerResult, which
 * fails with NoEventsException without sending anything.
 */
internal class ReferrerRequestMapper(
    private val repository: FsaEventRepository
) : (InstallReferrerEvent?) -> Single<InstallReferrerEvent> {

    override
    /**
     * partner is the host app's package name, and eventTimestamp is the send time in milliseconds
     * as a string, not the time the event was recorded.
     */
    fun invoke(event: InstallReferrerEvent?): Single<InstallReferrerEvent> =
        if (event == null) {
            Single.from(EmptyReferrerResult)
        } else {
            Single
                .from(
                    ReferrerRequest(
                        repository.senderHolder,
                        event.token,
                        FsaEventDto(
                            phoneSha256 = event.phone,
                            partner = repository.services.context.packageName,
                            event = FsaEventDataDto(
                                eventName = event.eventName,
                                eventParams = event.extra?.let {
                                    // A missing extra leaves eventParams null instead of an empty
                                    // wrapper.
                                    FsaEventParamsDto(it)
                                },
                                eventTimestamp = System.currentTimeMillis().toString()
                            )
                        )
                    )
                )
                .map(ReferrerResponseMapper)
                .flatMap(
                    ReferrerFlatMapper(
                        repository,
                        event
                    )
                )
                .map(ReferrerResultMapper(event))
        }
}
