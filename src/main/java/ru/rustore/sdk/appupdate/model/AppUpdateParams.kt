package ru.rustore.sdk.appupdate.model

import android.os.Bundle

/**
 * What the update service is told about the installed app.
 */
internal class AppUpdateParams(val versionCode: Long)

internal fun AppUpdateParams.toBundle(): Bundle = Bundle().apply {
    putLong("VERSION_CODE", versionCode)
}
