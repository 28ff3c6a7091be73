package ru.rustore.sdk.appupdate

import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Функция обратного вызова, которая сообщает [emitter] об успешном завершении.
 *
 * @property emitter объект, которому передаётся результат.
 */
internal class SuccessEmitAction(
    private val emitter: SingleEmitter<Unit>
) : () -> Unit {
    override fun invoke() {
        // Unit carries no data; only the fact of completion is reported.
        emitter.success(Unit)
    }
}
