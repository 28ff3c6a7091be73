/*
 * Android creates content providers before Application.onCreate, so this init runs before app code
 * can ask for a token. The provider serves no data: its data methods return null or zero.
 */
package ru.rustore.sdk.pushclient

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri

/** Starts the push client at app start with the project id from the manifest's meta-data. */
class PushClientInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Without a context, it returns false and skips init.
        val context = context ?: return false
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        // A missing meta-data bundle or key passes null, which leaves the client uninitialised.
        RuStorePushClient.init(context, metaData?.getString(PROJECT_ID_KEY))
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        const val PROJECT_ID_KEY = "ru.rustore.sdk.pushclient.project_id"
    }
}
