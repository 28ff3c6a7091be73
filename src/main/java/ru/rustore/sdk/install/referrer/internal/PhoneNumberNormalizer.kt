/*
 * Normalizes a phone number to a plus-prefixed digit string and reports the result or the error
 * through a Single emitter. Non-digits are stripped, the length is checked against 10 to 15, then
 * the first matching prefix rule in the when block decides the country code.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.InstallReferrerException
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.single.SingleEmitter

/** Нормализация номера телефона. */
internal class PhoneNumberNormalizer(
    private val number: PhoneNumber
) : (SingleEmitter<PhoneNumber>) -> Unit {

    override fun invoke(emitter: SingleEmitter<PhoneNumber>) {
        try {
            // Удаляем все нецифрные символы
            val digits = number.number.filter { it.isDigit() }
            // Проверяем длину номера после фильтрации
            if (digits.length !in 10..15) {
                emitter.error(
                    InstallReferrerException.InvalidPhoneNumberException(
                        "Некорректная длина номера телефона"
                    )
                )
                // Stops here so the emitter does not also receive a success.
                return
            }
            // Применяем правила нормализации
            val normalized = when {
                // Example: "8 (912) 345-67-89" gives digits 89123456789, eleven long, so the
                // leading 8 becomes +7: +79123456789.
                digits.startsWith("8") && digits.length == 11 ->
                    "+7${digits.substring(1)}"

                digits.startsWith("7") && digits.length == 11 ->
                    "+7${digits.substring(1)}"

                digits.startsWith("1") && digits.length == 11 ->
                    "+1${digits.substring(1)}"

                // Ten digits starting with 9 are taken as a number without its country code:
                // 9123456789 becomes +79123456789.
                digits.startsWith("9") && digits.length == 10 ->
                    "+7$digits"

                digits.startsWith("380") && digits.length == 12 ->
                    "+380${digits.substring(3)}"

                digits.startsWith("375") && digits.length == 12 ->
                    "+375${digits.substring(3)}"

                digits.startsWith("77") && digits.length == 11 ->
                    "+7${digits.substring(1)}"

                digits.startsWith("76") && digits.length == 11 ->
                    "+7${digits.substring(1)}"

                // The international 00 prefix is swapped for a plus: 00441234567890 becomes
                // +441234567890.
                digits.startsWith("00") ->
                    "+${digits.substring(2)}"

                else ->
                    "+$digits"
            }

            emitter.success(PhoneNumber(normalized))

        } catch (e: Exception) {
            emitter.error(e)
        }
    }
}
