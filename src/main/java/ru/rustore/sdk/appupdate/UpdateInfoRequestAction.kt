package ru.rustore.sdk.appupdate

import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Функция обратного вызова, которая создаёт подключение к сервису для переданного [SingleEmitter].
 *
 * Ссылка на сам [SingleEmitter] передаётся на вход [SingleSuccessRunnable] и
 * [RuStoreFailureForwarder].
 *
 * @property connector объект подключения, из контекста которого берётся имя пакета.
 */
internal class UpdateInfoRequestAction(
    private val connector: AppUpdateServiceConnector,
) : (SingleEmitter<Unit>) -> CancelServiceConnection {
    override fun invoke(emitter: SingleEmitter<Unit>): CancelServiceConnection {
        // Each call builds a new connection tied to this emitter. Success and failure both report
        // to the same subscriber. The package name is read when the action is invoked.
        return CancelServiceConnection(
            connector.context.packageName,
            SingleSuccessRunnable(emitter),
            RuStoreFailureForwarder(emitter)
        )
    }
}
