/*
 * Builds, only when invoked, the configuration-failure message for a MalformedURLException, worded
 * the same as for any other request exception.
 */
package ru.rustore.sdk.metrics.internal

import java.net.MalformedURLException

internal class MalformedUrlFailureMessage(
    private val cause: MalformedURLException
) : (() -> String) {

    override fun invoke(): String {
        return "Metrics endpoint configuration request failed: $cause"
    }
}
