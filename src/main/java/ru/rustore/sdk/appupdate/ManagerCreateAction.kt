package ru.rustore.sdk.appupdate

import android.content.Context
import ru.rustore.sdk.appupdate.model.AppUpdateInfo

/**
 * Функция обратного вызова, которая создаёт [AppUpdateServiceConnector] вместе с маппером.
 *
 * @property context контекст вызывающего приложения.
 */
internal class ManagerCreateAction(
    private val context: Context
) : () -> AppUpdateServiceConnector {
    /**
     * Builds a new connector and mapper on every call; nothing is cached.
     */
    override fun invoke(): AppUpdateServiceConnector {
        // The info factory and the mapper share one DateUtils instance.
        val dateUtils = DateUtils()

        val mapper = AppUpdateInfoMapper(
            AppUpdateInfo.Factory(dateUtils),
            dateUtils
        )

        return AppUpdateServiceConnector(
            context = context,
            mapper = mapper
        )
    }
}
