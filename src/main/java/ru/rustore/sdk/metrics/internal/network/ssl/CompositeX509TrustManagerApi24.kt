/*
 * Keeps an ordered list of delegate trust managers, built once at construction. When PEM strings
 * are given, the first delegate comes from a key store holding them, and the platform default is
 * always added last. Server chains try each delegate in order. Client checks use only that last,
 * default delegate, and the accepted issuers join every delegate's list.
 */
package ru.rustore.sdk.metrics.internal.network.ssl

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Trusts a server that either the given PEM certificates or the platform's trust accept.
 */
internal class CompositeX509TrustManagerApi24(
    certificates: List<String>,
) : X509TrustManager {

    private val trustManagers: List<X509TrustManager> = buildList {
        if (certificates.isNotEmpty()) {
            val factory = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with null creates an empty store, which must happen before any entry is set.
            keyStore.load(null, null)
            // Each certificate is stored under an alias from its index, pem0, pem1 and so on; a
            // malformed PEM throws out of the constructor.
            certificates.forEachIndexed { index, pem ->
                keyStore.setCertificateEntry("pem$index", factory.generateCertificate(pem.byteInputStream()))
            }
            add(trustManagerOf(keyStore))
        }
        // Adding the default last is what lets checkClientTrusted reach it through last().
        add(trustManagerOf(null))
    }

    /**
     * A factory initialised with a null key store falls back to the platform's system trust
     * anchors.
     */
    private fun trustManagerOf(keyStore: KeyStore?): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        trustManagers.last().checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        // Returns at the first delegate that accepts. If all reject, it rethrows the first
        // rejection, which is the PEM store's when one exists; the list is never empty, so failure
        // is set.
        var failure: CertificateException? = null
        for (trustManager in trustManagers) {
            try {
                return trustManager.checkServerTrusted(chain, authType)
            } catch (e: CertificateException) {
                failure = failure ?: e
            }
        }
        throw failure!!
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> =
        trustManagers.flatMap { it.acceptedIssuers.asList() }.toTypedArray()
}
