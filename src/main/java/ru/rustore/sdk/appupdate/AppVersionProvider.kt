/*
 * Reads this app's versionName from PackageManager on first use and keeps it. The value is null
 * when the lookup throws or the package declares no version name.
 */
package ru.rustore.sdk.appupdate

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

internal class AppVersionProvider(
    private val context: Context,
) {
    /**
     * lazy caches a null from a failed lookup as well, so a failure is not retried on later reads.
     */
    val versionName: String? by lazy {
        try {
            getPackageInfoCompat(
                context.packageManager,
                context.packageName,
            ).versionName
        } catch (ex: Throwable) {
            null
        }
    }

    private companion object {
        /**
         * Uses the PackageInfoFlags overload on API 33 and above and the int overload below,
         * requesting no extra flags in both cases.
         */
        @Suppress("DEPRECATION")
        fun getPackageInfoCompat(manager: PackageManager, packageName: String) =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0L),
                )
            } else {
                manager.getPackageInfo(packageName, 0)
            }
    }
}
