/*
 * Holds one FSA event's name, optional parameters and timestamp string.
 */
package ru.rustore.sdk.install.referrer.internal

internal data class FsaEventDataDto(
    val eventName: String,
    val eventParams: FsaEventParamsDto?,
    val eventTimestamp: String
)
