/*
 * Runs Dispatcher tasks on one background thread, either at once or after a delay, so tasks never
 * run concurrently with each other.
 */
package ru.rustore.sdk.metrics.internal;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import ru.rustore.sdk.reactive.core.Dispatcher;
import ru.rustore.sdk.reactive.core.Disposable;

public final class SingleThreadDispatcher implements Dispatcher {
    /**
     * With one core thread, queued tasks run one after another.
     */
    public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    public static final void runImmediate(Function0 schedule) {
        schedule.invoke();
    }

    public static final void runDelayed(Function0 schedule) {
        schedule.invoke();
    }

    @Override
    public final void execute(Function0 schedule) {
        // submit wraps the task in a Future that is discarded, so an exception thrown by the task
        // is not rethrown anywhere.
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                SingleThreadDispatcher.runImmediate(schedule);
            }
        });
    }

    @Override
    public final Disposable executeDelayed(long delay, TimeUnit timeUnit, Function0 schedule) {
        ScheduledFuture future = executor.schedule(new Runnable() {
            @Override
            public void run() {
                SingleThreadDispatcher.runDelayed(schedule);
            }
        }, delay, timeUnit);
        // The future is wrapped so that callers get a Disposable for the delayed task.
        return new ScheduledTaskDisposable(future);
    }
}
