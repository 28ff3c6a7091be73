/*
 * Holds a single X509 trust manager given at construction.
 */
package security

import javax.net.ssl.X509TrustManager

class TrustRoots(val trustManager: X509TrustManager)
