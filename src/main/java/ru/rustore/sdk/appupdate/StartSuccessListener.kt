package ru.rustore.sdk.appupdate

import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Completes the Single with the AppUpdateInfo mapped from the service's answer.
 */
internal class StartSuccessListener(
    private val emitter: SingleEmitter<AppUpdateInfo>,
) : (AppUpdateInfo) -> Unit {
    override fun invoke(info: AppUpdateInfo) {
        emitter.success(info)
    }
}
