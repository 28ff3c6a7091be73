package ru.rustore.sdk.install.referrer.internal

/**
 * Posts one event to the FSA backend with the event's token.
 */
internal class ReferrerRequest(
    private val policy: RetryDelayPolicy,
    private val token: String,
    private val body: FsaEventDto,
) : () -> NetworkRequestResult {
    override fun invoke(): NetworkRequestResult = policy.backoffSchedule.sendEvent(token, body)
}
