package ru.rustore.sdk.install.referrer.internal

/**
 * Posts one event to the FSA backend with the event's token.
 */
internal class ReferrerRequest(
    private val senderHolder: FsaEventSenderHolder,
    private val token: String,
    private val body: FsaEventDto,
) : () -> NetworkRequestResult {
    override fun invoke(): NetworkRequestResult = senderHolder.sender.sendEvent(token, body)
}
