package ru.rustore.sdk.appupdate

import android.app.Activity
import android.content.Context
import ru.rustore.sdk.analytics.AnalyticsEventProvider
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

/**
 * Builds the Singles of the manager's calls over one lazily made service connector, and sends the
 * update analytics.
 */
internal class AppUpdateManagerImpl(
    private val metrics: AnalyticsHolder,
    session: UpdateSession,
    private val stateSource: StateSource,
    val analyticsEventProvider: AnalyticsEventProvider,
    val context: Context,
) {
    private val connector by lazy(ManagerCreateAction(context))

    fun getAppUpdateInfo(): Single<AppUpdateInfo> = connector.getAppUpdateInfo()

    /**
     * Type 1 (immediate) opens the store's force-update activity; the others start the update in
     * the service and give RESULT_OK.
     */
    fun startUpdateFlow(info: AppUpdateInfo, appUpdateType: Int): Single<Int> = when {
        info.isUsed -> Single.create(AlreadyUsedEmitAction())
        appUpdateType == 1 -> Single.create(ForceUpdateLauncher(connector, info))
        else -> Single.from { }
            .flatMap(SingleFlowCreator(connector, info))
            .map { Activity.RESULT_OK }
    }

    fun completeUpdate(appUpdateType: Int): Single<Unit> =
        Single.from { }.flatMap(SingleCreateAction(connector, appUpdateType))

    fun eventParams(appUpdateType: Int): Map<String, String> = mapOf(
        "updateType" to appUpdateType.toString(),
        "versionName" to stateSource.source.versionName.orEmpty(),
    )

    /**
     * Posts the failed-download event to the store's analytics and to metrics, both in the
     * background.
     */
    fun trackUpdateDownloadError(appUpdateType: Int, errorCode: String) {
        val event = AppUpdateAnalyticsEvent(
            "updateStart.downloadError",
            eventParams(appUpdateType) + ("errorCode" to errorCode),
        )
        Single.from(PostAnalyticsEventAction(this, event))
            .subscribeOn(Dispatchers.io)
            .subscribe(onError = ThrowableIgnorer, onSuccess = UnitResultIgnorer)
        Single.from(MetricsEventFactory(metrics, event))
            .map(MetricsEventSender(metrics))
            .subscribeOn(Dispatchers.io)
            .subscribe(onError = ThrowableIgnorer, onSuccess = {})
    }
}
