package ru.rustore.sdk.metrics.internal

internal class EventSendScheduler(
    private val batchSender: EventBatchSender,
    eventUploader: EventUploader,
    taskRunner: TaskRunner,
) {

    /**
     * Sent and rejected batches leave the table, and the next batch may go; an empty table (Failed)
     * ends the run, and so does an upload error (Idle), whose batch stays for the next send.
     */
    fun handle(result: SendResult): Boolean = when (result) {
        is SendResult.Sent -> {
            batchSender.storage.remove(result.values)
            true
        }
        is SendResult.Rejected -> {
            batchSender.storage.remove(result.values)
            true
        }
        SendResult.Failed, SendResult.Idle -> false
    }
}
