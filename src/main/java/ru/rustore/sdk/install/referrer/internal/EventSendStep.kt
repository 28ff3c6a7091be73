/*
 * Logs an analytics event about sending one event and its advertising id to FSA. It then builds
 * the next round from the sender repository: PendingEventSupplier and ReferrerRequestMapper, then
 * EventSendPipeline for the advertising id, then another EventSendStep with the attempt count
 * raised by one.
 */
package ru.rustore.sdk.install.referrer.internal

import model.AdvertisingIdInfo
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.onErrorReturn

internal class EventSendStep(
    private val service: FsaEventSenderJobService,
    private val attempt: Int,
) : Function1<Pair<InstallReferrerEvent, AdvertisingIdInfo?>, Single<Int>> {
    override fun invoke(pair: Pair<InstallReferrerEvent, AdvertisingIdInfo?>): Single<Int> {
        val event = pair.first
        val gaid = pair.second

        val analytics = service.analytics
        val payload = buildMap<String, String> {
            put("phone", event.phone)
            // The gaid key is added only when an advertising id was obtained; a null id leaves it
            // out of the payload.
            gaid?.let { put("gaid", it.id) }
            put("eventName", event.eventName)
            analytics.addCommonParams(this)
        }
        analytics.logEvent("SDKInstallReferrerEventSendToFSA", payload)

        // Each nested step gets the count plus one; for example, a step built with 0 passes 1 on.
        val nextAttempt = attempt + 1
        val repository = service.sender

        // Every success leads into another EventSendStep, so this chain ends only when some step
        // fails, and FallbackOnError turns that failure into an Int for the attempt count at that
        // depth.
        return Single.from(PendingEventSupplier(repository))
            .flatMap(ReferrerRequestMapper(repository))
            .flatMap(EventSendPipeline(service))
            .flatMap(EventSendStep(service, attempt = nextAttempt))
            .onErrorReturn(FallbackOnError(nextAttempt))
    }
}
