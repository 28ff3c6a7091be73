package ru.rustore.sdk.appupdate

import ru.rustore.sdk.reactive.single.Single

/**
 * Действие, которое создаёт [Single] для указанного типа обновления.
 *
 * @property connector объект подключения.
 * @property appUpdateType тип обновления.
 */
internal class SingleCreateAction(
    private val connector: AppUpdateServiceConnector,
    private val appUpdateType: Int
) : (Unit) -> Single<Unit> {
    /**
     * Each call makes a new Single. The Unit input is ignored; only connector and appUpdateType
     * matter.
     */
    override fun invoke(unused: Unit): Single<Unit> {
        return Single.create(AppUpdateTypeEmitAction(connector, appUpdateType))
    }
}
