package ru.rustore.sdk.install.referrer.internal

/**
 * The oldest queued event, or null when the queue is empty.
 */
internal class PendingEventSupplier(
    private val retryPolicy: RetryPolicy,
) : () -> InstallReferrerEvent? {
    override fun invoke(): InstallReferrerEvent? = retryPolicy.eventStore.loadEvents().firstOrNull()
}
