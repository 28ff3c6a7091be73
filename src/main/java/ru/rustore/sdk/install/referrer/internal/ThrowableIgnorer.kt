/*
 * Accepts any throwable and does nothing, turning an error into a Unit value.
 */
package ru.rustore.sdk.install.referrer.internal

internal object ThrowableIgnorer : Function1<Throwable, Unit> {
    override fun invoke(value: Throwable) {
    }
}
