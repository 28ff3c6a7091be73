package ru.rustore.sdk.install.referrer.internal

/**
 * What the FSA job works with: the event queue and the sender behind senderHolder.
 */
internal class FsaEventRepository(
    val eventStore: FsaEventQueue,
    val senderHolder: FsaEventSenderHolder,
    val services: ReferrerServices,
)
