package ru.rustore.sdk.appupdate

import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Функция обратного вызова, которая передаёт [emitter] полученную ошибку.
 *
 * @property emitter объект, которому передаётся ошибка.
 */
internal class ErrorEmitAction(
    private val emitter: SingleEmitter<Unit>
) : (RuStoreException) -> Unit {
    override fun invoke(exception: RuStoreException) {
        // The exception is passed on unchanged, so subscribers get the same RuStoreException.
        emitter.error(exception)
    }
}
