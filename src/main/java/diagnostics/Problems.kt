/*
 * Writes each reported message to the Android error log, tagged Problems.
 */
package diagnostics

import android.util.Log

object Problems {
    fun report(message: String) {
        Log.e("Problems", message)
    }
}
