/*
 * Unchecked referrer errors; the one subtype flags an invalid phone number.
 */
package ru.rustore.sdk.install.referrer.model

sealed class InstallReferrerException(message: String) : RuntimeException(message) {
    class InvalidPhoneNumberException(message: String) : InstallReferrerException(message)
}
