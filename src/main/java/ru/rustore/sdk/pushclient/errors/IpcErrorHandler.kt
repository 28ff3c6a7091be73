package ru.rustore.sdk.pushclient.errors

import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import v6.m_2

/** Turns a failed call to the push service into the client's exception. */
internal class IpcErrorHandler : m_2.ErrorHandler {
    override fun handle(method: String, error: Throwable): Throwable =
        error as? RuStorePushClientException ?: RuStorePushClientException("$method failed: ${error.message}", error)
}
