/*
 * Checks the FSA response status and returns the same result object when it passes.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * Any status outside 2xx fails the send.
 */
internal object ReferrerResponseMapper : (NetworkRequestResult) -> NetworkRequestResult {
    override fun invoke(result: NetworkRequestResult): NetworkRequestResult {
        // For example, 204 passes, while 302 or 500 throws.
        if (result.responseCode !in 200..299) {
            throw VkrRequestException("FSA API returned error code: ${result.responseCode}")
        }
        return result
    }
}
