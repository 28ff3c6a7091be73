/*
 * Supplies a File on demand through its single invoke() method.
 */
package common

import java.io.File

fun interface FileSupplier {
    fun invoke(): File
}
