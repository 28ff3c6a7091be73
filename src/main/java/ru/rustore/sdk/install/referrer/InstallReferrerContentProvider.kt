/*
 * Acts as a content provider only for its attach hook, which reads a string from the application's
 * manifest meta-data and stores it in InternalConfigStore. The stored value is a one-entry map
 * under "type", or null when the value is absent. Every data operation leaves data unchanged, and
 * query, insert and getType return null.
 */
package ru.rustore.sdk.install.referrer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import ru.rustore.sdk.install.referrer.internal.InternalConfigStore

class InstallReferrerContentProvider : ContentProvider() {

    override fun attachInfo(context: Context, info: ProviderInfo?) {
        super.attachInfo(context, info)
        // Android attaches providers before Application.onCreate, so the config is stored early in
        // process startup.
        InternalConfigStore.internalConfig = getInternalConfig(context)
    }

    /**
     * metaData is null when the application declares none, and getString returns null for a
     * missing or non-string value; either case yields a null config.
     */
    private fun getInternalConfig(context: Context): Map<String, Any>? = context.packageManager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA
    ).metaData?.getString(SDK_TYPE_KEY)?.let {
        mapOf(TYPE to it)
    }

    /**
     * Returning true reports a successful load; no setup is needed here because the config is read
     * in attachInfo.
     */
    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = Int.MIN_VALUE

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = Int.MIN_VALUE

    override fun getType(uri: Uri): String? = null

    private companion object {
        @Deprecated("")
        const val SDK_TYPE_KEY = "internal_config_key"

        @Deprecated("")
        const val TYPE = "type"
    }
}
