/*
 * Posts one VKR event as UTF-8 JSON to a fixed endpoint through the connection factory. It throws
 * VkrRequestException on a non-2xx status or an I/O failure.
 */
package ru.rustore.sdk.install.referrer.internal

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class VkrEventSender(
    private val config: ReferrerPlaceholder,
    private val serializer: VkrEventJsonMapper,
    private val connectionFactory: VkrConnectionFactory,
) {

    private val url = lazy {
        URL("https://api.vendor.example/user-event-handler/v1/install_referer_event")
    }

    fun sendEvent(event: VkrProxyEventDto) {
        var connection: HttpURLConnection? = null

        try {
            val json = serializer.toJson(event)
            val openedConnection = connectionFactory.openConnection(url.value)
            connection = openedConnection

            // The stream is closed after writing; reading responseCode afterwards waits for the
            // server's reply.
            openedConnection.outputStream.use { os ->
                val input = json.toByteArray(Charsets.UTF_8)
                os.write(input)
                os.flush()
            }

            val responseCode = connection.responseCode
            // Any status outside 200..299, such as 404 or 500, counts as failure.
            if (responseCode !in 200..299) {
                throw VkrRequestException("VKR API returned error code: $responseCode")
            }

        } catch (e: IOException) {
            throw VkrRequestException("Network error while sending VKR event: ${event.id}", e)
        } finally {
            // Runs on success and on every exception; if serialization failed, connection is still
            // null and nothing is disconnected.
            connection?.disconnect()
        }
    }
}
