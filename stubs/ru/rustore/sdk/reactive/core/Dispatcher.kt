// Stand-in for the store SDK's reactive library: dispatchers that run blocks on other threads.
package ru.rustore.sdk.reactive.core

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

fun interface Disposable {
    fun dispose()
}

interface Dispatcher {
    fun execute(block: () -> Unit)

    fun executeDelayed(delay: Long, timeUnit: TimeUnit, block: () -> Unit): Disposable
}

object Dispatchers {
    private val threads = ThreadFactory { Thread(it, "reactive-io").apply { isDaemon = true } }

    /**
     * Blocking work: a pool that grows as needed; delayed blocks wait on one timer thread.
     */
    val io: Dispatcher = object : Dispatcher {
        private val pool = Executors.newCachedThreadPool(threads)
        private val timer = Executors.newSingleThreadScheduledExecutor(threads)

        override fun execute(block: () -> Unit) = pool.execute(block)

        override fun executeDelayed(delay: Long, timeUnit: TimeUnit, block: () -> Unit): Disposable {
            val future = timer.schedule({ pool.execute(block) }, delay, timeUnit)
            return Disposable { future.cancel(false) }
        }
    }
}
