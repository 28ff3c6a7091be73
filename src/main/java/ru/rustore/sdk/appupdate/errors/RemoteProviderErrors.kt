package ru.rustore.sdk.appupdate.errors

import ru.rustore.sdk.core.exception.RuStoreException

/**
 * Turns an error from the update service into an exception that keeps the service's message.
 */
internal object RemoteProviderErrors {
    fun toRuStoreException(code: Int, message: String): RuStoreException = RuStoreException(message)
}
