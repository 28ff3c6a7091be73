package storage

import android.content.Context
import java.io.File

class PushFiles(val context: Context, val fileName: String) {
    companion object {
        /** Makes sure that the app can read and write the file or folder. */
        fun prepare(file: File) {
            file.setReadable(true)
            file.setWritable(true)
        }
    }
}
