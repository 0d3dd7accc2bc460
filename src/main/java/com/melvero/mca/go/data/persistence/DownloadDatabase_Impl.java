/*
 * Implements DownloadDatabase as a Room database with a single table, VoDPlayableItem, at schema
 * version 6. createOpenHelper hands Room an open helper whose delegate creates or drops the table.
 * The delegate stores the schema identity hash in room_master_table and checks the on-disk table
 * against the expected column layout. onOpen records the database and starts the invalidation
 * tracker before user callbacks run. downloadDao builds the one DAO lazily, and clearAllTables
 * empties the table and reclaims space.
 */
package com.melvero.mca.go.data.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.dao.VoDPlayableItemDao;
import app.cache.dao.VoDPlayableItemDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  // The field is volatile so that the unlocked first read in downloadDao sees a fully built DAO
  // once another thread has published it.
  public volatile VoDPlayableItemDao _vodPlayableItemDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number 6 is the schema version Room compares with the stored database version to decide
    // whether migrations are needed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must stay in step with the TableInfo columns in onValidateSchema. Any
        // column added, renamed, retyped or changed in nullability here without the matching edit
        // there makes validation fail on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VoDPlayableItem` (`id` INTEGER NOT NULL, `seriesId` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `title` TEXT, `seriesTitle` TEXT, `ageRating` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `movieType` INTEGER, `aftdQualities` INTEGER NOT NULL, `medias` TEXT, `trailers` TEXT, `subtitles` TEXT, `distributor` TEXT, `commercializationType` INTEGER, `transparentProviderType` INTEGER, `providerId` INTEGER NOT NULL, `sourceProductType` INTEGER NOT NULL, `sourceProductId` INTEGER NOT NULL, `defaultLanguageOrders` TEXT, `userQuality` INTEGER NOT NULL, `coverImageUrl` TEXT, `landscapeImageUrl` TEXT, `editorialImageUrl` TEXT, `expirationDate` INTEGER NOT NULL, `licenseEnd` INTEGER NOT NULL, `closingCreditsStartTime` INTEGER NOT NULL, `itemType` INTEGER, `deviceTypesIsPlayback` TEXT, `scheduleId` INTEGER NOT NULL, `pathD2p` TEXT, `sizeD2p` REAL, `subtitleD2p` TEXT, `audioD2p` TEXT, `videoD2p` TEXT, `progressD2p` INTEGER, `progressUpdating` INTEGER, `created_dateD2p` INTEGER, `licence_dateD2p` INTEGER, `error_messageD2p` TEXT, `stateD2p` TEXT, `statesD2p` TEXT, `uxReference` TEXT, `trackId` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, and INSERT OR REPLACE lets re-creation overwrite it.
        // RoomOpenHelper compares this stored value with the first hash passed to its constructor
        // when the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '975f9aa4c11c316eabe85f33b185306b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping happens during destructive migration. Registered callbacks are told afterwards,
        // and mCallbacks may be null when none were added.
        _db.execSQL("DROP TABLE IF EXISTS `VoDPlayableItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this after createAllTables on a fresh database, so callbacks see
        // the tables already in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is started before user callbacks run, so a
        // callback that queries or observes the database finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's full-text sync triggers are removed before any migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity 45 equals the number of columns put below, from id through trackId.
        final HashMap<String, TableInfo.Column> _columnsVoDPlayableItem = new HashMap<String, TableInfo.Column>(45);
        // The arguments are name, SQL type, notNull and primary-key position. id is the only
        // column with position 1, matching PRIMARY KEY(`id`). notNull is true exactly where the
        // CREATE statement says NOT NULL; for example, duration is true and title is false.
        _columnsVoDPlayableItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("seriesId", new TableInfo.Column("seriesId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("seasonNumber", new TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("seriesTitle", new TableInfo.Column("seriesTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("ageRating", new TableInfo.Column("ageRating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("movieType", new TableInfo.Column("movieType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("aftdQualities", new TableInfo.Column("aftdQualities", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("medias", new TableInfo.Column("medias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("trailers", new TableInfo.Column("trailers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("subtitles", new TableInfo.Column("subtitles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("distributor", new TableInfo.Column("distributor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("commercializationType", new TableInfo.Column("commercializationType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("transparentProviderType", new TableInfo.Column("transparentProviderType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("providerId", new TableInfo.Column("providerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("sourceProductType", new TableInfo.Column("sourceProductType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("sourceProductId", new TableInfo.Column("sourceProductId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("defaultLanguageOrders", new TableInfo.Column("defaultLanguageOrders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("userQuality", new TableInfo.Column("userQuality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("coverImageUrl", new TableInfo.Column("coverImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("landscapeImageUrl", new TableInfo.Column("landscapeImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("editorialImageUrl", new TableInfo.Column("editorialImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("expirationDate", new TableInfo.Column("expirationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("licenseEnd", new TableInfo.Column("licenseEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("closingCreditsStartTime", new TableInfo.Column("closingCreditsStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("itemType", new TableInfo.Column("itemType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("deviceTypesIsPlayback", new TableInfo.Column("deviceTypesIsPlayback", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("scheduleId", new TableInfo.Column("scheduleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("pathD2p", new TableInfo.Column("pathD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("sizeD2p", new TableInfo.Column("sizeD2p", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("subtitleD2p", new TableInfo.Column("subtitleD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("audioD2p", new TableInfo.Column("audioD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("videoD2p", new TableInfo.Column("videoD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("progressD2p", new TableInfo.Column("progressD2p", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("progressUpdating", new TableInfo.Column("progressUpdating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("created_dateD2p", new TableInfo.Column("created_dateD2p", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("licence_dateD2p", new TableInfo.Column("licence_dateD2p", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("error_messageD2p", new TableInfo.Column("error_messageD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("stateD2p", new TableInfo.Column("stateD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("statesD2p", new TableInfo.Column("statesD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("uxReference", new TableInfo.Column("uxReference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoDPlayableItem.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected sets of foreign keys and indices are empty. An index or foreign key present
        // on disk therefore makes the comparison below unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoDPlayableItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoDPlayableItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoDPlayableItem = new TableInfo("VoDPlayableItem", _columnsVoDPlayableItem, _foreignKeysVoDPlayableItem, _indicesVoDPlayableItem);
        // TableInfo.read inspects the live table, and equals compares its name, columns, foreign
        // keys and indices with the expected description.
        final TableInfo _existingVoDPlayableItem = TableInfo.read(_db, "VoDPlayableItem");
        if (! _infoVoDPlayableItem.equals(_existingVoDPlayableItem)) {
          // A false result carries both the expected and the found layout, so the exact difference
          // shows up when RoomOpenHelper rejects the open.
          return new RoomOpenHelper.ValidationResult(false, "VoDPlayableItem(com.melvero.mca.go.common.model.VoDPlayableItem).\n"
                  + " Expected:\n" + _infoVoDPlayableItem + "\n"
                  + " Found:\n" + _existingVoDPlayableItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "975f9aa4c11c316eabe85f33b185306b", "f59a1ca979590c76d48d88a19d751b5f");
    // The file name comes from the Room configuration, and the configured factory decides which
    // SQLite open-helper implementation wraps the callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only VoDPlayableItem, and
    // observers of that name are told when it changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VoDPlayableItem");
  }

  @Override
  public void clearAllTables() {
    // Clearing does blocking disk work, so calling it on the main thread is rejected up front.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs inside a Room transaction. If it throws, setTransactionSuccessful is
      // skipped and endTransaction in the finally block rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VoDPlayableItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes pending pages into the main file, and its cursor is closed at
      // once. VACUUM then runs only when no outer transaction is still open, since SQLite cannot
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VoDPlayableItemDao downloadDao() {
    // Double-checked creation: the common path reads the volatile field without locking. The
    // second null check inside the lock stops two threads from each building their own DAO.
    if (_vodPlayableItemDao != null) {
      return _vodPlayableItemDao;
    } else {
      synchronized(this) {
        if(_vodPlayableItemDao == null) {
          _vodPlayableItemDao = new VoDPlayableItemDaoImpl(this);
        }
        return _vodPlayableItemDao;
      }
    }
  }
}
