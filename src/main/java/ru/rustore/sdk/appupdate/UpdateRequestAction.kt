package ru.rustore.sdk.appupdate

import ru.rustore.sdk.reactive.single.SingleEmitter

/**
 * Функция обратного вызова, которая создаёт подключение к сервису для переданного [SingleEmitter].
 *
 * Ссылка на сам [SingleEmitter] передаётся на вход [SuccessEmitAction] и [ErrorEmitAction],
 * чтобы сообщить ему результат.
 *
 * @property connector объект подключения, из контекста которого берётся имя пакета.
 */
internal class UpdateRequestAction(
    private val connector: AppUpdateServiceConnector,
) : (SingleEmitter<Unit>) -> InstallServiceConnection {
    override fun invoke(emitter: SingleEmitter<Unit>): InstallServiceConnection {
        // The installed and failure callbacks both report to the same emitter. The package name
        // comes from the connector's context.
        return InstallServiceConnection(
            connector.context.packageName,
            SuccessEmitAction(emitter),
            ErrorEmitAction(emitter)
        )
    }
}
