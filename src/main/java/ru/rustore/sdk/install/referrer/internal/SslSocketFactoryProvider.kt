/*
 * Builds a TLS socket factory whose trust manager is made from the SDK's bundled certificate
 * resources. Each call rereads the resources and creates a new SSL context.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.R
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/** Создаёт SSLSocketFactory, доверяющую сертификатам из raw-ресурсов SDK. */
internal class SslSocketFactoryProvider(
    private val components: InstallReferrerComponents
) : () -> SSLSocketFactory {

    override fun invoke(): SSLSocketFactory {
        val context = components.context

        val rawCertificateIds = listOf(
            R.raw.sdk_install_referrer_ministry_of_digital_root,
            R.raw.sdk_install_referrer_ministry_of_digital_sub_2024
        )

        // Each resource is read whole as UTF-8 text and closed by use; empty ones are dropped
        // before the trust manager is built.
        val certificates = rawCertificateIds
            .map { resId ->
                context.resources.openRawResource(resId).use { stream ->
                    stream.reader(Charsets.UTF_8).readText()
                }
            }
            .filter { it.isNotEmpty() }

        val trustManager = CertificateTrustManagerFactory.create(certificates)

        // Null key managers mean no client certificate is offered; a null random uses the default
        // source.
        val sslContext = SSLContext.getInstance("TLSv1.2").apply {
            init(null, arrayOf(trustManager), null)
        }

        return sslContext.socketFactory
    }
}
