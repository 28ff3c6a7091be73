// Stand-in for the store SDK's core library: checks for the store app and its services.
package ru.rustore.sdk.core.util

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

private const val STORE_PACKAGE = "ru.vk.store"

object RuStoreUtils {
    fun isRuStoreInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(STORE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * The component of the first resolved service that the store app provides, else null.
 */
fun List<ResolveInfo>.findRuStoreServiceComponentName(): ComponentName? =
    firstOrNull { it.serviceInfo?.packageName == STORE_PACKAGE }
        ?.serviceInfo
        ?.let { ComponentName(it.packageName, it.name) }

@JvmName("findRuStoreServiceComponentNameOf")
fun findRuStoreServiceComponentName(services: List<ResolveInfo>): ComponentName? =
    services.findRuStoreServiceComponentName()

/**
 * Unbinding a connection that is not bound is not an error here.
 */
fun Context.unbindServiceSafely(connection: ServiceConnection) {
    try {
        unbindService(connection)
    } catch (e: IllegalArgumentException) {
    }
}
