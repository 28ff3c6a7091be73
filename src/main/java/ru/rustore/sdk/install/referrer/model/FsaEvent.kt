package ru.rustore.sdk.install.referrer.model

/**
 * An event for the FSA backend: its type, the buyer's phone number, the partner's token for the
 * backend and, where the event has one, the product id.
 */
data class FsaEvent(
    val eventType: FsaEventType,
    val phoneNumber: PhoneNumber,
    val token: String,
    val productId: String? = null,
)
