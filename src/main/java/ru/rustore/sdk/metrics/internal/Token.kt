/*
 * Wraps a token string, such as the one TokenHolder reads from meta-data.
 */
package ru.rustore.sdk.metrics.internal

internal class Token(
    @JvmField val token: String,
)
