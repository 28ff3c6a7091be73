package ru.rustore.sdk.install.referrer.internal

/**
 * The SDK config that InstallReferrerContentProvider reads from the manifest at process start.
 */
internal object InternalConfigStore {
    @Volatile
    var internalConfig: Map<String, Any>? = null
}
