package ru.rustore.sdk.install.referrer.internal

/**
 * What the FSA job works with: the event queue and the sender behind retryPolicy.
 */
internal class FsaEventRepository(
    val eventStore: FsaEventQueue,
    val retryPolicy: RetryDelayPolicy,
    val services: ReferrerServices,
)
