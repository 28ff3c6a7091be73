/*
 * Turns the type of the event given at construction into a fixed camel-case name string each time
 * the provider is invoked.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.FsaEventType

/**
 * Класс FsaEventTypeNameProvider отвечает за предоставление имени типа события
 *
 * @param owner - зависимости
 * @param event - событие, для типа которого возвращается имя
 */
internal class FsaEventTypeNameProvider(
    private val owner: ReferrerComponents,
    private val event: FsaEvent,

    ) : () -> String? {
    override fun invoke(): String? {
        // Each branch is an is-check on event.eventType, so a subclass of a listed type gets that
        // type's name, and the first matching branch wins.
        when (event.eventType) {
            is FsaEventType.Install -> {
                return "install"
            }
            is FsaEventType.ViewOffer -> {
                return "viewOffer"
            }
            is FsaEventType.AddToCart -> {
                return "addToCart"
            }
            is FsaEventType.Purchase -> {
                return "purchase"
            }
            is FsaEventType.AddToWishlist -> {
                return "addToWishlist"
            }
            else -> {
                // A type outside the five listed ones throws NoWhenBranchMatchedException, so a
                // caller gets either one of the five names or an exception.
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
