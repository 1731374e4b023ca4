/*
 * Opens the SQLite file stats.db at schema version 1 and creates its single battery history table.
 * The table and column names come from StatsContract.Battery, so the provider's queries and
 * inserts share them.
 */
package org.lansaza.lib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database behind StatsProvider.
 */
public class StatsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "stats.db";
    private static final int DB_VERSION = 1;

    public StatsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the id, timestamp and level must be given on insert; plug state, status,
        // temperature and voltage become 0 when omitted. AUTOINCREMENT means an id is never reused
        // after its row is deleted.
        db.execSQL("CREATE TABLE " + StatsContract.Battery.TABLE + " ("
                + StatsContract.Battery.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + StatsContract.Battery.COLUMN_TIMESTAMP + " INTEGER NOT NULL, "
                + StatsContract.Battery.COLUMN_LEVEL + " INTEGER NOT NULL, "
                + StatsContract.Battery.COLUMN_PLUGGED + " INTEGER NOT NULL DEFAULT 0, "
                + StatsContract.Battery.COLUMN_STATUS + " INTEGER NOT NULL DEFAULT 0, "
                + StatsContract.Battery.COLUMN_TEMPERATURE + " REAL NOT NULL DEFAULT 0, "
                + StatsContract.Battery.COLUMN_VOLTAGE + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored battery history is lost; onCreate then
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + StatsContract.Battery.TABLE);
        onCreate(db);
    }
}
