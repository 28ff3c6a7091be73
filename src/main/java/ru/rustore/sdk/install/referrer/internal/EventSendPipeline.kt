/*
 * For one install referrer event, requests the advertising id, waits at most 15 seconds for it,
 * turns failures into a null id and pairs the event with the result.
 */
package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeUnit
import model.AdvertisingIdInfo
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.timeout

internal class EventSendPipeline(
    private val service: FsaEventSenderJobService,
) : Function1<InstallReferrerEvent, Single<Pair<InstallReferrerEvent, AdvertisingIdInfo?>>> {
    override fun invoke(event: InstallReferrerEvent): Single<Pair<InstallReferrerEvent, AdvertisingIdInfo?>> {
        val executor = service.referrer
        val dependencies = executor.dependencies

        // Errors first pass through TimeoutErrorMapper; any error still left is replaced with a
        // null id by NullErrorHandler, so the pair is still produced when the id request fails.
        return Single.create(AdvertisingIdRequest(dependencies))
            .timeout(15, TimeUnit.SECONDS)
            .onErrorReturn(TimeoutErrorMapper)
            .onErrorReturn(NullErrorHandler)
            .map(EventPairCombiner(event))
    }
}
