package ru.rustore.sdk.metrics.internal

import android.database.sqlite.SQLiteDatabase

internal class MigrationV1Reader {

    /**
     * Reads every version-1 row (name and data, no time); rows that don't parse are left out.
     */
    fun read(db: SQLiteDatabase): List<MigrationDtoVer1> =
        db.rawQuery("SELECT uuid, metrics_event FROM ${MetricsStorage.TABLE}", null).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    runCatching {
                        EventRecordParser.parseEvent(cursor.getString(0), cursor.getBlob(1).decodeToString())
                    }.onSuccess(::add)
                }
            }
        }
}
