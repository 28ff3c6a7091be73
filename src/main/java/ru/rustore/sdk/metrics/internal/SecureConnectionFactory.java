package ru.rustore.sdk.metrics.internal;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public final class SecureConnectionFactory {
    public final SSLSocketFactory sslSocketFactory;
    public final TaskRunner taskRunner;
    public final UserIdProvider userIdProvider;

    public SecureConnectionFactory(
            SSLSocketFactory sslSocketFactory,
            TaskRunner taskRunner,
            UserIdProvider userIdProvider
    ) {
        this.sslSocketFactory = sslSocketFactory;
        this.taskRunner = taskRunner;
        this.userIdProvider = userIdProvider;
    }

    /**
     * Throws URISyntaxException for unparsable input instead of returning false. A URI without a
     * host, or with user info or a fragment, is always refused.
     */
    public static boolean isHttpsUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        if (uri.isAbsolute() && kotlin.text.StringsKt.equals(uri.getScheme(), "https", true)) {
            String host = uri.getHost();
            if (host != null && !kotlin.text.StringsKt.isBlank(host) && uri.getRawUserInfo() == null) {
                if (uri.getRawFragment() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The verifier checks the hostname against this URL's host and the SSL session's certificate.
     */
    public static HostnameVerifier createHostnameVerifier(URL url) {
        return (hostname, session) -> verifyHost(url, hostname, session);
    }

    // Accepts only the host of the requested URL, ignoring case, and only when the default
    // verifier also accepts the session's certificate for it.
    public static final boolean verifyHost(URL url, String hostname, SSLSession session) {
        return kotlin.text.StringsKt.equals(hostname, url.getHost(), true)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
