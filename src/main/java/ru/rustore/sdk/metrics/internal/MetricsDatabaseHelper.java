/*
 * Opens the SQLite database of stored metrics events at schema version 2. It creates the table on
 * a fresh install and delegates a 1-to-2 upgrade to DatabaseMigrator.
 */
package ru.rustore.sdk.metrics.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MetricsDatabaseHelper extends SQLiteOpenHelper {
    public final DatabaseMigrator migrator;

    public MetricsDatabaseHelper(Context context, DatabaseMigrator migrator) {
        super(context, "MetricsEvent.db", null, 2);
        this.migrator = migrator;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The uuid column fits the 36-character text form of a UUID, and the index speeds lookups
        // by uuid.
        db.execSQL("CREATE TABLE IF NOT EXISTS metrics_event_table (\n    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n    uuid VARCHAR(36),\n    metrics_event BLOB);");
        db.execSQL("CREATE INDEX IF NOT EXISTS uuid_index\n    ON metrics_event_table(uuid)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any other version pair, or a null db, does nothing.
        if (oldVersion == 1 && newVersion == 2 && db != null) {
            this.migrator.migrate(db);
        }
    }
}
