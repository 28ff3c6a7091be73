package ru.rustore.sdk.install.referrer.internal

import model.AdvertisingIdInfo
import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.PhoneNumber

/**
 * Queues the event with the hashed phone number and the advertising id (empty without one), then
 * schedules the FSA job again, since the event may be queued after the first schedule ran.
 */
internal class PhoneNumberSuccessHandler(
    private val owner: ReferrerComponents,
    private val event: FsaEvent,
    private val phoneNumber: PhoneNumber,
    private val eventName: String,
) : (AdvertisingIdInfo?) -> Unit {
    override fun invoke(advertisingId: AdvertisingIdInfo?) {
        val queue = owner.referrerRepository.eventStore
        val queued = InstallReferrerEvent(
            token = event.token,
            phone = Sha256Hex.sha256Hex(phoneNumber.number),
            deviceId = advertisingId?.id.orEmpty(),
            eventName = eventName,
            extra = event.productId,
        )
        synchronized(queue.lock) {
            queue.saveEvents(queue.loadEvents() + queued)
        }
        FsaEventSuccessHandler(owner).invoke(Unit)
    }
}
