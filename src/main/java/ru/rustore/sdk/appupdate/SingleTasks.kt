/*
 * Turns a Single into a Task. Subscribing starts the Single at once, its result or error completes
 * the task, and completing the task disposes the subscription.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.subscribe

internal fun <T> Single<T>.toTask(): Task<T> {
    val (task, provider) = Task.create<T>()

    val disposable = subscribe(
        onError = provider::setTaskErrorResult,
        onSuccess = provider::setTaskSuccessResult
    )

    // По завершении задачи подписка освобождается.
    task.addOnCompletionListener { disposable.dispose() }

    return task
}
