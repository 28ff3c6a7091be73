/*
 * Renders a number's low byte as two lowercase hex digits.
 */
package ru.rustore.sdk.metrics.internal

internal object HexByteFormatter : (Number) -> String {

    override fun invoke(byte: Number): String {
        // toByte keeps only the low 8 bits, so 300 becomes 44 and prints as 2c.
        return String.format("%02x", byte.toByte())
    }
}
