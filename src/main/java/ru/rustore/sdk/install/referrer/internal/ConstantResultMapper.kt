/*
 * Ignores its Unit input and returns the response fixed at construction, which may be null.
 */
package ru.rustore.sdk.install.referrer.internal

import model.InstallReferrerResponse

internal class ConstantResultMapper(
    private val result: InstallReferrerResponse?,
) : Function1<Unit, InstallReferrerResponse?> {
    override fun invoke(value: Unit): InstallReferrerResponse? {
        return result
    }
}
