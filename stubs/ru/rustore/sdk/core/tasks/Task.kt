// Stand-in for the store SDK's core library: a task whose result provider completes it once.
package ru.rustore.sdk.core.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(throwable: Throwable)
}

fun interface OnCompletionListener {
    fun onComplete(cause: Throwable?)
}

/**
 * Completes once; each listener is called once, at completion or at once when added after it.
 */
class Task<T> private constructor() {
    private val pending = ArrayList<() -> Unit>()
    private var done = false
    private var result: T? = null
    private var error: Throwable? = null

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> =
        whenDone { if (error == null) listener.onSuccess(result as T) }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> =
        whenDone { error?.let(listener::onFailure) }

    fun addOnCompletionListener(listener: OnCompletionListener): Task<T> =
        whenDone { listener.onComplete(error) }

    private fun whenDone(call: () -> Unit): Task<T> {
        val now = synchronized(this) {
            if (!done) pending += call
            done
        }
        if (now) call()
        return this
    }

    internal fun complete(value: T?, cause: Throwable?) {
        val calls = synchronized(this) {
            if (done) return
            done = true
            result = value
            error = cause
            pending.toList().also { pending.clear() }
        }
        calls.forEach { it() }
    }

    companion object {
        fun <T> create(): Pair<Task<T>, TaskResultProvider<T>> {
            val task = Task<T>()
            return task to TaskResultProvider(task)
        }
    }
}

/**
 * The first result set wins; later ones are dropped.
 */
class TaskResultProvider<T> internal constructor(private val task: Task<T>) {
    fun setTaskSuccessResult(result: T?) = task.complete(result, null)

    fun setTaskErrorResult(throwable: Throwable) = task.complete(null, throwable)
}
