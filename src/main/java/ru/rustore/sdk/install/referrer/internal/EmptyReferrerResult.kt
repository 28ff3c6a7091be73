/*
 * A function object that always throws NoEventsException and never returns normally.
 */
package ru.rustore.sdk.install.referrer.internal

internal object EmptyReferrerResult : () -> Nothing {
    override fun invoke(): Nothing = throw NoEventsException()
}
