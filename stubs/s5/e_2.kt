// Stand-in for the push core library's logger (lost short name s5.e_2): writes to the Android log.
package s5

import android.util.Log

class e_2(private val tag: String) {
    fun warn(message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }
}
