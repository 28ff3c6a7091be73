// Stand-in for the store SDK's reactive library: a subject that holds a current value.
package ru.rustore.sdk.reactive.subject

import java.util.concurrent.CopyOnWriteArrayList
import ru.rustore.sdk.reactive.core.Disposable

interface StateSubject<T> {
    val value: T

    /**
     * Calls the observer with the current value and then with each new one until disposed.
     */
    fun observe(observer: (T) -> Unit): Disposable
}

class MutableStateSubject<T>(initial: T) : StateSubject<T> {
    private val observers = CopyOnWriteArrayList<(T) -> Unit>()

    @Volatile
    override var value: T = initial
        set(value) {
            field = value
            observers.forEach { it(value) }
        }

    override fun observe(observer: (T) -> Unit): Disposable {
        observers += observer
        observer(value)
        return Disposable { observers.remove(observer) }
    }
}
