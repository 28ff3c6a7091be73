/*
 * TaskRunner whose submit drops each task without running it.
 */
package ru.rustore.sdk.metrics.internal;

public final class NoOpTaskRunner implements TaskRunner {
    @Override
    public final void submit(kotlin.jvm.functions.Function0 task) {
    }
}
