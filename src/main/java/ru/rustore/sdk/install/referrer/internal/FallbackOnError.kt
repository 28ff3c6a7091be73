package ru.rustore.sdk.install.referrer.internal

/**
 * Обработчик ошибок для `onErrorReturn`.
 * При [NoEventsException] возвращает заданное значение, остальные ошибки пробрасывает дальше.
 */
class FallbackOnError(
    /**
     * Значение, возвращаемое при [NoEventsException].
     */
    private val fallbackValue: Int
) : (Throwable) -> Int {

    /**
     * Обрабатывает ошибку, переданную в `onErrorReturn`.
     * Если ошибка является экземпляром `NoEventsException`,
     * возвращает заданное значение.
     * В противном случае исключение перебрасывается дальше.
     */
    override fun invoke(cause: Throwable) = when (cause) {
        is NoEventsException -> fallbackValue
        else -> throw cause
    }
}
