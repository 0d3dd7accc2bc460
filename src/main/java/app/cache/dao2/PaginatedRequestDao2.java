/*
 * Room data access for the paginated_requests table: it stores one entity per call, clears the
 * whole table, and looks up a single entity by its _id. The two writes are suspending and run
 * through CoroutinesRoom inside a database transaction. They use an insertion adapter and a shared
 * delete statement, both built once in the constructor. The read is blocking and builds its query
 * on each call, and all three share the one RoomDatabase passed in.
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

import app.channel.entity.PaginatedRequestEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PaginatedRequestDao2 implements PaginatedRequestDao {
  public final RoomDatabase database;

  /**
   * Because it uses INSERT OR REPLACE, a row that conflicts on any unique constraint is replaced
   * instead of the insert failing.
   */
  public final EntityInsertionAdapter<PaginatedRequestEntity> insertionAdapter;

  /**
   * Compiled once and reused for every clear, so each use must acquire it and then release it.
   */
  public final SharedSQLiteStatement deleteStatement;

  public PaginatedRequestDao2(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PaginatedRequestEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `paginated_requests` (`_id`,`datetime`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PaginatedRequestEntity entity) {
        // A null id is bound as SQL NULL, so bindString is never given null.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getDatetime());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM paginated_requests ";
        return _query;
      }
    };
  }

  @Override
  public Object insertPaginatedRequest(final PaginatedRequestEntity entity,
      final Continuation<? super Unit> continuation) {
    // Passing true runs the callable on Room's transaction executor, and the result comes back
    // through the continuation, so callers suspend instead of blocking.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertionAdapter.insert(entity);
          // If this mark is not reached, for example because insert throws, endTransaction rolls
          // the insert back.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllPaginatedRequests(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement is acquired before the transaction and released in the finally block, so
        // it goes back to the shared holder even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public PaginatedRequestEntity getPaginatedRequest(String id) {
    final String _sql = "SELECT * FROM paginated_requests WHERE _id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and since "_id = NULL" is never true in SQL, no row matches and the
    // method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // This blocking read is guarded by Room's check against being called from within a suspending
    // transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      final PaginatedRequestEntity _result;
      // LIMIT 1 and moveToFirst read at most the first row, and an empty cursor yields null.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpDatetime;
        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
        _result = new PaginatedRequestEntity(_tmpId,_tmpDatetime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
