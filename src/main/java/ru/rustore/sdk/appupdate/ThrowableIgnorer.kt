/*
 * A no-op error callback: any throwable passed in is dropped.
 */
package ru.rustore.sdk.appupdate

internal object ThrowableIgnorer : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        return
    }
}
