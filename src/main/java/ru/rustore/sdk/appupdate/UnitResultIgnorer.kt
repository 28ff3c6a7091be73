/*
 * A no-op success callback: the Unit result is accepted and dropped.
 */
package ru.rustore.sdk.appupdate

internal object UnitResultIgnorer : Function1<Unit, Unit> {
    override fun invoke(result: Unit) {
        return
    }
}
