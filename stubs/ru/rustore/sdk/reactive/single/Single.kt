// Stand-in for the store SDK's reactive library: a Single that runs its source when subscribed and
// delivers exactly one success or error.
package ru.rustore.sdk.reactive.single

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import ru.rustore.sdk.reactive.core.Dispatcher
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable

/**
 * Takes the first success or error; later ones and those after disposal are dropped. The finish
 * actions run once, when it ends or is disposed (at once if added after that).
 */
class SingleEmitter<T> internal constructor(
    private val onSuccess: (T) -> Unit,
    private val onError: (Throwable) -> Unit,
) {
    private val finishActions = ArrayList<() -> Unit>()
    private var done = false

    internal val isDisposed: Boolean
        get() = synchronized(this) { done }

    fun success(value: T) {
        if (end()) onSuccess(value)
    }

    fun error(error: Throwable) {
        if (end()) onError(error)
    }

    fun onFinish(action: () -> Unit) {
        val ended = synchronized(this) {
            if (!done) finishActions += action
            done
        }
        if (ended) action()
    }

    internal fun dispose() {
        end()
    }

    private fun end(): Boolean {
        val actions = synchronized(this) {
            if (done) return false
            done = true
            finishActions.toList().also { finishActions.clear() }
        }
        actions.forEach { it() }
        return true
    }
}

class Single<out T> private constructor(
    private val source: (SingleEmitter<@UnsafeVariance T>) -> Unit,
) {
    internal fun start(emitter: SingleEmitter<@UnsafeVariance T>) {
        try {
            source(emitter)
        } catch (throwable: Throwable) {
            emitter.error(throwable)
        }
    }

    companion object {
        fun <T> create(source: (SingleEmitter<T>) -> Unit): Single<T> = Single(source)

        fun <T> from(supplier: () -> T): Single<T> = Single { it.success(supplier()) }
    }
}

/**
 * Runs this Single into a new emitter whose results go through the handlers; disposing the
 * downstream disposes it. A handler that throws ends the downstream with that error.
 */
private fun <T, R> Single<T>.lift(
    onError: (SingleEmitter<R>, Throwable) -> Unit = { down, error -> down.error(error) },
    onSuccess: (SingleEmitter<R>, T) -> Unit,
): Single<R> = Single.create { down ->
    val up = SingleEmitter<T>(
        { value -> guard(down) { onSuccess(down, value) } },
        { error -> guard(down) { onError(down, error) } },
    )
    down.onFinish(up::dispose)
    start(up)
}

private inline fun guard(down: SingleEmitter<*>, block: () -> Unit) {
    try {
        block()
    } catch (throwable: Throwable) {
        down.error(throwable)
    }
}

fun <T, R> Single<T>.map(mapper: (T) -> R): Single<R> =
    lift { down, value -> down.success(mapper(value)) }

fun <T, R> Single<T>.flatMap(mapper: (T) -> Single<R>): Single<R> =
    lift { down, value -> mapper(value).start(down) }

fun <T> Single<T>.doOnSuccess(action: (T) -> Unit): Single<T> =
    lift { down, value ->
        action(value)
        down.success(value)
    }

fun <T> Single<T>.onErrorReturn(fallback: (Throwable) -> T): Single<T> =
    lift({ down, error -> down.success(fallback(error)) }) { down, value -> down.success(value) }

fun <T> Single<T>.mapError(mapper: (Throwable) -> Throwable): Single<T> =
    lift({ down, error -> down.error(mapper(error)) }) { down, value -> down.success(value) }

/**
 * Ends with TimeoutException when no result came within the time; the source is then disposed.
 */
fun <T> Single<T>.timeout(time: Long, unit: TimeUnit): Single<T> = Single.create { down ->
    val timer = Dispatchers.io.executeDelayed(time, unit) {
        down.error(TimeoutException("No result within $time $unit"))
    }
    down.onFinish(timer::dispose)
    lift<T, T> { d, value -> d.success(value) }.start(down)
}

fun <T> Single<T>.subscribeOn(dispatcher: Dispatcher): Single<T> = Single.create { down ->
    dispatcher.execute {
        if (!down.isDisposed) start(down)
    }
}

fun <T> Single<T>.subscribe(
    onError: (Throwable) -> Unit = {},
    onSuccess: (T) -> Unit = {},
): Disposable {
    val emitter = SingleEmitter(onSuccess, onError)
    start(emitter)
    return Disposable(emitter::dispose)
}
