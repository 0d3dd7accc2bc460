/*
 * Implements StreamDao over the streams table with Room; the constructor prepares the insert
 * adapter and shared delete statements once, and the methods reuse them. Each write hands a
 * Callable to CoroutinesRoom.execute with inTransaction true and wraps its work in
 * beginTransaction, setTransactionSuccessful and endTransaction, so an exception ends the
 * transaction without marking it successful and it rolls back. getStreamsByChannelId is a blocking
 * read that rebuilds LiveStreamEntity objects row by row. The quality, type and drm columns pass
 * through one Converters instance in both directions, so stored ints must match its mappings.
 */
package app.cache.dao2;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.converter2.Converters;
import app.channel.entity.LiveStreamEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class StreamDaoImpl implements StreamDao {
    /**
     * Converters has no fields, so one instance serves both the bind step and row mapping.
     */
    private final Converters converters = new Converters();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<LiveStreamEntity> insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByVersionStatement;

    public StreamDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<LiveStreamEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing key is replaced rather than
                // raising a constraint error, so re-inserting a stream updates it.
                return "INSERT OR REPLACE INTO `streams` (`_id`,`channel_id`,`epg_version`,`url`,`quality`,`type`,`drm`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LiveStreamEntity entity) {
                // Bind indexes are 1-based and follow the column list in createQuery; reordering
                // one requires reordering the other.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getChannelId());
                statement.bindLong(3, entity.getEpgVersion());
                // url is the only column here that may be null, and bindString does not accept
                // null, so that case goes through bindNull.
                if (entity.getUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUrl());
                }
                // The enum getters must return non-null values, because each converter
                // dereferences its argument.
                statement.bindLong(5, StreamDaoImpl.this.converters.qualityTypeToInt(entity.getQuality()));
                statement.bindLong(6, StreamDaoImpl.this.converters.streamingTypeToInt(entity.getType()));
                statement.bindLong(7, StreamDaoImpl.this.converters.drmTypeToInt(entity.getDrmType()));
            }
        };
        // Statement for deleting by channel and version; it is created but never kept.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM streams WHERE channel_id = ? AND epg_version = ?";
            }
        };
        this.deleteByVersionStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM streams WHERE epg_version = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM streams";
            }
        };
    }

    @Override
    public Object insertStreams(final List<LiveStreamEntity> streams, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                StreamDaoImpl.this.database.beginTransaction();
                try {
                    // The adapter binds and executes the same compiled statement once per element,
                    // so the whole list commits or rolls back together.
                    insertionAdapter.insert(streams);
                    StreamDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    StreamDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByEpgVersion(final long epgVersion, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is released in finally after the transaction ends, whether or not
                // the delete succeeded, so it can be reused by later calls.
                SupportSQLiteStatement statement = StreamDaoImpl.this.deleteByVersionStatement.acquire();
                // The single placeholder takes the version, so the delete removes that version's
                // streams across every channel.
                statement.bindLong(1, epgVersion);
                StreamDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    StreamDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    StreamDaoImpl.this.database.endTransaction();
                    StreamDaoImpl.this.deleteByVersionStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAllStreams(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = StreamDaoImpl.this.deleteAllStatement.acquire();
                StreamDaoImpl.this.database.beginTransaction();
                try {
                    // The query has no placeholders, so nothing is bound before clearing the whole
                    // table.
                    statement.executeUpdateDelete();
                    StreamDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    StreamDaoImpl.this.database.endTransaction();
                    StreamDaoImpl.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public List<LiveStreamEntity> getStreamsByChannelId(long channelId) {
        Cursor cursorQuery;
        // The 1 is the placeholder count, so exactly one bind follows; rows come back with the
        // highest quality int first.
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire(
                "SELECT * FROM streams WHERE channel_id = ? ORDER BY quality DESC", 1);
        roomSQLiteQueryAcquire.bindLong(1, channelId);
        // Fails fast if called from inside a suspending Room transaction, since this blocking read
        // does not join it.
        this.database.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        cursorQuery = DBUtil.query(this.database, roomSQLiteQueryAcquire, false, null);
        try {
            // Columns are found by name, so the result of SELECT * can be read in any column
            // order; a missing column throws IllegalArgumentException.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "channel_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "epg_version");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "url");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "quality");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "type");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "drm");
            // Presized to the row count; an unknown channel yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                long rowId = cursorQuery.getLong(columnIndexOrThrow);
                long rowChannelId = cursorQuery.getLong(columnIndexOrThrow2);
                // Arguments follow the column order looked up above, and a null url column comes
                // back as null from getString.
                arrayList.add(new LiveStreamEntity(rowId, rowChannelId, cursorQuery.getLong(columnIndexOrThrow3),
                        cursorQuery.getString(columnIndexOrThrow4),
                        this.converters.intToQualityType(cursorQuery.getInt(columnIndexOrThrow5)),
                        this.converters.intToStreamingType(cursorQuery.getInt(columnIndexOrThrow6)),
                        this.converters.intToDrmType(cursorQuery.getInt(columnIndexOrThrow7))));
            }
            return arrayList;
        } finally {
            // The cursor and query are released even when mapping throws, and release returns the
            // query to Room's shared pool.
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }
}
