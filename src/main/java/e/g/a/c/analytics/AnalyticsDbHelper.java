/*
 * Opens the SQLite database that stores analytics events and exposes insert, update, delete and
 * query on its single table, whose layout comes from AnalyticsTables. On any version change, up or
 * down, the table is dropped and rebuilt through onCreate, so all stored rows are lost.
 */
package e.g.a.c.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class AnalyticsDbHelper extends SQLiteOpenHelper {

    public static final String tag = AnalyticsDbHelper.class.getSimpleName();

    /* Version control */
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "analytics.db";

    public static final String TABLE_NAME =                 "analytics";


    public AnalyticsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Enable 'write ahead logging' mode
            db.enableWriteAheadLogging();
            // Also set 'read uncommitted' so we can read the database
            // while we have a write transaction open
            db.execSQL("PRAGMA read_uncommitted = true;");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table
        try {
            // Exceptions from table creation are caught below and not rethrown, so a failure here
            // does not reach the caller.
            AnalyticsTables.createTable(db);
            String logMsg = "[onCreate] finish create table " + db;
        } catch (Exception e) {
            String logMsg = "[onCreate] Exception creating db " + e.getMessage();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migrate(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades take the same destructive path as upgrades, in place of SQLiteOpenHelper's
        // default downgrade failure.
        migrate(db, oldVersion, newVersion);
    }

    public final void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Equal versions leave the data untouched; any other pair, for example 1 to 2 or 2 to 1,
        // drops the table and recreates it empty.
        if (oldVersion == newVersion)
            return;
        String logMsg = "Upgrading database from version " + oldVersion + " to " + newVersion + ", destroy all data";

        AnalyticsTables.dropTable(db);

        onCreate(db);

    }

    public int update2(ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(TABLE_NAME, values, where, whereArgs);
    }

    public int delete2(String where, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();

        int rowsDeleted = db.delete(TABLE_NAME, where, whereArgs);
        // When no rows match, callers get -1 rather than 0; otherwise they get the real count.
        if (rowsDeleted == 0) return -1;
        return rowsDeleted;
    }

    public long insert(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // With CONFLICT_REPLACE, a constraint conflict replaces the existing row instead of
        // failing; the result is the new row id, or -1 on error.
        return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor query2(String[] projection,
                         String selection,
                         String[] selectionArgs,
                         String sortOrder) {
        SQLiteDatabase db = getReadableDatabase();

        String orderBy;

        // A null or empty sortOrder falls back to oldest-first order on the datetime column, so
        // query2(null, null, null, "") sorts by "_datetime ASC ".
        if(sortOrder == null || sortOrder.isEmpty()){
            orderBy = AnalyticsTables.COL_DATETIME + " ASC ";
        }else{
            orderBy = sortOrder;
        }
        return db.query(TABLE_NAME, projection, selection, selectionArgs,null, null, orderBy);


    }
}
