/*
 * Keeps TV schedule rows in a SQLite table named program and maps each LiveScheduleEntity to and
 * from its twenty-five columns. The three writes run as suspending calls inside a transaction on
 * Room's executor: batch insert, delete by epg_version and delete all. The reads either block the
 * calling thread or suspend, depending on the method. List, enum and boolean fields are converted
 * on the way in by one shared Converters instance or as 0/1 integers, and restored the same way on
 * the way out. Every query takes a pooled statement, walks its cursor into entities, then closes
 * the cursor and releases the statement in a finally block.
 */
package app.cache.dao2;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.converter2.Converters;
import app.channel.entity.LiveScheduleEntity;

import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType;
import com.melvero.mca.gvpclient.model.type.GenreType;
import com.melvero.mca.gvpclient.model.type.ProgramType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class ProgramDaoImpl implements ProgramDao {
  /**
   * Database that every statement and query in this class runs against; it also supplies
   * transaction control and the executors used by the suspending methods.
   */
  public final RoomDatabase __db;

  /**
   * Holds the compiled insert statement and binds one entity per row into it; only insertPrograms
   * uses it, so the insert SQL and the bind order below must stay in step with each other.
   */
  public final EntityInsertionAdapter<LiveScheduleEntity> __insertionAdapterOfLiveScheduleEntity;

  /**
   * One converter instance shared by binding and by every reader, so a field encoded on insert is
   * decoded by the same rules when read back.
   */
  public final Converters __converters = new Converters();

  /**
   * Reusable compiled delete with one parameter; each use must pair acquire with release so the
   * compiled statement can be handed out again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByEpgVersion;

  /**
   * Reusable compiled delete with no parameters, acquired and released the same way as the delete
   * by version.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllPrograms;

  /**
   * Only builds the three statement holders; their SQL text comes from createQuery when a
   * statement is first acquired, so constructing this object touches no table.
   */
  public ProgramDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter is an anonymous subclass so that createQuery and bind can reach __converters on
    // this instance.
    this.__insertionAdapterOfLiveScheduleEntity = new EntityInsertionAdapter<LiveScheduleEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, a row whose _id or other unique key matches an existing one replaces
        // that row instead of failing the insert, so storing the same schedule again overwrites
        // it. The column order here fixes the placeholder positions 1 to 25 that bind fills.
        return "INSERT OR REPLACE INTO `program` (`_id`,`channel_id`,`epg_version`,`epg_program_id`,`name`,`short_description`,`detail_description`,`start_time`,`end_time`,`age_rating`,`cover_image_url`,`videoframe_image_url`,`banner_image_url`,`epg_network_dvr`,`epg_series_id`,`epg_season_number`,`epg_program_type`,`epg_program_genre`,`cpvr_disable`,`forbidden_technology`,`channel_maps`,`descriptors`,`blackout_target`,`blackout_area`,`mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all twenty-five placeholders for one entity; each index must match the column at the
      // same position in the insert text, because a shift by one would silently store values in
      // the wrong columns.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LiveScheduleEntity entity) {
        // The entity's own id is stored as given, so callers decide the primary key and a repeated
        // id replaces the earlier row.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getChannelId());
        statement.bindLong(3, entity.getEpgVersion());
        statement.bindLong(4, entity.getEpgProgramId());
        // Each nullable text column goes through a null check like this one, so a missing value is
        // stored as SQL NULL rather than being handed to bindString.
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShortDescription());
        }
        if (entity.getDetailDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDetailDescription());
        }
        // Start and end times are stored as raw longs with no unit conversion; the time queries
        // below compare them directly against the caller's values, so both must use the same unit.
        statement.bindLong(8, entity.getStartTime());
        statement.bindLong(9, entity.getEndTime());
        statement.bindLong(10, entity.getAgeRating());
        if (entity.getCoverImageUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCoverImageUrl());
        }
        if (entity.getVideoFrameImageUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getVideoFrameImageUrl());
        }
        if (entity.getBannerImageUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getBannerImageUrl());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers below turn any nonzero value back into true.
        _tmp = entity.isEpgNetworkDvr() ? 1 : 0;
        statement.bindLong(14, _tmp);
        statement.bindLong(15, entity.getEpgSeriesId());
        statement.bindLong(16, entity.getEpgSeasonNumber());
        final String _tmp_1;
        // The whole program type list is flattened into one string by the converter; if the
        // converter returns null, the column is stored as NULL.
        _tmp_1 = __converters.programTypesToString(entity.getProgramTypes());
        if (_tmp_1 == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, _tmp_1);
        }
        final String _tmp_2;
        // The genre list is flattened to one string the same way, and stringToGenreTypes reverses
        // it on read.
        _tmp_2 = __converters.genreTypesToString(entity.getProgramGenres());
        if (_tmp_2 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_2);
        }
        final int _tmp_3;
        // Same 1/0 encoding as the network DVR flag.
        _tmp_3 = entity.isCpvrDisable() ? 1 : 0;
        statement.bindLong(19, _tmp_3);
        // The forbidden technology value is converted to an integer code and bound with no null
        // branch, so the converter alone decides how any value maps.
        statement.bindLong(20, __converters.forbiddenTechnologyTypeToInt(entity.getForbiddenTechnology()));
        if (entity.getChannelMaps() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getChannelMaps());
        }
        if (entity.getDescriptors() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getDescriptors());
        }
        if (entity.getBlackoutTargets() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getBlackoutTargets());
        }
        if (entity.getBlackoutArea() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getBlackoutArea());
        }
        // The channel mode is stored as an integer code; intToChannelMode turns it back into a
        // LiveChannelMode on read.
        statement.bindLong(25, __converters.channelModeToInt(entity.getMode()));
      }
    };
    this.__preparedStmtOfDeleteByEpgVersion = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row with the given epg_version across all channels in one statement.
        final String _query = "DELETE FROM program WHERE epg_version = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPrograms = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table.
        final String _query = "DELETE FROM program";
        return _query;
      }
    };
  }

  /**
   * Suspending batch insert; passing true makes Room run the callable on its transaction executor.
   * The returned row ids come back in the same order as the input list.
   */
  @Override
  public Object insertPrograms(final List<LiveScheduleEntity> programs,
      Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() throws Exception {
        // The explicit transaction makes the batch all or nothing: if any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows this call had
        // already written.
        __db.beginTransaction();
        try {
          // Runs the single compiled insert once per entity and collects each new row id.
          final List<Long> _result = __insertionAdapterOfLiveScheduleEntity.insertAndReturnIdsList(programs);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs whether the batch succeeded or failed; it commits only when the transaction was
          // marked successful.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking lookup of every row on one channel whose half-open interval contains the timestamp,
   * meaning start_time <= t < end_time. For a program from 10 to 20, t = 10 and t = 19 match but t
   * = 20 does not. Overlapping rows on the same channel are all returned, earliest start first.
   */
  @Override
  public List<LiveScheduleEntity> getProgramsAtTime(final long channelId, final long timestamp) {
    final String _sql = "SELECT * FROM program WHERE channel_id = ? AND start_time <= ? AND end_time > ? ORDER BY start_time ASC";
    // Takes a pooled query sized for three arguments; the finally block must release it so it goes
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    // Placeholders are positional, so the same timestamp is bound twice: once for the start_time
    // test and once for the end_time test.
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timestamp);
    // Room throws here if the thread is inside a suspending transaction, because a blocking query
    // there could not take part in it.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query runs to completion once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, not once per row; a renamed column
      // makes this throw, so names here must follow the table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
      final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
      final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
      final int _cursorIndexOfEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
      final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
      final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
      final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
      final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
      final int _cursorIndexOfCpvrDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
      final int _cursorIndexOfForbiddenTechnology = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
      final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
      final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
      final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
      final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      // The list is sized from the row count, so it is filled with no regrowth.
      final List<LiveScheduleEntity> _result = new ArrayList<LiveScheduleEntity>(_cursor.getCount());
      // Each row becomes a new entity, reversing the encodings used in bind column by column.
      while (_cursor.moveToNext()) {
        final LiveScheduleEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final long _tmpEpgVersion;
        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
        final long _tmpEpgProgramId;
        _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
        final String _tmpName;
        // A NULL text column comes back as a null String, so the nullable fields stay null after a
        // round trip.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortDescription;
        _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        final String _tmpDetailDescription;
        _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRating;
        // Age rating is read as a long, matching the bindLong used when the row was written.
        _tmpAgeRating = _cursor.getLong(_cursorIndexOfAgeRating);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final String _tmpBannerImageUrl;
        _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgNetworkDvr);
        // Any nonzero stored value counts as true; this mirrors the 1/0 written by bind.
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        // Season number is read as an int while series id is read as a long, following the
        // entity's field types.
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        // The stored string, or null for a NULL column, is handed to the converter, which alone
        // decides the resulting list.
        _tmpProgramTypes = __converters.stringToProgramTypes(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.stringToGenreTypes(_tmp_2);
        final boolean _tmpCpvrDisable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCpvrDisable);
        _tmpCpvrDisable = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTechnology;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTechnology);
        // Reverses the integer code written by forbiddenTechnologyTypeToInt.
        _tmpForbiddenTechnology = __converters.intToForbiddenTechnologyType(_tmp_4);
        final String _tmpChannelMaps;
        _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
        final String _tmpDescriptors;
        _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
        final String _tmpBlackoutTargets;
        _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        final String _tmpBlackoutArea;
        _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        final LiveChannelMode _tmpMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
        _tmpMode = __converters.intToChannelMode(_tmp_5);
        // The constructor arguments are positional and several share the type long, so swapping
        // two of them, such as start and end time, would still compile but build wrong entities.
        _item = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRating,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpCpvrDisable,_tmpForbiddenTechnology,_tmpChannelMaps,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode);
        _result.add(_item);
      }
      // With no matching rows this returns an empty list, not null.
      return _result;
    } finally {
      // Cursor close and statement release both run even when a converter throws during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Suspending delete of all rows with the given epg_version, run on the transaction executor.
   */
  @Override
  public Object deleteByEpgVersion(final long version, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Returns the shared compiled statement if no other caller holds it, or a fresh one
        // otherwise; the release in finally undoes this.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEpgVersion.acquire();
        int _argIndex = 1;
        // The version is bound before the transaction starts; only the delete itself runs inside
        // it.
        _stmt.bindLong(_argIndex, version);
        __db.beginTransaction();
        try {
          // The count of deleted rows is discarded, so callers get Unit and cannot tell whether
          // any row matched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release follows endTransaction and runs even if the delete threw, returning the
          // statement for the next call.
          __preparedStmtOfDeleteByEpgVersion.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Suspending delete of every row, following the same acquire, transaction and release order as
   * deleteByEpgVersion.
   */
  @Override
  public Object deleteAllPrograms(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPrograms.acquire();
        __db.beginTransaction();
        try {
          // No arguments are bound, because the delete text has no placeholders.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllPrograms.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Blocking overlap search on one channel, ordered by start time. A row matches when the window
   * start or end falls inside the row, using inclusive BETWEEN, or when the row starts at or after
   * the window start and ends before the window end. With a program from 10 to 20: a window from
   * 15 to 30 matches on its start, a window from 5 to 25 matches by containment, and a window from
   * 20 to 30 matches because 20 is within BETWEEN 10 AND 20.
   */
  @Override
  public List<LiveScheduleEntity> getProgramsInRange(final long channelId, final long startTime,
      final long endTime) {
    // The outer parentheses keep the channel filter applied to all three alternatives; AND binds
    // tighter than OR, so without them only the first alternative would be limited to the channel.
    final String _sql = "SELECT * FROM program WHERE channel_id = ? AND ((? BETWEEN start_time AND end_time) OR (? BETWEEN start_time AND end_time) OR (start_time >= ? AND end_time < ?)) ORDER BY start_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Five positional arguments in this order: channel, window start, window end, window start
    // again and window end again, matching the placeholders from left to right.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTime);
    // Blocking read, so it carries the same guard against a suspending transaction on the calling
    // thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Index lookups repeat per method because each query owns its cursor; all of them read the
      // full row through SELECT *.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
      final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
      final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
      final int _cursorIndexOfEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
      final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
      final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
      final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
      final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
      final int _cursorIndexOfCpvrDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
      final int _cursorIndexOfForbiddenTechnology = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
      final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
      final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
      final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
      final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      // Rows arrive sorted by start_time from SQL; the loop keeps that order.
      final List<LiveScheduleEntity> _result = new ArrayList<LiveScheduleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveScheduleEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final long _tmpEpgVersion;
        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
        final long _tmpEpgProgramId;
        _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortDescription;
        _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        final String _tmpDetailDescription;
        _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRating;
        _tmpAgeRating = _cursor.getLong(_cursorIndexOfAgeRating);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final String _tmpBannerImageUrl;
        _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgNetworkDvr);
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        // Same decoding as the other readers, so an entity looks identical no matter which query
        // returned it.
        _tmpProgramTypes = __converters.stringToProgramTypes(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.stringToGenreTypes(_tmp_2);
        final boolean _tmpCpvrDisable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCpvrDisable);
        _tmpCpvrDisable = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTechnology;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTechnology);
        _tmpForbiddenTechnology = __converters.intToForbiddenTechnologyType(_tmp_4);
        final String _tmpChannelMaps;
        _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
        final String _tmpDescriptors;
        _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
        final String _tmpBlackoutTargets;
        _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        final String _tmpBlackoutArea;
        _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        final LiveChannelMode _tmpMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
        _tmpMode = __converters.intToChannelMode(_tmp_5);
        // Built with the same positional argument order as every other reader in this class.
        _item = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRating,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpCpvrDisable,_tmpForbiddenTechnology,_tmpChannelMaps,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode);
        _result.add(_item);
      }
      // Empty list when nothing on the channel overlaps the window.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same half-open test as getProgramsAtTime, but LIMIT 1 keeps only the earliest-starting match;
   * returns null when the channel has nothing airing at the timestamp.
   */
  @Override
  public LiveScheduleEntity getCurrentProgram(final long channelId, final long timestamp) {
    final String _sql = "SELECT * FROM program WHERE channel_id = ? AND start_time <= ? AND end_time > ? ORDER BY start_time ASC LIMIT 1";
    // Three arguments: channel, then the timestamp for the start_time test and again for the
    // end_time test.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
      final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
      final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
      final int _cursorIndexOfEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
      final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
      final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
      final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
      final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
      final int _cursorIndexOfCpvrDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
      final int _cursorIndexOfForbiddenTechnology = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
      final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
      final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
      final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
      final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final LiveScheduleEntity _result;
      // moveToFirst is false on an empty result, which selects the null branch below.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final long _tmpEpgVersion;
        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
        final long _tmpEpgProgramId;
        _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortDescription;
        _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        final String _tmpDetailDescription;
        _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRating;
        _tmpAgeRating = _cursor.getLong(_cursorIndexOfAgeRating);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final String _tmpBannerImageUrl;
        _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgNetworkDvr);
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        // The first row is decoded exactly as in the list queries; LIMIT 1 ensures no later row
        // exists.
        _tmpProgramTypes = __converters.stringToProgramTypes(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.stringToGenreTypes(_tmp_2);
        final boolean _tmpCpvrDisable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCpvrDisable);
        _tmpCpvrDisable = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTechnology;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTechnology);
        _tmpForbiddenTechnology = __converters.intToForbiddenTechnologyType(_tmp_4);
        final String _tmpChannelMaps;
        _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
        final String _tmpDescriptors;
        _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
        final String _tmpBlackoutTargets;
        _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        final String _tmpBlackoutArea;
        _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        final LiveChannelMode _tmpMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
        _tmpMode = __converters.intToChannelMode(_tmp_5);
        _result = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRating,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpCpvrDisable,_tmpForbiddenTechnology,_tmpChannelMaps,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode);
      } else {
        // Null signals that no program airs at the timestamp, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Suspending overlap search across all channels, limited to the listed program types. The SQL is
   * assembled here because the IN list grows with the number of types, and results are ordered by
   * start time, then by channel.
   */
  @Override
  public Object getProgramsByTypesInRange(final List<? extends ProgramType> programTypes,
      final long startTime, final long endTime,
      Continuation<? super List<LiveScheduleEntity>> $completion) {
    // The text is built piece by piece so the number of IN placeholders can follow the list size;
    // the four time placeholders come after it.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM program WHERE epg_program_type IN (");
    // With zero types the clause becomes IN (), which SQLite accepts and which matches no row, so
    // the result is an empty list.
    final int _inputSize = programTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" BETWEEN start_time AND end_time) OR (");
    _stringBuilder.append("?");
    _stringBuilder.append(" BETWEEN start_time AND end_time) OR (start_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND end_time < ");
    _stringBuilder.append("?");
    _stringBuilder.append(")) ORDER BY start_time ASC, channel_id ASC");
    final String _sql = _stringBuilder.toString();
    // Four extra arguments for the window start, end, start and end, added after one argument per
    // type.
    final int _argCount = _inputSize + 4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (ProgramType _item : programTypes) {
      final int _tmp;
      // Each requested type is bound as the integer code from programTypeToInt, one per
      // placeholder, in list order.
      _tmp = __converters.programTypeToInt(_item);
      _statement.bindLong(_argIndex, _tmp);
      _argIndex++;
    }
    // Time argument positions are computed from the list size: with two types they land at 3, 4, 5
    // and 6, after the types at 1 and 2.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 1 + _inputSize + 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 1 + _inputSize + 2 + 1;
    _statement.bindLong(_argIndex, endTime);
    // Passing false runs the read outside any transaction on Room's query executor; binding was
    // completed before this, on the calling thread.
    return CoroutinesRoom.execute(__db, false, new Callable<List<LiveScheduleEntity>>() {
      @Override
      @NonNull
      public List<LiveScheduleEntity> call() throws Exception {
        // The cursor is opened only when the executor runs the callable, not when the method is
        // called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
          final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
          final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
          final int _cursorIndexOfEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
          final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
          final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
          final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
          final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
          final int _cursorIndexOfCpvrDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
          final int _cursorIndexOfForbiddenTechnology = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
          final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
          final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
          final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
          final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final List<LiveScheduleEntity> _result = new ArrayList<LiveScheduleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveScheduleEntity _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpEpgVersion;
            _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
            final long _tmpEpgProgramId;
            _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpShortDescription;
            _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            final String _tmpDetailDescription;
            _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final long _tmpAgeRating;
            _tmpAgeRating = _cursor.getLong(_cursorIndexOfAgeRating);
            final String _tmpCoverImageUrl;
            _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            final String _tmpVideoFrameImageUrl;
            _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
            final String _tmpBannerImageUrl;
            _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
            final boolean _tmpIsEpgNetworkDvr;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEpgNetworkDvr);
            _tmpIsEpgNetworkDvr = _tmp != 0;
            final long _tmpEpgSeriesId;
            _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
            final int _tmpEpgSeasonNumber;
            _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
            final List<ProgramType> _tmpProgramTypes;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
            _tmpProgramTypes = __converters.stringToProgramTypes(_tmp_1);
            final List<GenreType> _tmpProgramGenres;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
            _tmpProgramGenres = __converters.stringToGenreTypes(_tmp_2);
            final boolean _tmpCpvrDisable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCpvrDisable);
            _tmpCpvrDisable = _tmp_3 != 0;
            final ForbiddenTechnologyType _tmpForbiddenTechnology;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTechnology);
            _tmpForbiddenTechnology = __converters.intToForbiddenTechnologyType(_tmp_4);
            final String _tmpChannelMaps;
            _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
            final String _tmpDescriptors;
            _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
            final String _tmpBlackoutTargets;
            _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
            final String _tmpBlackoutArea;
            _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
            final LiveChannelMode _tmpMode;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
            _tmpMode = __converters.intToChannelMode(_tmp_5);
            _item_1 = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRating,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpCpvrDisable,_tmpForbiddenTechnology,_tmpChannelMaps,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released inside the callable because the query outlives this method's
          // return and is only used when the executor runs it.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Suspending version of the same three-way overlap test, with no channel or type filter, so
   * every overlapping row in the table is returned, ordered by start time, then by channel.
   */
  @Override
  public Object getProgramsOverlapping(final long startTime, final long endTime,
      Continuation<? super List<LiveScheduleEntity>> $completion) {
    // Unlike getProgramsInRange there is no channel clause, so the alternatives need no outer
    // grouping.
    final String _sql = "SELECT * FROM program WHERE (? BETWEEN start_time AND end_time) OR (? BETWEEN start_time AND end_time) OR (start_time >= ? AND end_time < ?) ORDER BY start_time ASC, channel_id ASC";
    // Four positional arguments: window start, window end, window start again and window end
    // again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    // Read-only work on the query executor, as in getProgramsByTypesInRange.
    return CoroutinesRoom.execute(__db, false, new Callable<List<LiveScheduleEntity>>() {
      @Override
      @NonNull
      public List<LiveScheduleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
          final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
          final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
          final int _cursorIndexOfEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
          final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
          final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
          final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
          final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
          final int _cursorIndexOfCpvrDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
          final int _cursorIndexOfForbiddenTechnology = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
          final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
          final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
          final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
          final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          // Capacity comes from the row count, which may span every channel in the table.
          final List<LiveScheduleEntity> _result = new ArrayList<LiveScheduleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveScheduleEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final long _tmpEpgVersion;
            _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
            final long _tmpEpgProgramId;
            _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpShortDescription;
            _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            final String _tmpDetailDescription;
            _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final long _tmpAgeRating;
            _tmpAgeRating = _cursor.getLong(_cursorIndexOfAgeRating);
            final String _tmpCoverImageUrl;
            _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            final String _tmpVideoFrameImageUrl;
            _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
            final String _tmpBannerImageUrl;
            _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
            final boolean _tmpIsEpgNetworkDvr;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEpgNetworkDvr);
            _tmpIsEpgNetworkDvr = _tmp != 0;
            final long _tmpEpgSeriesId;
            _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
            final int _tmpEpgSeasonNumber;
            _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
            final List<ProgramType> _tmpProgramTypes;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
            _tmpProgramTypes = __converters.stringToProgramTypes(_tmp_1);
            final List<GenreType> _tmpProgramGenres;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
            _tmpProgramGenres = __converters.stringToGenreTypes(_tmp_2);
            final boolean _tmpCpvrDisable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCpvrDisable);
            _tmpCpvrDisable = _tmp_3 != 0;
            final ForbiddenTechnologyType _tmpForbiddenTechnology;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTechnology);
            _tmpForbiddenTechnology = __converters.intToForbiddenTechnologyType(_tmp_4);
            final String _tmpChannelMaps;
            _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
            final String _tmpDescriptors;
            _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
            final String _tmpBlackoutTargets;
            _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
            final String _tmpBlackoutArea;
            _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
            final LiveChannelMode _tmpMode;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
            _tmpMode = __converters.intToChannelMode(_tmp_5);
            // Decoded with the same field order and conversions as the blocking readers.
            _item = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRating,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpCpvrDisable,_tmpForbiddenTechnology,_tmpChannelMaps,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released on the executor thread once the cursor is closed, on both success and
          // failure.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking lookup by primary key; returns the matching row or null when the id is absent.
   */
  @Override
  public LiveScheduleEntity getProgramById(final long id) {
    // Filtering on _id leaves at most one row when _id is the key, so the ORDER BY and LIMIT do
    // not change the result.
    final String _sql = "SELECT * FROM program WHERE _id = ? ORDER BY start_time ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
      final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
      final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
      final int _cursorIndexOfEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
      final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
      final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
      final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
      final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
      final int _cursorIndexOfCpvrDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
      final int _cursorIndexOfForbiddenTechnology = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
      final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
      final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
      final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
      final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final LiveScheduleEntity _result;
      // A missing id leaves the cursor empty, so moveToFirst fails and the null branch is taken.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final long _tmpEpgVersion;
        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
        final long _tmpEpgProgramId;
        _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortDescription;
        _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        final String _tmpDetailDescription;
        _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRating;
        _tmpAgeRating = _cursor.getLong(_cursorIndexOfAgeRating);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final String _tmpBannerImageUrl;
        _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgNetworkDvr);
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        _tmpProgramTypes = __converters.stringToProgramTypes(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.stringToGenreTypes(_tmp_2);
        final boolean _tmpCpvrDisable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCpvrDisable);
        _tmpCpvrDisable = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTechnology;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTechnology);
        _tmpForbiddenTechnology = __converters.intToForbiddenTechnologyType(_tmp_4);
        final String _tmpChannelMaps;
        _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
        final String _tmpDescriptors;
        _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
        final String _tmpBlackoutTargets;
        _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        final String _tmpBlackoutArea;
        _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        final LiveChannelMode _tmpMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
        _tmpMode = __converters.intToChannelMode(_tmp_5);
        _result = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRating,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpCpvrDisable,_tmpForbiddenTechnology,_tmpChannelMaps,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode);
      } else {
        // Null tells the caller that no row has this id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking query for the latest end_time among the given channels, built with one placeholder
   * per id. For ids [4, 7] the clause becomes IN (?,?).
   */
  @Override
  public long getMaxEndTimeForChannels(final List<Long> channelIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT MAX(end_time) FROM program WHERE channel_id IN (");
    final int _inputSize = channelIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // MAX yields a single aggregate row, so this ORDER BY does not affect which value is returned.
    _stringBuilder.append(") ORDER BY epg_version DESC");
    final String _sql = _stringBuilder.toString();
    // One argument per channel id and no others.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : channelIds) {
      // A null id is bound as SQL NULL, which equals nothing, so it adds no rows to the maximum.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // An aggregate over no matching rows still yields one row holding NULL, so the 0 fallback
      // applies only if the cursor has no row at all.
      if (_cursor.moveToFirst()) {
        // The single MAX value sits in column 0, since the query selects nothing else.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking query for the latest end_time in the whole table, read the same way as the
   * per-channel version.
   */
  @Override
  public long getMaxEndTime() {
    // No arguments, so the pooled query below is acquired with a count of zero.
    final String _sql = "SELECT MAX(end_time) FROM program ORDER BY epg_version DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // As in the per-channel query, an empty table still yields one aggregate row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup of up to limit rows on one channel whose interval contains currentTime.
   * BETWEEN is inclusive at both ends, so a program from 10 to 20 matches at t = 20 here, while
   * getProgramsAtTime excludes it.
   */
  @Override
  public List<LiveScheduleEntity> getCurrentProgramsLimited(final long channelId,
      final long currentTime, final int limit) {
    // LIMIT takes a bound parameter: a limit of 0 returns no rows, and in SQLite a negative limit
    // removes the upper bound.
    final String _sql = "SELECT * FROM program WHERE channel_id = ? AND (? BETWEEN start_time AND end_time) ORDER BY start_time ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 3;
    // The int limit is widened to a long for binding.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
      final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_description");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfVideoFrameImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoframe_image_url");
      final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image_url");
      final int _cursorIndexOfEpgNetworkDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_network_dvr");
      final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_series_id");
      final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_season_number");
      final int _cursorIndexOfProgramTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_type");
      final int _cursorIndexOfProgramGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_program_genre");
      final int _cursorIndexOfCpvrDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "cpvr_disable");
      final int _cursorIndexOfForbiddenTechnology = CursorUtil.getColumnIndexOrThrow(_cursor, "forbidden_technology");
      final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
      final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptors");
      final int _cursorIndexOfBlackoutTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_target");
      final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndexOrThrow(_cursor, "blackout_area");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      // The row count here is at most the limit.
      final List<LiveScheduleEntity> _result = new ArrayList<LiveScheduleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LiveScheduleEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChannelId;
        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
        final long _tmpEpgVersion;
        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
        final long _tmpEpgProgramId;
        _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortDescription;
        _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        final String _tmpDetailDescription;
        _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpAgeRating;
        _tmpAgeRating = _cursor.getLong(_cursorIndexOfAgeRating);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpVideoFrameImageUrl;
        _tmpVideoFrameImageUrl = _cursor.getString(_cursorIndexOfVideoFrameImageUrl);
        final String _tmpBannerImageUrl;
        _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
        final boolean _tmpIsEpgNetworkDvr;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEpgNetworkDvr);
        _tmpIsEpgNetworkDvr = _tmp != 0;
        final long _tmpEpgSeriesId;
        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
        final int _tmpEpgSeasonNumber;
        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
        final List<ProgramType> _tmpProgramTypes;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgramTypes);
        // Program types are decoded the same way as in every other reader.
        _tmpProgramTypes = __converters.stringToProgramTypes(_tmp_1);
        final List<GenreType> _tmpProgramGenres;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfProgramGenres);
        _tmpProgramGenres = __converters.stringToGenreTypes(_tmp_2);
        final boolean _tmpCpvrDisable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCpvrDisable);
        _tmpCpvrDisable = _tmp_3 != 0;
        final ForbiddenTechnologyType _tmpForbiddenTechnology;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfForbiddenTechnology);
        _tmpForbiddenTechnology = __converters.intToForbiddenTechnologyType(_tmp_4);
        final String _tmpChannelMaps;
        _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
        final String _tmpDescriptors;
        _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
        final String _tmpBlackoutTargets;
        _tmpBlackoutTargets = _cursor.getString(_cursorIndexOfBlackoutTargets);
        final String _tmpBlackoutArea;
        _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
        final LiveChannelMode _tmpMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMode);
        _tmpMode = __converters.intToChannelMode(_tmp_5);
        _item = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRating,_tmpCoverImageUrl,_tmpVideoFrameImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpProgramTypes,_tmpProgramGenres,_tmpCpvrDisable,_tmpForbiddenTechnology,_tmpChannelMaps,_tmpDescriptors,_tmpBlackoutTargets,_tmpBlackoutArea,_tmpMode);
        _result.add(_item);
      }
      // Rows come back in start_time order and are cut off after limit entries.
      return _result;
    } finally {
      // Cleanup runs even when decoding a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
