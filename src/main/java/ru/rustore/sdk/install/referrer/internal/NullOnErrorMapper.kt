/*
 * Maps any throwable to null, dropping the error instead of rethrowing it.
 */
package ru.rustore.sdk.install.referrer.internal

internal object NullOnErrorMapper : (Throwable) -> Nothing? {
    override fun invoke(
        throwable: Throwable
    ): Nothing? = null
}
