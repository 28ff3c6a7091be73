/*
 * Maps a finished Unit step back to the event given at construction.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ReferrerResultMapper(
    private val event: InstallReferrerEvent,
) : (Unit) -> InstallReferrerEvent {
    override fun invoke(value: Unit): InstallReferrerEvent = event
}
