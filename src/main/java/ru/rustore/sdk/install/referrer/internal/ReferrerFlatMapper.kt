/*
 * Removes one event from the FSA queue once its request has finished; the result argument is never
 * read.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.reactive.single.Single

/**
 * Removes the sent event from the queue.
 */
internal class ReferrerFlatMapper(
    private val repository: FsaEventRepository,
    private val event: InstallReferrerEvent,
) : (NetworkRequestResult) -> Single<Unit> {
    override fun invoke(result: NetworkRequestResult): Single<Unit> = Single.from {
        val queue = repository.eventStore
        synchronized(queue.lock) {
            // This runs under queue.lock, and minus drops only the first entry equal to event.
            queue.saveEvents(queue.loadEvents() - event)
        }
    }
}
