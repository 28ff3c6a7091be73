package ru.rustore.sdk.metrics.internal

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import ru.rustore.sdk.metrics.MetricsEvent

internal class DatabaseMigrator(
    parser: EventRecordParser,
    private val v1Reader: MigrationV1Reader,
    configHolder: ConfigHolder,
    private val v2Reader: MigrationV2Reader,
) {

    /**
     * Rewrites the version-1 rows in the version-2 form, stamped with the time of the migration;
     * rows that don't parse are dropped. Runs inside onUpgrade's transaction.
     */
    fun migrate(db: SQLiteDatabase) {
        val now = System.currentTimeMillis()
        val events = v1Reader.read(db).map { v2Reader.read(it, now) }
        db.delete(MetricsStorage.TABLE, null, null)
        for (event in events) {
            val payload = EventSerializer.serialize(MetricsEvent(event.eventName, event.eventData, event.eventTimeStamp))
            db.insert(MetricsStorage.TABLE, null, ContentValues().apply {
                put("uuid", event.uuid.value)
                put("metrics_event", payload.toByteArray())
            })
        }
    }
}
