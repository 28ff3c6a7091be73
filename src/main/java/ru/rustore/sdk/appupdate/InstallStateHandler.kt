/*
 * Handles each install-state update: when the manager holds update options, it posts a background
 * analytics event on a download or reports an install error. On an error it always clears those
 * options. Finally it passes the state to every registered listener.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.appupdate.model.InstallState
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

/**
 * Функция обратного вызова, которая вызывается при каждом обновлении состояния установки.
 */
internal class InstallStateHandler(
    private val manager: AppUpdateManager
) : (InstallState) -> Unit {
    override fun invoke(state: InstallState) {
        //Записываем события аналитики.
        val params = manager.updateOptions
        // Статус 1 — обновление загружено.
        if (params != null && state.installStatus == 1) {
            val analytics = manager.managerImpl
            val event = AppUpdateAnalyticsEvent(
                "updateStart.downloaded",
                analytics.eventParams(params.appUpdateType)
            )
            Single.from(PostAnalyticsEventAction(analytics, event))
                .subscribeOn(Dispatchers.io)
                .subscribe(onSuccess = UnitResultIgnorer)
        }

        // Статус 3 — ошибка установки.
        if (state.installStatus == 3) {
            if (params != null) {
                manager.managerImpl.trackUpdateDownloadError(
                    params.appUpdateType,
                    state.installErrorCode.toString()
                )
            }

            // Once the options are cleared, later states post no download event until the options
            // are set again.
            manager.updateOptions = null
        }

        //Рассылаем всем зарегистрированным слушателям обновлений состояния
        for (listener in manager.installStateListeners) {
            // Listeners run after the analytics steps, so on status 3 they already see the options
            // cleared.
            listener.onStateUpdated(state)
        }
    }
}
