/*
 * Ignores its Unit input and returns a new Single whose creation runs UpdateFlowEmitterAction with
 * the held connector and update info. This lets a Unit result be chained into starting the update
 * flow.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.reactive.single.Single

internal class SingleFlowCreator(
    private val connector: AppUpdateServiceConnector,
    private val updateInfo: AppUpdateInfo
) : Function1<Unit, Single<Unit>> {

    override fun invoke(unit: Unit): Single<Unit> {
        return Single.create(
            UpdateFlowEmitterAction(
                connector = connector,
                updateInfo = updateInfo
            )
        )
    }
}
