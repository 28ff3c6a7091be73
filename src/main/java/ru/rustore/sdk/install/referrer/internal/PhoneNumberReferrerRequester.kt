package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeUnit

import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn
import ru.rustore.sdk.reactive.single.timeout

/**
 * Класс PhoneNumberReferrerRequester для переданного номера телефона запускает в фоновом потоке
 * запрос с таймаутом и передаёт результат обработчикам
 *
 * @param owner - зависимости
 * @param event - событие, которое ставится в очередь по результату
 * @param requestId - строка, передаваемая обработчику результата вместе с номером
 */
internal class PhoneNumberReferrerRequester(
    private val owner: ReferrerComponents,
    private val event: FsaEvent,
    private val requestId: String
) : (PhoneNumber) -> Unit {

    /**
     * The request is built from the network client alone. event, phoneNumber and requestId only
     * reach the success handler.
     */
    override fun invoke(phoneNumber: PhoneNumber) {

        val networkClient = owner.executor.dependencies
        // Создаем поток Single с таймаутом и запасным значением при ошибке
        Single.create(AdvertisingIdRequest(networkClient))
            .timeout(15L, TimeUnit.SECONDS) // Устанавливаем таймаут на запрос
            .onErrorReturn(NullOnErrorMapper) // В случае ошибки - возвращаем fallback-значение
            .subscribeOn(Dispatchers.io) // Выполнение запроса на фоновом потоке
            .subscribe(
                ThrowableIgnorer,
                PhoneNumberSuccessHandler(owner, event, phoneNumber, requestId)
            )
    }
}
