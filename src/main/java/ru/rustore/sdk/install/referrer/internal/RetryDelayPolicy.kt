package ru.rustore.sdk.install.referrer.internal

internal class RetryDelayPolicy(
    val backoffSchedule: FsaEventSender,
)
