package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeUnit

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
 * @param requestId - строка, передаваемая обработчику результата вместе с номером
 */
internal class PhoneNumberReferrerRequester(
    private val owner: ReferrerComponents,
    private val requestId: String
) : (PhoneNumber) -> Unit {

    /**
     * The request is built from the network client alone. phoneNumber and requestId only reach the
     * error handler.
     */
    override fun invoke(phoneNumber: PhoneNumber) {

        val networkClient = owner.executor.dependencies
        // Создаем поток Single с таймаутом и запасным значением при ошибке
        Single.create(PhoneNumberRequest(networkClient))
            .timeout(15L, TimeUnit.SECONDS) // Устанавливаем таймаут на запрос
            .onErrorReturn(PhoneNumberFallback) // В случае ошибки - возвращаем fallback-значение
            .subscribeOn(Dispatchers.io) // Выполнение запроса на фоновом потоке
            .subscribe(
                PhoneNumberSuccessHandler(owner),
                PhoneNumberErrorHandler(owner, phoneNumber, requestId)
            )
    }
}
