package ru.rustore.sdk.appupdate

import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Функция обратного вызова, которая сообщает об ошибке: обновление недоступно.
 */
internal class UnavailableEmitAction : (SingleEmitter<Unit>) -> Unit {
    override fun invoke(emitter: SingleEmitter<Unit>) {
        // Always fails; this action never gives the emitter a success value.
        emitter.error(RuStoreException("update not available"))
    }
}
