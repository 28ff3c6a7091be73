// Stand-in for the store SDK's activity launcher library: opens an activity for its result through
// LauncherActivity and reports what came back.
package ru.rustore.sdk.activitylauncher

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

sealed class ActivityLauncherResult(val code: Int) {
    data object ActivityResultOk : ActivityLauncherResult(Activity.RESULT_OK)
    data object ActivityResultCanceled : ActivityLauncherResult(Activity.RESULT_CANCELED)
    class ActivityResultUnknown(code: Int) : ActivityLauncherResult(code)
    data object ActivityNotFound : ActivityLauncherResult(-2)
    data object ActivitySendIntentError : ActivityLauncherResult(-3)
    data object ActivityUnknownError : ActivityLauncherResult(-4)
}

private const val EXTRA_INTENT = "activitylauncher.intent"
private const val EXTRA_ID = "activitylauncher.id"
private val nextId = AtomicInteger()
private val callbacks = ConcurrentHashMap<Int, (ActivityLauncherResult, Bundle?) -> Unit>()

/**
 * The callback gets the result and the extras of the returned data, once.
 */
fun Context.openActivityForResult(intent: Intent, callback: (ActivityLauncherResult, Bundle?) -> Unit) {
    val id = nextId.incrementAndGet()
    callbacks[id] = callback
    val launch = Intent(this, LauncherActivity::class.java)
        .putExtra(EXTRA_INTENT, intent)
        .putExtra(EXTRA_ID, id)
    if (this !is Activity) launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(launch)
    } catch (e: Exception) {
        callbacks.remove(id)?.invoke(ActivityLauncherResult.ActivityUnknownError, null)
    }
}

/**
 * Starts the given intent for result and finishes with what came back; an intent that no activity
 * takes gives ActivityNotFound.
 */
class LauncherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        @Suppress("DEPRECATION")
        val target = intent.getParcelableExtra<Intent>(EXTRA_INTENT)
        if (target?.resolveActivity(packageManager) == null) {
            return report(ActivityLauncherResult.ActivityNotFound, null)
        }
        try {
            startActivityForResult(target, 1)
        } catch (e: ActivityNotFoundException) {
            report(ActivityLauncherResult.ActivityNotFound, null)
        } catch (e: Exception) {
            report(ActivityLauncherResult.ActivityUnknownError, null)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = when (resultCode) {
            RESULT_OK -> ActivityLauncherResult.ActivityResultOk
            RESULT_CANCELED -> ActivityLauncherResult.ActivityResultCanceled
            else -> ActivityLauncherResult.ActivityResultUnknown(resultCode)
        }
        report(result, data?.extras)
    }

    private fun report(result: ActivityLauncherResult, data: Bundle?) {
        callbacks.remove(intent.getIntExtra(EXTRA_ID, 0))?.invoke(result, data)
        finish()
    }
}
