package ru.rustore.sdk.install.referrer.internal

import model.InstallReferrerResponse
import ru.rustore.sdk.install.referrer.BuildConfig

/**
 * Обработчик ответа с referrer ID.
 * Если ответ не null, отправляет аналитическое событие с полученным идентификатором.
 *
 * @param components объект, содержащий зависимости для обработки
 */
internal class ReferrerIdResponseHandler(
    private val components: ReferrerComponents
) : (InstallReferrerResponse?) -> Unit {

    override fun invoke(response: InstallReferrerResponse?) {
        // A null response sends no event at all.
        if (response != null) {
            val analytics = components.logger
            // A missing referrer ID is sent as an empty string, so the "referrer_id" key is always
            // present.
            val referrerId = response.referrerId.orEmpty()


            val eventParams = buildMap {
                // Указываются специфичные для этого события параметры:
                put("sdkVersion", BuildConfig.SDK_VERSION)
                put("appVersion", analytics.appVersion().toString())
                put("referrer_id", referrerId)
                analytics.addCommonParams(this)
            }

            analytics.sendEvent("SDKInstallReferrerRefidResponse", eventParams) // Выполнение отправки события
        }
    }
}
