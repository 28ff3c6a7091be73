/*
 * Checked metrics errors; NetworkError, the one subtype, carries an optional cause.
 */
package ru.rustore.sdk.metrics

sealed class MetricsException(message: String?, cause: Throwable? = null) : Exception(message, cause) {

    class NetworkError(message: String?, cause: Throwable? = null) : MetricsException(message, cause)
}
