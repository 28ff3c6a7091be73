/*
 * Writes and deletes stored metrics rows, running each call as one transaction on the writable
 * database.
 */
package ru.rustore.sdk.metrics.internal

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * The event table in MetricsEvent.db: stored events are saved, and handled ones removed by uuid.
 */
internal class MetricsStorage(
    private val databaseHelper: MetricsDatabaseHelper,
    private val taskRunner: TaskRunner,
) {

    /**
     * The database is opened on first use rather than at construction, so creating the storage
     * does no disk work.
     */
    @JvmField
    val database: Lazy<SQLiteDatabase> = lazy { databaseHelper.writableDatabase }

    @JvmField
    val batchHandler = BatchHandler()

    inner class BatchHandler {
        // Forwards the message builder to the outer storage's taskRunner.
        fun handle(message: () -> String) = taskRunner.submit(message)
    }

    fun save(events: List<StoredEvent>) = inTransaction {
        for (event in events) {
            insert(TABLE, null, ContentValues().apply {
                put("uuid", event.uuid)
                put("metrics_event", event.payload)
            })
        }
    }

    /**
     * Deleting a uuid that is no longer in the table changes nothing, so duplicate uuids in the
     * list do no harm.
     */
    fun remove(uuids: List<MetricsEventUuid>) = inTransaction {
        for (uuid in uuids) {
            delete(TABLE, "uuid = ?", arrayOf(uuid.value))
        }
    }

    /**
     * If block throws, setTransactionSuccessful is skipped and endTransaction rolls back every row
     * of the call.
     */
    private fun inTransaction(block: SQLiteDatabase.() -> Unit) {
        val db = database.value
        db.beginTransaction()
        try {
            db.block()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        const val TABLE = "metrics_event_table"
    }
}
