/*
 * Returns the response given at construction on every call, null included, as a no-argument
 * function.
 */
package ru.rustore.sdk.install.referrer.internal

import model.InstallReferrerResponse

internal class ConstantSupplier(
    private val value: InstallReferrerResponse?,
) : Function0<InstallReferrerResponse?> {
    override fun invoke(): InstallReferrerResponse? {
        return value
    }
}
