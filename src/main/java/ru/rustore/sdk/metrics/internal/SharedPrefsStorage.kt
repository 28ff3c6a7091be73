/*
 * Gives access to the SDK's private shared-preferences file and opens it only when it is first
 * used.
 */
package ru.rustore.sdk.metrics.internal

import android.content.Context

internal class SharedPrefsStorage(
    private val context: Context,
) {
    @JvmField
    val preferences = lazy {
        context.getSharedPreferences(
            "metrics_sdk_sp",
            Context.MODE_PRIVATE
        )
    }
}
