/*
 * Pairs an Android Context with a user agent string, both fixed at construction.
 */
package network

import android.content.Context

class HttpClient(val context: Context, val userAgent: String)
