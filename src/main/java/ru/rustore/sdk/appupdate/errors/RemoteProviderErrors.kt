package ru.rustore.sdk.appupdate.errors

import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException

/**
 * Maps an error code from the update service to an exception: 1 means the store is too old for
 * the call, 4000..4999 are install errors, any other code keeps the service's message.
 */
internal object RemoteProviderErrors {
    fun toRuStoreException(code: Int, message: String): RuStoreException = when (code) {
        1 -> RuStoreOutdatedException()
        in 4000..4999 -> RuStoreInstallException(code)
        else -> RuStoreException(message)
    }
}
