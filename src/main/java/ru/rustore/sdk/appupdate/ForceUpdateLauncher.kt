/*
 * Launches the RuStore force-update activity for an update and turns its outcome into a
 * Single<Int>. The intent comes from the connector's findUpdateIntent, restricted to a trusted
 * package. If none is found, the emitter fails with RuStoreInstallException carrying the
 * ActivityNotFound code. After a successful launch call, the AppUpdateInfo is marked as used, and
 * the activity's result later completes or fails the emitter.
 */
package ru.rustore.sdk.appupdate

import android.os.Bundle
import ru.rustore.sdk.activitylauncher.ActivityLauncherResult
import ru.rustore.sdk.activitylauncher.openActivityForResult
import ru.rustore.sdk.appupdate.errors.RuStoreInstallException
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class ForceUpdateLauncher(
    private val connector: AppUpdateServiceConnector,
    private val updateInfo: AppUpdateInfo,
) : Function1<SingleEmitter<Int>, Unit> {

    override fun invoke(emitter: SingleEmitter<Int>) {
        startForceUpdate(emitter)
    }

    private fun startForceUpdate(emitter: SingleEmitter<Int>) {
        try {
            val intent =
                connector.findUpdateIntent("ru.vk.store.AnyAppForceUpdateActivity", null)

            if (intent != null) {

                // handleActivityResult receives the launcher's result and decides the emitter's
                // outcome.
                connector.context.openActivityForResult(intent) { result, data ->
                    handleActivityResult(emitter, result, data)
                }

                // Reached only if the launch call returned without throwing; a missing intent or
                // an exception leaves the info unmarked.
                updateInfo.markIsUsed()
            } else {
                emitter.error(
                    RuStoreInstallException(
                        ActivityLauncherResult.ActivityNotFound.code,
                    ),
                )
            }
        } catch (throwable: Throwable) {
            emitter.error(throwable)
        }
    }

    private companion object {
        /**
         * Failure results become RuStoreInstallException with the result's code. Ok and Canceled
         * both succeed with their code, so a user cancel arrives as a success value. Any other
         * result emits nothing here.
         */
        fun handleActivityResult(emitter: SingleEmitter<Int>, result: ActivityLauncherResult, @Suppress("UNUSED_PARAMETER") data: Bundle?) {
            if (
                result is ActivityLauncherResult.ActivityResultUnknown ||
                result == ActivityLauncherResult.ActivitySendIntentError ||
                result == ActivityLauncherResult.ActivityUnknownError ||
                result == ActivityLauncherResult.ActivityNotFound
            ) {
                emitter.error(RuStoreInstallException(result.code))
            } else {
                if (
                    result == ActivityLauncherResult.ActivityResultCanceled ||
                    result == ActivityLauncherResult.ActivityResultOk
                ) {
                    emitter.success(result.code)
                }
            }
        }
    }
}
