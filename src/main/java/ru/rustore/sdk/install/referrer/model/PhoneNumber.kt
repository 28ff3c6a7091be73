/*
 * Wraps the raw number; PhoneNumberSuccessHandler queues only its SHA-256 hex.
 */
package ru.rustore.sdk.install.referrer.model

data class PhoneNumber(
    val number: String,
)
