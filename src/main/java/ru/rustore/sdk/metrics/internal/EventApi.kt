/*
 * Uploads a batch of metrics events to the backend over HTTPS. The endpoint is resolved on each
 * call, each request gets a fresh random X-Request-Id, and the host check comes from
 * SecureConnectionFactory.
 */
package ru.rustore.sdk.metrics.internal

import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import org.json.JSONArray
import org.json.JSONObject
import ru.rustore.sdk.metrics.MetricsException

internal class EventApi(
    private val endpointResolver: EndpointResolver,
    private val idGenerator: EventIdGenerator,
    taskRunner: TaskRunner,
    private val sslSocketFactory: SSLSocketFactory,
) {

    /**
     * POSTs the events as one JSON batch over the SDK's own TLS. A 4xx answer refuses the payload;
     * no answer, or any other status but 2xx, is a network error.
     */
    @Throws(MetricsException.NetworkError::class, PayloadRejectedException::class)
    fun post(events: List<UploadEvent>) {
        // The body is built before any connection, so a JSON failure is not wrapped as
        // NetworkError. toByteArray uses UTF-8, which matches the Content-Type charset.
        val body = JSONObject().put("events", JSONArray(events.map(::toJson))).toString().toByteArray()
        val code = try {
            // A malformed endpoint throws MalformedURLException, which is an IOException, so it
            // also becomes NetworkError.
            val url = URL(endpointResolver.resolveEndpoint())
            val connection = url.openConnection() as HttpsURLConnection
            try {
                connection.sslSocketFactory = sslSocketFactory
                connection.hostnameVerifier = SecureConnectionFactory.createHostnameVerifier(url)
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.useCaches = false
                // Connect and read each get 20000 ms, which is 20 s.
                connection.connectTimeout = 20000
                connection.readTimeout = 20000
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.setRequestProperty("X-Request-Id", idGenerator.generate())
                connection.outputStream.use { it.write(body) }
                // Reading responseCode waits for the answer, and that value leaves the try as
                // code.
                connection.responseCode
            } finally {
                // The connection is disconnected on both the success and the failure path, after
                // the code has been read.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // Any IOException, timeouts included, becomes NetworkError with the original kept as
            // its cause.
            throw MetricsException.NetworkError(e.message, e)
        }
        // For example, 413 throws PayloadRejectedException, 302 or 503 falls through to
        // NetworkError, and 201 returns normally.
        if (code in 400..499) throw PayloadRejectedException(code)
        if (code !in 200..299) throw MetricsException.NetworkError("Metrics backend answered HTTP $code")
    }

    /**
     * Each event becomes one JSON object, and its string map is copied into a nested "data"
     * object.
     */
    private fun toJson(event: UploadEvent) = JSONObject()
        .put("uuid", event.uuid)
        .put("package_name", event.packageName)
        .put("user_id", event.userId)
        .put("token", event.token)
        .put("name", event.event.name)
        .put("data", JSONObject(event.event.data))
        .put("time", event.event.time)
}
