/*
 * Holds an Android context and a library name string.
 */
package tracer

import android.content.Context

class LibraryInfo(val context: Context, val library: String)
