/*
 * Builds the public update manager. Each create call first starts an SDK-info analytics event on
 * the io dispatcher without waiting for it, then returns a new AppUpdateManager for the context.
 */
package ru.rustore.sdk.appupdate.manager.factory

import android.content.Context
import ru.rustore.sdk.analytics.AnalyticsEventProvider
import ru.rustore.sdk.analytics.event.common.SdkInfoAnalyticsEvent
import ru.rustore.sdk.appupdate.AppUpdateManager
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager
import ru.rustore.sdk.core.config.RuStoreInternalConfig
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

object RuStoreAppUpdateManagerFactory {
    /**
     * Drops the Unit result of the analytics post.
     */
    private object SuccessHandler : (Unit) -> Unit {
        override fun invoke(unused: Unit) = Unit
    }

    /**
     * @param context контекст, используемый для создания менеджера обновлений; не может быть null.
     * @param config параметры конфигурации SDK; может быть null.
     * */
    @JvmOverloads
    fun create(
        context: Context,
        config: Map<String, Any?>? = null
    ): RuStoreAppUpdateManager {
        // The SDK type in the event comes from a RuStoreInternalConfig built from config, which is
        // null when the default is used.
        Single.from {
            AnalyticsEventProvider.postAnalyticsEvent(
                context,
                SdkInfoAnalyticsEvent(
                    "ru.rustore.sdk:appupdate",
                    "10.5.2",
                    RuStoreInternalConfig.create(config).sdkType.value
                ),
            )
        }
            .subscribeOn(Dispatchers.io)
            .subscribe(
                onSuccess = SuccessHandler
            )

        // This returns before the analytics post finishes, and each call gives a separate manager.
        return AppUpdateManager(context)
    }
}
