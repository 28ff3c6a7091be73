/*
 * Data holder for a product id, with value-based equality from the data class.
 */
package ru.rustore.sdk.install.referrer.internal

internal data class FsaEventParamsDto(
    val productId: String,
)
