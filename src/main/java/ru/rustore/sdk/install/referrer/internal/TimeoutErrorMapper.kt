package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeoutException

/**
 * A timeout gives an empty value; any other error is passed on.
 */
internal object TimeoutErrorMapper : (Throwable) -> Nothing? {
    override fun invoke(throwable: Throwable): Nothing? =
        if (throwable is TimeoutException) null else throw throwable
}
