/*
 * Builds an X509TrustManager that accepts a chain if either a store of the given PEM certificates
 * or the platform's default trust store accepts it. create loads the PEMs into an empty in-memory
 * KeyStore and makes one manager per source, and the returned object tries them in order.
 */
package ru.rustore.sdk.install.referrer.internal

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * A trust manager that trusts the given PEM certificates as well as the platform's.
 */
internal object CertificateTrustManagerFactory {

    fun create(certificates: List<String>): X509TrustManager {
        // load(null, null) creates an empty store; a KeyStore must be loaded before entries can be
        // set.
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        val factory = CertificateFactory.getInstance("X.509")
        certificates.forEachIndexed { index, pem ->
            keyStore.setCertificateEntry("ca$index", factory.generateCertificate(pem.byteInputStream()))
        }
        // With no certificates the custom manager is left out, so the list holds just the platform
        // manager.
        val managers = listOfNotNull(
            if (certificates.isEmpty()) null else trustManager(keyStore),
            trustManager(null),
        )
        return object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
                check { it.checkClientTrusted(chain, authType) }

            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) =
                check { it.checkServerTrusted(chain, authType) }

            override fun getAcceptedIssuers(): Array<X509Certificate> =
                managers.flatMap { it.acceptedIssuers.asList() }.toTypedArray()

            // The first manager that accepts the chain wins; else the last one's error is thrown.
            private fun check(block: (X509TrustManager) -> Unit) {
                var error: CertificateException? = null
                for (manager in managers) {
                    try {
                        return block(manager)
                    } catch (e: CertificateException) {
                        error = e
                    }
                }
                // managers always holds the platform manager, so reaching here means each check
                // failed and error is set.
                throw error!!
            }
        }
    }

    /**
     * init(null) uses the platform's default trust store; the first X509TrustManager found is
     * returned.
     */
    private fun trustManager(keyStore: KeyStore?): X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()
}
