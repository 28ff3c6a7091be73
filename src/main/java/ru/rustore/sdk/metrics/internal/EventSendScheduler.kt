package ru.rustore.sdk.metrics.internal

internal class EventSendScheduler(
    private val batchSender: EventBatchSender,
    eventUploader: EventUploader,
    private val taskRunner: TaskRunner,
) {

    /**
     * Sent and rejected batches leave the table, and the next batch may go; a failed batch stays
     * for the next send, and an empty table ends the run.
     */
    fun handle(result: SendResult): Boolean = when (result) {
        is SendResult.Sent -> {
            batchSender.storage.remove(result.values)
            true
        }
        is SendResult.Rejected -> {
            batchSender.storage.remove(result.values)
            taskRunner.submit { "Metrics backend refused ${result.values.size} events; dropped" }
            true
        }
        SendResult.Failed -> {
            taskRunner.submit { "Metrics upload failed; events kept for the next send" }
            false
        }
        SendResult.Idle -> false
    }
}
