package ru.rustore.sdk.install.referrer.internal

/**
 * What the store's advertising id call binds with.
 */
internal class ReferrerExecutor(
    val dependencies: ReferrerDependencies,
)
