package ru.rustore.sdk.metrics.internal;

import java.util.List;

import javax.net.ssl.X509TrustManager;

import ru.rustore.sdk.metrics.internal.network.ssl.CompositeX509TrustManagerApi24;

public final class TrustManagers {
    /**
     * Trusts the given PEM certificates and the platform's trust, as one X509TrustManager.
     */
    public static X509TrustManager createTrustManager(List<String> certificates) {
        return new CompositeX509TrustManagerApi24(certificates);
    }
}
