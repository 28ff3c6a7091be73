package ru.rustore.sdk.metrics.internal

import android.content.Context
import android.content.pm.PackageManager

internal class TokenHolder(
    private val context: Context,
) {

    /**
     * Read once from the app's meta-data; none there, or a failed lookup, gives null.
     */
    @JvmField
    val token: Lazy<Token?> = lazy {
        runCatching {
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("ru.rustore.sdk.metrics.TOKEN")
        }.getOrNull()?.let(::Token)
    }
}
