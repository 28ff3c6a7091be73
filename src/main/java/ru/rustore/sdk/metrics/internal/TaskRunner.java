/*
 * Takes tasks as Kotlin Function0; whether and when they run is up to each implementation.
 */
package ru.rustore.sdk.metrics.internal;

public interface TaskRunner {
    void submit(kotlin.jvm.functions.Function0 task);
}
