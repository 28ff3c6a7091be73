/*
 * Replaces any error with a null advertising id, whatever the throwable is.
 */
package ru.rustore.sdk.install.referrer.internal

import model.AdvertisingIdInfo

internal object NullErrorHandler : Function1<Throwable, AdvertisingIdInfo?> {
    override fun invoke(value: Throwable): AdvertisingIdInfo? {
        return null
    }
}
