package ru.rustore.sdk.metrics.internal;

import java.util.ArrayList;

import javax.net.ssl.X509TrustManager;

import ru.rustore.sdk.metrics.internal.network.ssl.CompositeX509TrustManagerApi24;

public final class TrustManagers {
    /**
     * Combines the given trust managers into one composite X509TrustManager.
     */
    public static X509TrustManager createTrustManager(ArrayList trustManagers) {
        return new CompositeX509TrustManagerApi24(trustManagers);
    }
}
