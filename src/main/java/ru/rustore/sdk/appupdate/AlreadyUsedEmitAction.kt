package ru.rustore.sdk.appupdate

import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Функция обратного вызова, которая сообщает об ошибке,
 * когда объект [AppUpdateInfo] уже использован.
 */
internal class AlreadyUsedEmitAction : (SingleEmitter<Int>) -> Unit {
    override fun invoke(emitter: SingleEmitter<Int>) {
        // Uses IllegalStateException, not RuStoreException. The message tells callers to call
        // getAppUpdateInfo() again for fresh info.
        emitter.error(
            IllegalStateException(
                "AppUpdateInfo object is already used." +
                        " Call the method getAppUpdateInfo() again"
            )
        )
    }
}
