/*
 * Carries the URL, HTTP status code and body of one response.
 */
package ru.rustore.sdk.install.referrer.internal

import java.net.URL

internal data class NetworkRequestResult(
    val requestUrl: URL,
    val responseCode: Int,
    val responseBody: String
)
