/*
 * Formats one byte as two lowercase hex digits, for example 10 gives 0a and -1 gives ff.
 */
package ru.rustore.sdk.appupdate

internal object HexByteFormatter : Function1<Byte, String> {
    override fun invoke(byte: Byte) = "%02x".format(byte)
}
