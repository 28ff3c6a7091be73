/*
 * The push client's unchecked exception, with a message and an optional cause.
 */
package ru.rustore.sdk.pushclient.messaging.exception

open class RuStorePushClientException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
