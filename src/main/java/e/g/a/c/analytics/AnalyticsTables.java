/*
 * Defines the analytics table's column names and the SQL that creates and drops it; the column
 * order here fixes the indexes that readEvents uses.
 */
package e.g.a.c.analytics;

import android.database.sqlite.SQLiteDatabase;

public final class AnalyticsTables {

    //_____ ANALYTICS PART _____//
    public static final String COL_DATETIME = "_datetime";
    public static final String COL_EVENTTYPE = "_eventtype";
    public static final String COL_DATA = "_data";

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeat calls harmless; only _data may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + AnalyticsDbHelper.TABLE_NAME + " ("
                + " " + COL_DATETIME + " DATETIME NOT NULL "
                + ", " + COL_EVENTTYPE + " TEXT NOT NULL"
                + ", " + COL_DATA + " TEXT "
                + " ) ");

    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + AnalyticsDbHelper.TABLE_NAME);
    }
}
