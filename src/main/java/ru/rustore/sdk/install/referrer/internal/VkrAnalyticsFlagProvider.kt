/*
 * Reads a boolean manifest metadata switch for VKR analytics once, on first access.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.pm.PackageManager

internal class VkrAnalyticsFlagProvider(
    private val context: Context,
) {

    val flag = lazy {
        // A missing metadata bundle, a missing key or a failed package lookup all yield false.
        runCatching {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA,
            )
            appInfo.metaData?.getBoolean(
                "ru.rustore.sdk.install.referrer.ENABLE_VKR_ANALYTICS",
                false,
            ) ?: false
        }.getOrElse {
            false
        }
    }
}
