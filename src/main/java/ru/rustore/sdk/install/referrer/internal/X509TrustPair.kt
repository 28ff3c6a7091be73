/*
 * Bundles an X509 trust manager with its Android extensions wrapper so they are used together.
 */
package ru.rustore.sdk.install.referrer.internal

import android.net.http.X509TrustManagerExtensions
import javax.net.ssl.X509TrustManager

internal data class X509TrustPair(
    val trustManager: X509TrustManager,
    val trustExtensions: X509TrustManagerExtensions
)
