/*
 * Opens HTTP connections set up as JSON POST requests with output enabled and 30-second connect
 * and read timeouts. For HTTPS it also installs the lazily created SSL socket factory and a
 * hostname verifier tied to the request URL.
 */
package ru.rustore.sdk.install.referrer.internal

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal class VkrConnectionFactory(
    sslSocketFactoryProvider: SslSocketFactoryProvider,
) {
    /**
     * Created from the provider on the first HTTPS connection and reused for all later ones.
     */
    private val sslSocketFactory by lazy(sslSocketFactoryProvider)

    @Throws(IOException::class)
    fun openConnection(url: URL): HttpURLConnection {
        return (url.openConnection() as HttpURLConnection).apply {
            if (this is HttpsURLConnection) {
                hostnameVerifier = hostnameVerifier(url)
                sslSocketFactory = this@VkrConnectionFactory.sslSocketFactory
            }

            requestMethod = "POST"
            setRequestProperty("content-type", "application/json")
            // Both timeouts are in milliseconds, so 30000 means 30 seconds each for connecting and
            // for reading.
            connectTimeout = 30000
            readTimeout = 30000
            doOutput = true
        }
    }

    private companion object {
        /**
         * Builds a fresh verifier for each connection, so the check compares against that
         * connection's own URL.
         */
        private fun hostnameVerifier(url: URL): HostnameVerifier {
            return HostnameVerifier { hostname, session -> verifyHostname(url, hostname, session) }
        }

        // Accepts only the host the connection was opened for, and only when the default verifier
        // also accepts the session's certificate for it
        private fun verifyHostname(
            url: URL,
            hostname: String,
            session: SSLSession,
        ): Boolean = hostname == url.host &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
