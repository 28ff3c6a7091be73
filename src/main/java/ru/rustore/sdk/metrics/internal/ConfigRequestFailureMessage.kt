/*
 * Builds, only when invoked, a log message saying the metrics endpoint configuration request
 * failed, including the exception's text.
 */
package ru.rustore.sdk.metrics.internal

internal class ConfigRequestFailureMessage(
    private val cause: Exception
) : (() -> String) {

    override fun invoke(): String {
        return "Metrics endpoint configuration request failed: $cause"
    }
}
