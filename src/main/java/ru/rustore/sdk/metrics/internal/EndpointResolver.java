/*
 * Finds the URL to which event batches are posted. If the lookup URL is not blank, it sends one
 * GET over HTTPS using the SecureConnectionFactory's socket factory, a verifier bound to that
 * URL's host, and the stored user id. It takes a 301 Location only if that Location passes
 * isHttpsUrl. Failures are reported to the factory's TaskRunner, not thrown, and any other outcome
 * falls back to a fixed default endpoint.
 */
package ru.rustore.sdk.metrics.internal;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class EndpointResolver {

    public final SecureConnectionFactory client;

    public EndpointResolver(SecureConnectionFactory client) {
        this.client = client;
    }

    public final String resolveEndpoint() throws URISyntaxException {
        SecureConnectionFactory secureConnectionFactory = this.client;
        // The redirect lookup URL is empty, so the default endpoint is used.
        String endpoint = "";
        HttpsURLConnection httpsURLConnection = null;
        String location = null;
        if (!kotlin.text.StringsKt.isBlank(endpoint)) {
            URL url = null;
            try {
                url = new URL(endpoint);
            } catch (MalformedURLException e) {
                // A bad URL is reported and leaves url null, so no request is made and the default
                // is used.
                secureConnectionFactory.taskRunner.submit(new MalformedUrlFailureMessage(e));
            }
            if (url != null) {
                try {
                    httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    httpsURLConnection.setSSLSocketFactory(secureConnectionFactory.sslSocketFactory);
                    httpsURLConnection.setHostnameVerifier(SecureConnectionFactory.createHostnameVerifier(url));
                    httpsURLConnection.setRequestMethod("GET");
                    // Redirects are not followed, so the 301 and its Location header can be read
                    // here.
                    httpsURLConnection.setInstanceFollowRedirects(false);
                    httpsURLConnection.setUseCaches(false);
                    httpsURLConnection.setConnectTimeout(20000);
                    httpsURLConnection.setReadTimeout(20000);
                    httpsURLConnection.setRequestProperty("Cache-Control", "no-cache, no-store");
                    httpsURLConnection.setRequestProperty("Pragma", "no-cache");
                    httpsURLConnection.setRequestProperty("user_id", secureConnectionFactory.userIdProvider.getUserId());
                    // Other codes, such as 200 or 302, leave location null.
                    if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                        String headerField = httpsURLConnection.getHeaderField("Location");
                        if (headerField != null && SecureConnectionFactory.isHttpsUrl(headerField)) {
                            location = headerField;
                        }
                    }
                } catch (Exception e) {
                    // Also catches a URISyntaxException from isHttpsUrl, so a malformed Location
                    // is reported here and the default is used.
                    secureConnectionFactory.taskRunner.submit(new ConfigRequestFailureMessage(e));
                } finally {
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                }
            }
        }
        if (location == null) {
            // Resolving the absolute path against the base keeps the base's scheme and host and
            // replaces any path it has.
            location = new URI("https://stats.metrics.example")
                    .resolve("/v1/send_custom_event_batch")
                    .toString();
        }
        return location;
    }
}
