/*
 * Another no-op Unit callback, with the same behaviour as UnitResultIgnorer.
 */
package ru.rustore.sdk.appupdate

internal object VoidResultIgnorer : Function1<Unit, Unit> {
    override fun invoke(result: Unit) {
        return
    }
}
