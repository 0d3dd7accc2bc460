/*
 * Implements a Room database over four SQLite tables: channel, program, streams and
 * paginated_requests. Room calls createOpenHelper with its configuration, and the returned helper
 * drives the anonymous delegate. The delegate creates the tables on a fresh file, drops them for
 * destructive migration, forwards lifecycle events to any registered callbacks, and checks on each
 * open that the stored schema matches the expected one. createInvalidationTracker names the same
 * four tables so observers hear about writes to them. The four DAO accessors each build one DAO on
 * first use and return that same instance after, all tied to this database.
 */
package com.melvero.mca.gvpclient.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.dao2.ChannelDao;
import app.cache.dao2.ChannelDaoImpl;
import app.cache.dao2.ProgramDao;
import app.cache.dao2.ProgramDaoImpl;
import app.cache.dao2.StreamDao;
import app.cache.dao2.StreamDaoImpl;
import app.cache.dao2.PaginatedRequestDao;
import app.cache.dao2.PaginatedRequestDao2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class EPGRoomDatabase_Impl extends EPGRoomDatabase {
    /**
     * Built on the first channelDao() call. The field is volatile so the unlocked read in the
     * accessor sees a fully constructed object.
     */
    public volatile ChannelDao channelDao;

    public volatile ProgramDao programDao;

    public volatile StreamDao streamsDao;

    public volatile PaginatedRequestDao paginatedRequestDao;

    /**
     * Empties all four tables in one transaction and then compacts the file. Because of
     * assertNotMainThread it throws if called on the main thread.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The deletes share one transaction, so a failure partway through rolls them all back
            // and leaves no table half cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `channel`");
            _db.execSQL("DELETE FROM `program`");
            _db.execSQL("DELETE FROM `streams`");
            _db.execSQL("DELETE FROM `paginated_requests`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction even if a delete threw. The full WAL checkpoint writes
            // logged pages back into the main file before VACUUM rebuilds it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside an open transaction. If the caller wrapped this call in
            // an outer transaction, the database is still in one here, so the compaction is
            // skipped and only the rows are removed.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Both maps are empty because the schema has no FTS shadow tables and no views. The trailing
     * names are the tables whose changes are tracked, so queries watching any of them are notified
     * after writes.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "channel","program","streams","paginated_requests");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The number passed to the delegate is the schema version. The two hash strings after the
        // delegate are the identity hash and the legacy hash, which RoomOpenHelper compares with
        // the value stored in room_master_table to tell whether the file's schema matches this
        // code.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every channel column is NOT NULL, and _id alone is the primary key, so inserting
                // a second row with the same _id conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`_id` INTEGER NOT NULL, `epg_version` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `call_letter` TEXT NOT NULL, `channel_number` INTEGER NOT NULL, `epg_id` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `is_playback` INTEGER NOT NULL, `is_restarttv` INTEGER NOT NULL, `is_startover` INTEGER NOT NULL, `is_cdn_enabled` INTEGER NOT NULL, `cdn_buffer` INTEGER NOT NULL, `is_user_subscribed` INTEGER NOT NULL, `provider_channel` TEXT NOT NULL, `lxd_channel` TEXT NOT NULL, `is_dvr` INTEGER NOT NULL, `logo_url` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `default_language_orders` TEXT NOT NULL, `is_pvr_manageable` INTEGER NOT NULL, `is_pvr_playback` INTEGER NOT NULL, `deviceType_is_playback` TEXT NOT NULL, `devicetypes_is_startover` TEXT NOT NULL, `distributor_id` INTEGER NOT NULL, `channel_maps` TEXT NOT NULL, `epg_status` INTEGER NOT NULL, `mode` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // The key is composite across _id, channel_id and epg_program_id, so the same _id
                // may appear under different channels or program ids. blackout_target and
                // blackout_area are the only nullable columns in the whole schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `program` (`_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `epg_version` INTEGER NOT NULL, `epg_program_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `short_description` TEXT NOT NULL, `detail_description` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `age_rating` INTEGER NOT NULL, `cover_image_url` TEXT NOT NULL, `videoframe_image_url` TEXT NOT NULL, `banner_image_url` TEXT NOT NULL, `epg_network_dvr` INTEGER NOT NULL, `epg_series_id` INTEGER NOT NULL, `epg_season_number` INTEGER NOT NULL, `epg_program_type` TEXT NOT NULL, `epg_program_genre` TEXT NOT NULL, `cpvr_disable` INTEGER NOT NULL, `forbidden_technology` INTEGER NOT NULL, `channel_maps` TEXT NOT NULL, `descriptors` TEXT NOT NULL, `blackout_target` TEXT, `blackout_area` TEXT, `mode` INTEGER NOT NULL, PRIMARY KEY(`_id`, `channel_id`, `epg_program_id`))");
                // Rows here are unique per (_id, channel_id) pair, not per _id alone.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `streams` (`_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `epg_version` INTEGER NOT NULL, `url` TEXT NOT NULL, `quality` INTEGER NOT NULL, `type` INTEGER NOT NULL, `drm` INTEGER NOT NULL, PRIMARY KEY(`_id`, `channel_id`))");
                // _id is TEXT here, unlike the integer keys of the other tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `paginated_requests` (`_id` TEXT NOT NULL, `datetime` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // room_master_table holds one row. Row 42 stores the identity hash that is checked
                // against the hash given to RoomOpenHelper below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row with id 42, so running this again
                // overwrites the stored hash instead of adding a row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed943b07ec5d475e324b85e76e7c858c')");
            }

            // Used when the schema must be rebuilt without a migration path. All data is lost, and
            // callbacks then get onDestructiveMigration on the same connection.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `channel`");
                _db.execSQL("DROP TABLE IF EXISTS `program`");
                _db.execSQL("DROP TABLE IF EXISTS `streams`");
                _db.execSQL("DROP TABLE IF EXISTS `paginated_requests`");
                // mCallbacks may be null when no callbacks were registered, so each forwarding
                // loop checks it first. The size is read once before the loop.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a newly created database file. It only passes the
            // event on to registered callbacks.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase must be set before the invalidation tracker is initialised and before
            // callbacks run, so both see the opened connection.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Removes the FTS sync triggers Room maintains before any migration runs.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares each table's expected layout with the layout read from the file. It returns
            // a failed result at the first mismatch, with both layouts in the message, so later
            // tables are not checked. All four must match for success.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The map capacity of 28 equals the number of channel columns. Column arguments
                // are name, type, not-null flag, primary key position (0 means not part of the
                // key), default value and how the column was defined.
                final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<String, TableInfo.Column>(28);
                // Position 1 marks _id as the only primary key column, which matches PRIMARY
                // KEY(`_id`) in the CREATE statement.
                _columnsChannel.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsChannel.put("epg_version", new TableInfo.Column("epg_version", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsChannel.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsChannel.put("call_letter", new TableInfo.Column("call_letter", "TEXT", true, 0, null, 1));
                _columnsChannel.put("channel_number", new TableInfo.Column("channel_number", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("epg_id", new TableInfo.Column("epg_id", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("is_playback", new TableInfo.Column("is_playback", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("is_restarttv", new TableInfo.Column("is_restarttv", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("is_startover", new TableInfo.Column("is_startover", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("is_cdn_enabled", new TableInfo.Column("is_cdn_enabled", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("cdn_buffer", new TableInfo.Column("cdn_buffer", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("is_user_subscribed", new TableInfo.Column("is_user_subscribed", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("provider_channel", new TableInfo.Column("provider_channel", "TEXT", true, 0, null, 1));
                _columnsChannel.put("lxd_channel", new TableInfo.Column("lxd_channel", "TEXT", true, 0, null, 1));
                _columnsChannel.put("is_dvr", new TableInfo.Column("is_dvr", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("logo_url", new TableInfo.Column("logo_url", "TEXT", true, 0, null, 1));
                _columnsChannel.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0, null, 1));
                _columnsChannel.put("default_language_orders", new TableInfo.Column("default_language_orders", "TEXT", true, 0, null, 1));
                _columnsChannel.put("is_pvr_manageable", new TableInfo.Column("is_pvr_manageable", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("is_pvr_playback", new TableInfo.Column("is_pvr_playback", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("deviceType_is_playback", new TableInfo.Column("deviceType_is_playback", "TEXT", true, 0, null, 1));
                _columnsChannel.put("devicetypes_is_startover", new TableInfo.Column("devicetypes_is_startover", "TEXT", true, 0, null, 1));
                _columnsChannel.put("distributor_id", new TableInfo.Column("distributor_id", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("channel_maps", new TableInfo.Column("channel_maps", "TEXT", true, 0, null, 1));
                _columnsChannel.put("epg_status", new TableInfo.Column("epg_status", "INTEGER", true, 0, null, 1));
                _columnsChannel.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, 1));
                // channel has no foreign keys and no indices, so both sets stay empty. An index
                // added to the file would make the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChannel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoChannel = new TableInfo("channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
                // TableInfo.read reads the live table definition from the open database. equals
                // then compares columns, foreign keys and indices with the expected set.
                final TableInfo _existingChannel = TableInfo.read(_db, "channel");
                if (! _infoChannel.equals(_existingChannel)) {
                    // The message names the table and its entity class, then lists the expected
                    // and found layouts so the difference can be read straight from the log.
                    return new RoomOpenHelper.ValidationResult(false, "channel(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.LiveChannelEntity).\n"
                            + " Expected:\n" + _infoChannel + "\n"
                            + " Found:\n" + _existingChannel);
                }
                final HashMap<String, TableInfo.Column> _columnsProgram = new HashMap<String, TableInfo.Column>(25);
                _columnsProgram.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                // Key positions 1, 2 and 3 on _id, channel_id and epg_program_id follow the order
                // in PRIMARY KEY(`_id`, `channel_id`, `epg_program_id`). Reordering the key in the
                // CREATE statement would break validation.
                _columnsProgram.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 2, null, 1));
                _columnsProgram.put("epg_version", new TableInfo.Column("epg_version", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("epg_program_id", new TableInfo.Column("epg_program_id", "INTEGER", true, 3, null, 1));
                _columnsProgram.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsProgram.put("short_description", new TableInfo.Column("short_description", "TEXT", true, 0, null, 1));
                _columnsProgram.put("detail_description", new TableInfo.Column("detail_description", "TEXT", true, 0, null, 1));
                _columnsProgram.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("age_rating", new TableInfo.Column("age_rating", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", true, 0, null, 1));
                _columnsProgram.put("videoframe_image_url", new TableInfo.Column("videoframe_image_url", "TEXT", true, 0, null, 1));
                _columnsProgram.put("banner_image_url", new TableInfo.Column("banner_image_url", "TEXT", true, 0, null, 1));
                _columnsProgram.put("epg_network_dvr", new TableInfo.Column("epg_network_dvr", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("epg_series_id", new TableInfo.Column("epg_series_id", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("epg_season_number", new TableInfo.Column("epg_season_number", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("epg_program_type", new TableInfo.Column("epg_program_type", "TEXT", true, 0, null, 1));
                _columnsProgram.put("epg_program_genre", new TableInfo.Column("epg_program_genre", "TEXT", true, 0, null, 1));
                _columnsProgram.put("cpvr_disable", new TableInfo.Column("cpvr_disable", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("forbidden_technology", new TableInfo.Column("forbidden_technology", "INTEGER", true, 0, null, 1));
                _columnsProgram.put("channel_maps", new TableInfo.Column("channel_maps", "TEXT", true, 0, null, 1));
                _columnsProgram.put("descriptors", new TableInfo.Column("descriptors", "TEXT", true, 0, null, 1));
                // The not-null flag is false for blackout_target and blackout_area only, matching
                // the two columns declared without NOT NULL.
                _columnsProgram.put("blackout_target", new TableInfo.Column("blackout_target", "TEXT", false, 0, null, 1));
                _columnsProgram.put("blackout_area", new TableInfo.Column("blackout_area", "TEXT", false, 0, null, 1));
                _columnsProgram.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProgram = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProgram = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProgram = new TableInfo("program", _columnsProgram, _foreignKeysProgram, _indicesProgram);
                final TableInfo _existingProgram = TableInfo.read(_db, "program");
                if (! _infoProgram.equals(_existingProgram)) {
                    return new RoomOpenHelper.ValidationResult(false, "program(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.LiveScheduleEntity).\n"
                            + " Expected:\n" + _infoProgram + "\n"
                            + " Found:\n" + _existingProgram);
                }
                final HashMap<String, TableInfo.Column> _columnsStreams = new HashMap<String, TableInfo.Column>(7);
                _columnsStreams.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                // channel_id has key position 2, after _id at 1, matching the streams composite
                // key.
                _columnsStreams.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 2, null, 1));
                _columnsStreams.put("epg_version", new TableInfo.Column("epg_version", "INTEGER", true, 0, null, 1));
                _columnsStreams.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsStreams.put("quality", new TableInfo.Column("quality", "INTEGER", true, 0, null, 1));
                _columnsStreams.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsStreams.put("drm", new TableInfo.Column("drm", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStreams = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStreams = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStreams = new TableInfo("streams", _columnsStreams, _foreignKeysStreams, _indicesStreams);
                final TableInfo _existingStreams = TableInfo.read(_db, "streams");
                if (! _infoStreams.equals(_existingStreams)) {
                    return new RoomOpenHelper.ValidationResult(false, "streams(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.LiveStreamEntity).\n"
                            + " Expected:\n" + _infoStreams + "\n"
                            + " Found:\n" + _existingStreams);
                }
                final HashMap<String, TableInfo.Column> _columnsPaginatedRequests = new HashMap<String, TableInfo.Column>(2);
                // The type must read TEXT here, because this key is declared TEXT in the CREATE
                // statement.
                _columnsPaginatedRequests.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                _columnsPaginatedRequests.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPaginatedRequests = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPaginatedRequests = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPaginatedRequests = new TableInfo("paginated_requests", _columnsPaginatedRequests, _foreignKeysPaginatedRequests, _indicesPaginatedRequests);
                final TableInfo _existingPaginatedRequests = TableInfo.read(_db, "paginated_requests");
                if (! _infoPaginatedRequests.equals(_existingPaginatedRequests)) {
                    return new RoomOpenHelper.ValidationResult(false, "paginated_requests(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.PaginatedRequestEntity).\n"
                            + " Expected:\n" + _infoPaginatedRequests + "\n"
                            + " Found:\n" + _existingPaginatedRequests);
                }
                // Reached only when all four tables match. The null message means no error to
                // report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ed943b07ec5d475e324b85e76e7c858c", "378bbf1077109adff7fef954ea1b248f");
        // The callback is wrapped in a SQLite helper configuration that uses the context and
        // database name from Room's configuration. The factory in that configuration decides which
        // helper implementation opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Double-checked lazy creation. The first check skips locking once the DAO exists, and the
     * second check inside the lock stops two threads that both saw null from each creating a
     * StreamDaoImpl. Every caller gets the same instance.
     */
    @Override
    public StreamDao recordingDao() {
        if (streamsDao != null) {
            return streamsDao;
        } else {
            synchronized(this) {
                if(streamsDao == null) {
                    streamsDao = new StreamDaoImpl(this);
                }
                return streamsDao;
            }
        }
    }

    @Override
    public PaginatedRequestDao resumeDao() {
        // Same lazy, single-instance pattern as recordingDao.
        if (paginatedRequestDao != null) {
            return paginatedRequestDao;
        } else {
            // Locks on this database object, the same monitor the other accessors use, so building
            // one DAO briefly blocks building another.
            synchronized(this) {
                if(paginatedRequestDao == null) {
                    // The instance stored in the PaginatedRequestDao field is a
                    // PaginatedRequestDao2, created with this database.
                    paginatedRequestDao = new PaginatedRequestDao2(this);
                }
                return paginatedRequestDao;
            }
        }
    }

    @Override
    public ChannelDao channelDao() {
        // Same lazy, single-instance pattern as recordingDao.
        if (channelDao != null) {
            return channelDao;
        } else {
            synchronized(this) {
                if(channelDao == null) {
                    // Created once and cached. Later calls return it without taking the lock.
                    channelDao = new ChannelDaoImpl(this);
                }
                return channelDao;
            }
        }
    }

    @Override
    public ProgramDao programDao() {
        // Same lazy, single-instance pattern as recordingDao.
        if (programDao != null) {
            return programDao;
        } else {
            synchronized(this) {
                if(programDao == null) {
                    // ProgramDaoImpl is built with this database, so it shares the open helper and
                    // the invalidation tracker set up above.
                    programDao = new ProgramDaoImpl(this);
                }
                return programDao;
            }
        }
    }
}
