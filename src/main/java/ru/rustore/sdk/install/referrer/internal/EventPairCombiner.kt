/*
 * Pairs the event fixed at construction with each advertising id it receives, keeping a null id as
 * null.
 */
package ru.rustore.sdk.install.referrer.internal

import model.AdvertisingIdInfo

internal class EventPairCombiner(
    private val event: InstallReferrerEvent,
) : Function1<AdvertisingIdInfo?, Pair<InstallReferrerEvent, AdvertisingIdInfo?>> {
    override fun invoke(advertisingId: AdvertisingIdInfo?): Pair<InstallReferrerEvent, AdvertisingIdInfo?> =
        event to advertisingId
}
