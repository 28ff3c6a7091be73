package ru.rustore.sdk.install.referrer.internal

/**
 * The oldest queued event, or null when the queue is empty.
 */
internal class PendingEventSupplier(
    private val repository: FsaEventRepository,
) : () -> InstallReferrerEvent? {
    override fun invoke(): InstallReferrerEvent? = repository.eventStore.loadEvents().firstOrNull()
}
