/*
 * Stores live channel rows in the channel table of a Room database and reads them back, either
 * alone or together with their programs and streams. Writes such as insert, the three deletes and
 * the subscription update run as suspend calls through CoroutinesRoom, each inside its own
 * transaction, while the reads and deleteChannelsByIds block on the calling thread. Every value
 * bound on the way in and read on the way out passes through one Converters instance, so an enum's
 * stored integer must decode back to the same value. The relation reads first collect channel ids
 * from the channel query, then fill per-id lists from the program and streams tables, and only
 * then build the combined result objects.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.converter2.Converters;
import app.channel.dedupe.LiveChannelWithProgramsAndStreams;
import app.channel.entity.LiveChannelEntity;
import app.channel.entity.LiveScheduleEntity;
import app.channel.entity.LiveStreamEntity;

import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.type.DrmType;
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType;
import com.melvero.mca.gvpclient.model.type.GenreType;
import com.melvero.mca.gvpclient.model.type.ProgramType;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.StreamingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * One instance serves every caller of ChannelDao for its database. The statement helpers are
 * created once in the constructor and shared by all calls, while queries whose text depends on
 * their arguments compile or acquire a statement per call and release it before returning.
 */
public final class ChannelDaoImpl implements ChannelDao {
    /**
     * Every query, transaction and compiled statement in this class uses this one database,
     * including the program and streams reads. That is why one transaction begun here covers a
     * channel read and its relation reads together.
     */
    public final RoomDatabase database;

    /**
     * Translates LiveChannelMode and the other enum and list types to and from the integers and
     * strings stored in columns. Binding in the insert adapter and decoding in every read use this
     * same instance, so its two directions must stay inverse; otherwise a stored mode would read
     * back as a different value.
     */
    public final Converters converter = new Converters();

    /**
     * Holds the insert text and the per-entity bind routine. It is created once and used only by
     * insertChannels, which runs it for every entity in the list.
     */
    public final EntityInsertionAdapter<LiveChannelEntity> insertionAdapter;

    /**
     * Reused across deleteByEpgVersion calls. Each acquire must be paired with a release, which
     * that method does in its finally block so the statement goes back even when the delete
     * throws.
     */
    public final SharedSQLiteStatement deleteByEpgVersionStatement;

    /**
     * Shared statement for deleteBySubscription. It is bound with 1 or 0 rather than a boolean
     * because the insert stores is_user_subscribed as an integer in that form.
     */
    public final SharedSQLiteStatement deleteByUserSubscribedStatement;

    /**
     * Shared statement for deleteAllChannels. It has no parameters, so nothing is bound before it
     * runs and the same compiled form serves every call.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only wires the statement helpers to the given database. No SQL runs here; each helper asks
     * for its text through createQuery when it is first acquired.
     */
    public ChannelDaoImpl(final RoomDatabase database) {
        this.database = database;
        // With OR REPLACE, an incoming row that clashes with an existing row on a primary key or
        // unique constraint replaces that row instead of failing the insert, so saving the same
        // channel twice overwrites it.
        this.insertionAdapter = new EntityInsertionAdapter<LiveChannelEntity>(database) {
            @Override
            public String createQuery() {
                // The 28 column names and 28 placeholders must stay in the same order as the
                // indexes used in bind: column k receives whatever bind puts at index k. Adding a
                // column means adding a name, a placeholder and a bind call at the matching
                // position, and updating every read that builds a LiveChannelEntity.
                return "INSERT OR REPLACE INTO `channel` (`_id`,`epg_version`,`name`,`description`,`call_letter`,`channel_number`,`epg_id`,`is_active`,`is_playback`,`is_restarttv`,`is_startover`,`is_cdn_enabled`,`cdn_buffer`,`is_user_subscribed`,`provider_channel`,`lxd_channel`,`is_dvr`,`logo_url`,`icon_url`,`default_language_orders`,`is_pvr_manageable`,`is_pvr_playback`,`deviceType_is_playback`,`devicetypes_is_startover`,`distributor_id`,`channel_maps`,`epg_status`,`mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once per entity on the adapter's statement. Nullable strings go through
            // bindNull explicitly because bindString rejects null. Booleans are written as 1 or 0,
            // which is why every read treats any nonzero integer as true and why the subscription
            // and active filters can compare against exactly 1 or 0.
            @Override
            public void bind(SupportSQLiteStatement statement, LiveChannelEntity value) {
                // id (Long，非空)
                statement.bindLong(1, value.getId());
                
                // epg_version (Long，非空)
                statement.bindLong(2, value.getEpgVersion());
                
                // name (String，可空)
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                
                // description (String，可空)
                if (value.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDescription());
                }
                
                // call_letter (String，可空)
                if (value.getCallLetter() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getCallLetter());
                }
                
                // channel_number (Long，非空)
                statement.bindLong(6, value.getChannelNumber());
                
                // epg_id (Long，非空)
                statement.bindLong(7, value.getEpgId());
                
                // is_active (Boolean，转INTEGER)
                statement.bindLong(8, value.isActive() ? 1 : 0);
                
                // is_playback (Boolean，转INTEGER)
                statement.bindLong(9, value.isPlayback() ? 1 : 0);
                
                // is_restarttv (Boolean，转INTEGER)
                statement.bindLong(10, value.isRestartTv() ? 1 : 0);
                
                // is_startover (Boolean，转INTEGER)
                statement.bindLong(11, value.isStartOver() ? 1 : 0);
                
                // is_cdn_enabled (Boolean，转INTEGER)
                statement.bindLong(12, value.isCdnEnabled() ? 1 : 0);
                
                // cdn_buffer (Long，非空)
                statement.bindLong(13, value.getCdnBuffer());
                
                // is_user_subscribed (Boolean，转INTEGER)
                statement.bindLong(14, value.isSubscribed() ? 1 : 0);
                
                // provider_channel (String，可空)
                if (value.getProviderChannel() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getProviderChannel());
                }
                
                // lxd_channel (String，可空)
                if (value.getLxdChannel() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getLxdChannel());
                }
                
                // is_dvr (Boolean，转INTEGER)
                statement.bindLong(17, value.isDvr() ? 1 : 0);
                
                // logo_url (String，可空)
                if (value.getLogoUrl() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getLogoUrl());
                }
                
                // icon_url (String，可空)
                if (value.getIconUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getIconUrl());
                }
                
                // default_language_orders (String，可空)
                if (value.getDefaultLanguageOrders() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getDefaultLanguageOrders());
                }
                
                // is_pvr_manageable (Boolean，转INTEGER)
                statement.bindLong(21, value.isPvrManageable() ? 1 : 0);
                
                // is_pvr_playback (Boolean，转INTEGER)
                statement.bindLong(22, value.isPvrPlayback() ? 1 : 0);
                
                // deviceType_is_playback (String，可空)
                if (value.getDeviceTypeIsPlayback() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getDeviceTypeIsPlayback());
                }
                
                // devicetypes_is_startover (String，可空)
                if (value.getDeviceTypeIsStartOver() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.getDeviceTypeIsStartOver());
                }
                
                // distributor_id (Long，非空)
                statement.bindLong(25, value.getDistributorId());
                
                // channel_maps (String，可空)
                if (value.getChannelMaps() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.getChannelMaps());
                }
                
                // epg_status (Boolean，转INTEGER)
                statement.bindLong(27, value.getEpgSynStatus() ? 1 : 0);
                
                // mode (LiveChannelMode，转INTEGER)
                statement.bindLong(28, converter.channelModeToInt(value.getMode()));
            }
        };
        // Deletes every channel row whose epg_version equals the bound value exactly; rows of any
        // other version, older or newer, are kept.
        this.deleteByEpgVersionStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel WHERE epg_version= ?";
                return _query;
            }
        };
        // Compares is_user_subscribed with the 1 or 0 the caller binds. This matches as expected
        // because bind only ever writes those two values into that column.
        this.deleteByUserSubscribedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel WHERE is_user_subscribed = ?";
                return _query;
            }
        };
        // No WHERE clause, so every channel row goes, whatever its mode, version or subscription
        // flag.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel";
                return _query;
            }
        };
    }

    /**
     * Returns, in input order, the row id SQLite reports for each inserted row; an empty list
     * yields an empty result without touching any row. The Object return type and the continuation
     * follow the Kotlin suspend convention, so callers see this as a suspend function.
     */
    @Override
    public Object insertChannels(final List<LiveChannelEntity> channels,
                                 Continuation<? super List<Long>> $completion) {
        // The true flag marks the work as transactional, so CoroutinesRoom runs the callable on
        // Room's transaction executor instead of the caller's thread, unless the calling coroutine
        // is already inside a Room transaction, in which case it runs there directly.
        return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                // One transaction around the whole list makes the insert all or nothing: if any
                // row fails, the exception skips setTransactionSuccessful and endTransaction rolls
                // back the rows already written by this call.
                database.beginTransaction();
                try {
                    // The adapter binds and executes its statement once per entity, collecting
                    // each returned row id into a list in the same order as the input.
                    List<Long> insertResults = insertionAdapter.insertAndReturnIdsList(channels);
                    // Marking success only after every row is written is what lets endTransaction
                    // commit; without this line the finally block would roll everything back even
                    // when all inserts succeeded.
                    database.setTransactionSuccessful();
                    return insertResults;
                } finally {
                    // Runs whether the body returned or threw, so the transaction started above is
                    // always ended on this thread.
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Fills lists that are already in the map with streams rows whose channel_id equals the list's
     * key. Keys are never added, so the map is both input and output: callers pass one empty list
     * per channel id and read the filled lists back afterwards.
     */
    public final void loadStreams(
            HashMap<Long, ArrayList<LiveStreamEntity>> map) {
        final Set<Long> _keySet = map.keySet();
        // With no keys there is nothing to look up, and returning here also avoids building a
        // query with an empty IN list.
        if (_keySet.isEmpty()) {
            return;
        }
        // SQLite refuses statements with more bound parameters than this limit, so a larger key
        // set is split into chunks and the method calls itself on each. Example: 2,100 keys become
        // chunks of 999, 999 and 102; each is at or under the limit, so the recursive call takes
        // the direct query path below. The chunk maps hold the same list objects as the input, so
        // rows added in the recursion land in the caller's lists.
        if (map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Reaching a limit of 999 prepared statement bindings
            HashMap<Long, ArrayList<LiveStreamEntity>> _tmpMap = new HashMap<Long, ArrayList<LiveStreamEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            // Walks the keys in set iteration order, copying each key and its list into the
            // current chunk and counting how many the chunk holds.
            final Iterator<Long> _keyIterator = _keySet.iterator();
            int _tmpIndex = 0;
            while (_keyIterator.hasNext()) {
                final Long _key = _keyIterator.next();
                _tmpMap.put(_key, map.get(_key));
                _tmpIndex++;
                // When the chunk reaches the limit it is loaded at once, then a fresh map and a
                // zero count start the next chunk.
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    loadStreams(_tmpMap);
                    _tmpMap = new HashMap<Long, ArrayList<LiveStreamEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Loads the final, partly filled chunk. The check skips an empty one when the key
            // count is an exact multiple of the limit, for example 1,998 keys, which the loop
            // already flushed as two full chunks.
            if (_tmpIndex > 0) {
                loadStreams(_tmpMap);
            }
            // The chunked path has already filled every list, so the direct query below must not
            // run again for the full map.
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `_id`,`channel_id`,`epg_version`,`url`,`quality`,`type`,`drm` FROM `streams` WHERE `channel_id` IN (");
        final int _inputSize = _keySet.size();
        // One placeholder per key; three keys give WHERE `channel_id` IN (?,?,?), and the argument
        // count below matches that number.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // Sized for exactly one argument per key; bind indexes start at 1 and follow the key set's
        // iteration order.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : _keySet) {
            // A null key is bound as SQL NULL, which an IN comparison never matches, so a null
            // key's list stays empty.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The cursor is read once from front to back, so no in-memory copy is requested and no
        // cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "channel_id");
            // Without a channel_id column no row could be matched to a list, so the method returns
            // at once; the finally block still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            // Each column is looked up tolerantly; a column missing from the result gives -1, and
            // the matching field below then takes 0 or null instead of throwing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "channel_id");
            final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndex(_cursor, "epg_version");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfQuality = CursorUtil.getColumnIndex(_cursor, "quality");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfDrm = CursorUtil.getColumnIndex(_cursor, "drm");
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // The long key is boxed for the lookup, so the list is found because map keys are
                // Long values of the same number. A row whose channel_id has no list in this map
                // is skipped.
                ArrayList<LiveStreamEntity> _tmpRelation = map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final LiveStreamEntity _item_1;
                    final long _tmpId;
                    if (_cursorIndexOfId == -1) {
                        _tmpId = 0;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    final long _tmpChannelId;
                    if (_cursorIndexOfChannelId == -1) {
                        _tmpChannelId = 0;
                    } else {
                        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                    }
                    final long _tmpEpgVersion;
                    if (_cursorIndexOfEpgVersion == -1) {
                        _tmpEpgVersion = 0;
                    } else {
                        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                    }
                    final String _tmpUrl;
                    if (_cursorIndexOfUrl == -1) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                    }
                    // Quality, type and drm are stored as integers and decoded into enum values by
                    // the converter; a missing column leaves the field null rather than a default
                    // enum value.
                    final QualityType _tmpQuality;
                    if (_cursorIndexOfQuality == -1) {
                        _tmpQuality = null;
                    } else {
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfQuality);
                        _tmpQuality = converter.intToQualityType(_tmp);
                    }
                    final StreamingType _tmpType;
                    if (_cursorIndexOfType == -1) {
                        _tmpType = null;
                    } else {
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfType);
                        _tmpType = converter.intToStreamingType(_tmp_1);
                    }
                    final DrmType _tmpDrm;
                    if (_cursorIndexOfDrm == -1) {
                        _tmpDrm = null;
                    } else {
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfDrm);
                        _tmpDrm = converter.intToDrmType(_tmp_2);
                    }
                    // The list comes from the caller's map, so streams accumulate there in cursor
                    // order, which the query leaves unspecified because it has no ORDER BY.
                    _item_1 = new LiveStreamEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpUrl,_tmpQuality,_tmpType,_tmpDrm);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // Closed in finally so an exception from a converter, or the early return above, still
            // frees the cursor.
            _cursor.close();
        }
    }

    /**
     * Same contract as loadStreams, but for the program table: each key's list receives the
     * program rows whose channel_id matches, and the map is both the input and the output.
     */
    public final void loadPrograms(
            HashMap<Long, ArrayList<LiveScheduleEntity>> map) {
        final Set<Long> _keySet = map.keySet();
        if (_keySet.isEmpty()) {
            return;
        }
        // Chunking works as in loadStreams; for instance 1,000 keys become one recursive call with
        // 999 keys and a second with the single remaining key.
        if (map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Reaching a limit of 999 prepared statement bindings
            HashMap<Long, ArrayList<LiveScheduleEntity>> _tmpMap = new HashMap<Long, ArrayList<LiveScheduleEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            final Iterator<Long> _keyIterator = _keySet.iterator();
            int _tmpIndex = 0;
            while (_keyIterator.hasNext()) {
                final Long _key = _keyIterator.next();
                _tmpMap.put(_key, map.get(_key));
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    loadPrograms(_tmpMap);
                    _tmpMap = new HashMap<Long, ArrayList<LiveScheduleEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                loadPrograms(_tmpMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Every program column is listed by name, so a column added to the table is not loaded
        // until it is named here and read below, and the entity constructor gets a matching
        // argument.
        _stringBuilder.append("SELECT `_id`,`channel_id`,`epg_version`,`epg_program_id`,`name`,`short_description`,`detail_description`,`start_time`,`end_time`,`age_rating`,`cover_image_url`,`videoframe_image_url`,`banner_image_url`,`epg_network_dvr`,`epg_series_id`,`epg_season_number`,`epg_program_type`,`epg_program_genre`,`cpvr_disable`,`forbidden_technology`,`channel_maps`,`descriptors`,`blackout_target`,`blackout_area`,`mode` FROM `program` WHERE `channel_id` IN (");
        final int _inputSize = _keySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : _keySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "channel_id");
            // Without a channel_id column no row could be matched to a channel's list, so the
            // method stops here; the cursor is still closed in finally.
            if (_itemKeyIndex == -1) {
                return;
            }
            // Tolerant lookups again: a column absent from the result gives -1, and its field
            // falls back to 0, false or null below.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "channel_id");
            final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndex(_cursor, "epg_version");
            final int _cursorIndexOfEpgProgramId = CursorUtil.getColumnIndex(_cursor, "epg_program_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndex(_cursor, "short_description");
            final int _cursorIndexOfDetailDescription = CursorUtil.getColumnIndex(_cursor, "detail_description");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndex(_cursor, "end_time");
            final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndex(_cursor, "age_rating");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndex(_cursor, "cover_image_url");
            final int _cursorIndexOfVideoframeImageUrl = CursorUtil.getColumnIndex(_cursor, "videoframe_image_url");
            final int _cursorIndexOfBannerImageUrl = CursorUtil.getColumnIndex(_cursor, "banner_image_url");
            final int _cursorIndexOfEpgNetworkDvr = CursorUtil.getColumnIndex(_cursor, "epg_network_dvr");
            final int _cursorIndexOfEpgSeriesId = CursorUtil.getColumnIndex(_cursor, "epg_series_id");
            final int _cursorIndexOfEpgSeasonNumber = CursorUtil.getColumnIndex(_cursor, "epg_season_number");
            final int _cursorIndexOfEpgProgramType = CursorUtil.getColumnIndex(_cursor, "epg_program_type");
            final int _cursorIndexOfEpgProgramGenre = CursorUtil.getColumnIndex(_cursor, "epg_program_genre");
            final int _cursorIndexOfCpvrDisable = CursorUtil.getColumnIndex(_cursor, "cpvr_disable");
            final int _cursorIndexOfForbiddenTechnology = CursorUtil.getColumnIndex(_cursor, "forbidden_technology");
            final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndex(_cursor, "channel_maps");
            final int _cursorIndexOfDescriptors = CursorUtil.getColumnIndex(_cursor, "descriptors");
            final int _cursorIndexOfBlackoutTarget = CursorUtil.getColumnIndex(_cursor, "blackout_target");
            final int _cursorIndexOfBlackoutArea = CursorUtil.getColumnIndex(_cursor, "blackout_area");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndex(_cursor, "mode");
            // One pass over all matched rows; each row goes into exactly one list, chosen by its
            // channel_id, and rows with no list in the map are ignored.
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                ArrayList<LiveScheduleEntity> _tmpRelation = map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final LiveScheduleEntity _item_1;
                    final long _tmpId;
                    if (_cursorIndexOfId == -1) {
                        _tmpId = 0;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    final long _tmpChannelId;
                    if (_cursorIndexOfChannelId == -1) {
                        _tmpChannelId = 0;
                    } else {
                        _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                    }
                    final long _tmpEpgVersion;
                    if (_cursorIndexOfEpgVersion == -1) {
                        _tmpEpgVersion = 0;
                    } else {
                        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                    }
                    final long _tmpEpgProgramId;
                    if (_cursorIndexOfEpgProgramId == -1) {
                        _tmpEpgProgramId = 0;
                    } else {
                        _tmpEpgProgramId = _cursor.getLong(_cursorIndexOfEpgProgramId);
                    }
                    final String _tmpName;
                    if (_cursorIndexOfName == -1) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpShortDescription;
                    if (_cursorIndexOfShortDescription == -1) {
                        _tmpShortDescription = null;
                    } else {
                        _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
                    }
                    final String _tmpDetailDescription;
                    if (_cursorIndexOfDetailDescription == -1) {
                        _tmpDetailDescription = null;
                    } else {
                        _tmpDetailDescription = _cursor.getString(_cursorIndexOfDetailDescription);
                    }
                    final long _tmpStartTime;
                    if (_cursorIndexOfStartTime == -1) {
                        _tmpStartTime = 0;
                    } else {
                        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                    }
                    final long _tmpEndTime;
                    if (_cursorIndexOfEndTime == -1) {
                        _tmpEndTime = 0;
                    } else {
                        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                    }
                    final long _tmpAgeRating;
                    if (_cursorIndexOfAgeRating == -1) {
                        _tmpAgeRating = 0;
                    } else {
                        _tmpAgeRating = _cursor.getLong(_cursorIndexOfAgeRating);
                    }
                    final String _tmpCoverImageUrl;
                    if (_cursorIndexOfCoverImageUrl == -1) {
                        _tmpCoverImageUrl = null;
                    } else {
                        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                    }
                    final String _tmpVideoframeImageUrl;
                    if (_cursorIndexOfVideoframeImageUrl == -1) {
                        _tmpVideoframeImageUrl = null;
                    } else {
                        _tmpVideoframeImageUrl = _cursor.getString(_cursorIndexOfVideoframeImageUrl);
                    }
                    final String _tmpBannerImageUrl;
                    if (_cursorIndexOfBannerImageUrl == -1) {
                        _tmpBannerImageUrl = null;
                    } else {
                        _tmpBannerImageUrl = _cursor.getString(_cursorIndexOfBannerImageUrl);
                    }
                    // Flags such as epg_network_dvr and cpvr_disable are stored as integers; any
                    // nonzero value reads as true and a missing column reads as false.
                    final boolean _tmpIsEpgNetworkDvr;
                    if (_cursorIndexOfEpgNetworkDvr == -1) {
                        _tmpIsEpgNetworkDvr = false;
                    } else {
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfEpgNetworkDvr);
                        _tmpIsEpgNetworkDvr = _tmp_1 != 0;
                    }
                    final long _tmpEpgSeriesId;
                    if (_cursorIndexOfEpgSeriesId == -1) {
                        _tmpEpgSeriesId = 0;
                    } else {
                        _tmpEpgSeriesId = _cursor.getLong(_cursorIndexOfEpgSeriesId);
                    }
                    final int _tmpEpgSeasonNumber;
                    if (_cursorIndexOfEpgSeasonNumber == -1) {
                        _tmpEpgSeasonNumber = 0;
                    } else {
                        _tmpEpgSeasonNumber = _cursor.getInt(_cursorIndexOfEpgSeasonNumber);
                    }
                    // Program types and genres are each stored as one string that the converter
                    // turns into a list. A missing column leaves the list null rather than empty,
                    // so code using these fields must handle null.
                    final List<ProgramType> _tmpEpgProgramType;
                    if (_cursorIndexOfEpgProgramType == -1) {
                        _tmpEpgProgramType = null;
                    } else {
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfEpgProgramType);
                        _tmpEpgProgramType = converter.stringToProgramTypes(_tmp_2);
                    }
                    final List<GenreType> _tmpEpgProgramGenre;
                    if (_cursorIndexOfEpgProgramGenre == -1) {
                        _tmpEpgProgramGenre = null;
                    } else {
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfEpgProgramGenre);
                        _tmpEpgProgramGenre = converter.stringToGenreTypes(_tmp_3);
                    }
                    final boolean _tmpIsCpvrDisable;
                    if (_cursorIndexOfCpvrDisable == -1) {
                        _tmpIsCpvrDisable = false;
                    } else {
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfCpvrDisable);
                        _tmpIsCpvrDisable = _tmp_4 != 0;
                    }
                    // Forbidden technology is a single integer-coded enum, decoded by the same
                    // converter that encodes it elsewhere.
                    final ForbiddenTechnologyType _tmpForbiddenTechnology;
                    if (_cursorIndexOfForbiddenTechnology == -1) {
                        _tmpForbiddenTechnology = null;
                    } else {
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfForbiddenTechnology);
                        _tmpForbiddenTechnology = converter.intToForbiddenTechnologyType(_tmp_5);
                    }
                    final String _tmpChannelMaps;
                    if (_cursorIndexOfChannelMaps == -1) {
                        _tmpChannelMaps = null;
                    } else {
                        _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
                    }
                    final String _tmpDescriptors;
                    if (_cursorIndexOfDescriptors == -1) {
                        _tmpDescriptors = null;
                    } else {
                        _tmpDescriptors = _cursor.getString(_cursorIndexOfDescriptors);
                    }
                    final String _tmpBlackoutTarget;
                    if (_cursorIndexOfBlackoutTarget == -1) {
                        _tmpBlackoutTarget = null;
                    } else {
                        _tmpBlackoutTarget = _cursor.getString(_cursorIndexOfBlackoutTarget);
                    }
                    final String _tmpBlackoutArea;
                    if (_cursorIndexOfBlackoutArea == -1) {
                        _tmpBlackoutArea = null;
                    } else {
                        _tmpBlackoutArea = _cursor.getString(_cursorIndexOfBlackoutArea);
                    }
                    // Programs carry their own mode column, decoded with intToChannelMode just as
                    // a channel's mode is, so both tables share one encoding.
                    final LiveChannelMode _tmpMode;
                    if (_cursorIndexOfMode == -1) {
                        _tmpMode = null;
                    } else {
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfMode);
                        _tmpMode = converter.intToChannelMode(_tmp_6);
                    }
                    // The 25 values go to the constructor in the order the entity declares them;
                    // the reads above can be reordered freely, but this argument list must match
                    // the constructor.
                    _item_1 = new LiveScheduleEntity(_tmpId,_tmpChannelId,_tmpEpgVersion,_tmpEpgProgramId,_tmpName,_tmpShortDescription,_tmpDetailDescription,_tmpStartTime,_tmpEndTime,_tmpAgeRating,_tmpCoverImageUrl,_tmpVideoframeImageUrl,_tmpBannerImageUrl,_tmpIsEpgNetworkDvr,_tmpEpgSeriesId,_tmpEpgSeasonNumber,_tmpEpgProgramType,_tmpEpgProgramGenre,_tmpIsCpvrDisable,_tmpForbiddenTechnology,_tmpChannelMaps,_tmpDescriptors,_tmpBlackoutTarget,_tmpBlackoutArea,_tmpMode);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Returns null when no channel row has this id, otherwise one channel with its programs and
     * streams. The channel query and both relation queries run inside one transaction on the
     * calling thread.
     */
    @Override
    public LiveChannelWithProgramsAndStreams getChannelWithRelations(long id) {
        // If several rows share the id, the one with the highest epg_version is chosen; LIMIT 1
        // means the cursor holds at most one row.
        final String _sql = "SELECT * FROM channel WHERE _id = ? ORDER BY epg_version DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Throws IllegalStateException when called from a coroutine context that inherited a
        // suspending transaction running on another thread, where this blocking read could not
        // join it.
        database.assertNotSuspendingTransaction();
        // Keeps the channel read and the later program and streams reads in one transaction, so
        // all three see the same state of the database.
        database.beginTransaction();
        try {
            // The true flag lets DBUtil copy the result into memory when needed, which keeps this
            // cursor readable for its second pass after loadPrograms and loadStreams have run
            // their own queries.
            Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                // These lookups throw if the result lacks any of the names, turning a schema
                // mismatch into an immediate error instead of silently wrong values.
                int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
                int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                int _cursorIndexOfCallLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "call_letter");
                int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
                int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
                int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
                int _cursorIndexOfIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playback");
                int _cursorIndexOfIsRestartTv = CursorUtil.getColumnIndexOrThrow(_cursor, "is_restarttv");
                int _cursorIndexOfIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "is_startover");
                int _cursorIndexOfIsCdnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cdn_enabled");
                int _cursorIndexOfCdnBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_buffer");
                int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_subscribed");
                int _cursorIndexOfProviderChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_channel");
                int _cursorIndexOfLxdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "lxd_channel");
                int _cursorIndexOfIsDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dvr");
                int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
                int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "default_language_orders");
                int _cursorIndexOfIsPvrManageable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_manageable");
                int _cursorIndexOfIsPvrPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_playback");
                int _cursorIndexOfDeviceTypeIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType_is_playback");
                int _cursorIndexOfDeviceTypeIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetypes_is_startover");
                int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor_id");
                int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
                int _cursorIndexOfEpgSynStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_status");
                int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
                // Two maps keyed by channel id; the loaders fill their lists, and the second pass
                // reads them back by the same id.
                final HashMap<Long, ArrayList<LiveScheduleEntity>> _collectionPrograms = new HashMap<Long, ArrayList<LiveScheduleEntity>>();
                final HashMap<Long, ArrayList<LiveStreamEntity>> _collectionStreams = new HashMap<Long, ArrayList<LiveStreamEntity>>();
                // First pass: registers one empty list per distinct channel id. A repeated id
                // reuses the list already there, so duplicate channel rows would share their
                // programs and streams.
                while (_cursor.moveToNext()) {
                    final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionPrograms.get(_tmpKey) == null) {
                        _collectionPrograms.put(_tmpKey, new ArrayList<LiveScheduleEntity>());
                    }
                    final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionStreams.get(_tmpKey_1) == null) {
                        _collectionStreams.put(_tmpKey_1, new ArrayList<LiveStreamEntity>());
                    }
                }
                // Rewinds to before the first row so the cursor is in a known position after the
                // first pass; moveToFirst below then lands on the single row.
                _cursor.moveToPosition(-1);
                // Must run after the first pass, which creates the keys, and before any result is
                // built, because the lists they fill are the ones handed to the result object.
                loadPrograms(_collectionPrograms);
                loadStreams(_collectionStreams);
                final LiveChannelWithProgramsAndStreams _result;
                // An empty cursor means no channel has this id, and the method returns null.
                if (_cursor.moveToFirst()) {
                    final LiveChannelEntity _tmpChannel;
                    // The channel entity is built unless every column is NULL; only in that case
                    // is the channel null while the program and streams lists are still attached.
                    if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfEpgVersion) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfCallLetter) && _cursor.isNull(_cursorIndexOfChannelNumber) && _cursor.isNull(_cursorIndexOfEpgId) && _cursor.isNull(_cursorIndexOfIsActive) && _cursor.isNull(_cursorIndexOfIsPlayback) && _cursor.isNull(_cursorIndexOfIsRestartTv) && _cursor.isNull(_cursorIndexOfIsStartOver) && _cursor.isNull(_cursorIndexOfIsCdnEnabled) && _cursor.isNull(_cursorIndexOfCdnBuffer) && _cursor.isNull(_cursorIndexOfIsSubscribed) && _cursor.isNull(_cursorIndexOfProviderChannel) && _cursor.isNull(_cursorIndexOfLxdChannel) && _cursor.isNull(_cursorIndexOfIsDvr) && _cursor.isNull(_cursorIndexOfLogoUrl) && _cursor.isNull(_cursorIndexOfIconUrl) && _cursor.isNull(_cursorIndexOfDefaultLanguageOrders) && _cursor.isNull(_cursorIndexOfIsPvrManageable) && _cursor.isNull(_cursorIndexOfIsPvrPlayback) && _cursor.isNull(_cursorIndexOfDeviceTypeIsPlayback) && _cursor.isNull(_cursorIndexOfDeviceTypeIsStartOver) && _cursor.isNull(_cursorIndexOfDistributorId) && _cursor.isNull(_cursorIndexOfChannelMaps) && _cursor.isNull(_cursorIndexOfEpgSynStatus) && _cursor.isNull(_cursorIndexOfMode))) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpEpgVersion;
                        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        final String _tmpCallLetter;
                        _tmpCallLetter = _cursor.getString(_cursorIndexOfCallLetter);
                        final long _tmpChannelNumber;
                        _tmpChannelNumber = _cursor.getLong(_cursorIndexOfChannelNumber);
                        final long _tmpEpgId;
                        _tmpEpgId = _cursor.getLong(_cursorIndexOfEpgId);
                        final boolean _tmpIsActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _tmp != 0;
                        final boolean _tmpIsPlayback;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayback);
                        _tmpIsPlayback = _tmp_1 != 0;
                        final boolean _tmpIsRestartTv;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRestartTv);
                        _tmpIsRestartTv = _tmp_2 != 0;
                        final boolean _tmpIsStartOver;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsStartOver);
                        _tmpIsStartOver = _tmp_3 != 0;
                        final boolean _tmpIsCdnEnabled;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCdnEnabled);
                        _tmpIsCdnEnabled = _tmp_4 != 0;
                        final long _tmpCdnBuffer;
                        _tmpCdnBuffer = _cursor.getLong(_cursorIndexOfCdnBuffer);
                        final boolean _tmpIsSubscribed;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSubscribed);
                        _tmpIsSubscribed = _tmp_5 != 0;
                        final String _tmpProviderChannel;
                        _tmpProviderChannel = _cursor.getString(_cursorIndexOfProviderChannel);
                        final String _tmpLxdChannel;
                        _tmpLxdChannel = _cursor.getString(_cursorIndexOfLxdChannel);
                        final boolean _tmpIsDvr;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDvr);
                        _tmpIsDvr = _tmp_6 != 0;
                        final String _tmpLogoUrl;
                        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                        final String _tmpIconUrl;
                        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        final String _tmpDefaultLanguageOrders;
                        _tmpDefaultLanguageOrders = _cursor.getString(_cursorIndexOfDefaultLanguageOrders);
                        final boolean _tmpIsPvrManageable;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsPvrManageable);
                        _tmpIsPvrManageable = _tmp_7 != 0;
                        final boolean _tmpIsPvrPlayback;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfIsPvrPlayback);
                        _tmpIsPvrPlayback = _tmp_8 != 0;
                        final String _tmpDeviceTypeIsPlayback;
                        _tmpDeviceTypeIsPlayback = _cursor.getString(_cursorIndexOfDeviceTypeIsPlayback);
                        final String _tmpDeviceTypeIsStartOver;
                        _tmpDeviceTypeIsStartOver = _cursor.getString(_cursorIndexOfDeviceTypeIsStartOver);
                        final long _tmpDistributorId;
                        _tmpDistributorId = _cursor.getLong(_cursorIndexOfDistributorId);
                        final String _tmpChannelMaps;
                        _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
                        final boolean _tmpEpg_status;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfEpgSynStatus);
                        _tmpEpg_status = _tmp_9 != 0;
                        final LiveChannelMode _tmpMode;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfMode);
                        _tmpMode = converter.intToChannelMode(_tmp_10);
                        _tmpChannel = new LiveChannelEntity(_tmpId,_tmpEpgVersion,_tmpName,_tmpDescription,_tmpCallLetter,_tmpChannelNumber,_tmpEpgId,_tmpIsActive,_tmpIsPlayback,_tmpIsRestartTv,_tmpIsStartOver,_tmpIsCdnEnabled,_tmpCdnBuffer,_tmpIsSubscribed,_tmpProviderChannel,_tmpLxdChannel,_tmpIsDvr,_tmpLogoUrl,_tmpIconUrl,_tmpDefaultLanguageOrders,_tmpIsPvrManageable,_tmpIsPvrPlayback,_tmpDeviceTypeIsPlayback,_tmpDeviceTypeIsStartOver,_tmpDistributorId,_tmpChannelMaps,_tmpEpg_status,_tmpMode);
                    } else {
                        _tmpChannel = null;
                    }
                    final ArrayList<LiveScheduleEntity> _tmpProgramsCollection;
                    final Long _tmpKey_2;
                    _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    // Picks this channel's programs from the filled map; the fallback to a new
                    // empty list covers an id with no entry, so the result never carries a null
                    // list.
                    _tmpProgramsCollection = _collectionPrograms.get(_tmpKey_2);
                    final ArrayList<LiveScheduleEntity> _tmpPrograms;
                    if (_tmpProgramsCollection != null) {
                        _tmpPrograms = _tmpProgramsCollection;
                    } else {
                        _tmpPrograms = new ArrayList<LiveScheduleEntity>();
                    }
                    final ArrayList<LiveStreamEntity> _tmpStreamsCollection;
                    final Long _tmpKey_3;
                    _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                    _tmpStreamsCollection = _collectionStreams.get(_tmpKey_3);
                    final ArrayList<LiveStreamEntity> _tmpStreams;
                    if (_tmpStreamsCollection != null) {
                        _tmpStreams = _tmpStreamsCollection;
                    } else {
                        _tmpStreams = new ArrayList<LiveStreamEntity>();
                    }
                    // Combines the channel, which may be null, with both lists; the lists are the
                    // same objects the loaders filled, not copies.
                    _result = new LiveChannelWithProgramsAndStreams(_tmpChannel,_tmpPrograms,_tmpStreams);
                } else {
                    _result = null;
                }
                // The read is still marked successful so endTransaction ends the transaction
                // normally; the result is already built, and the finally blocks run before the
                // caller receives it.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // Cursor and pooled query are released here, inside the transaction, before the
                // outer finally ends it.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction even when a query or a converter throws; nothing was written,
            // so ending without success loses no data.
            database.endTransaction();
        }
    }

    /**
     * Returns every channel of one mode ordered by channel_number, lowest first. No matching row
     * or an empty table gives an empty list, never null.
     */
    @Override
    public List<LiveChannelEntity> getChannelsByModeSorted(LiveChannelMode mode) {
        final String _sql = "SELECT * FROM channel WHERE mode = ? ORDER BY channel_number ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The mode is bound as the converter's integer, the same encoding bind uses when
        // inserting, so the comparison matches stored rows.
        final int _tmp = converter.channelModeToInt(mode);
        _statement.bindLong(_argIndex, _tmp);
        database.assertNotSuspendingTransaction();
        // A single pass over the rows is enough here, so no in-memory copy of the cursor is
        // requested and no transaction is opened.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Strict lookups: a column missing from SELECT * throws at once, before any row is
            // read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCallLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "call_letter");
            final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
            final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playback");
            final int _cursorIndexOfIsRestartTv = CursorUtil.getColumnIndexOrThrow(_cursor, "is_restarttv");
            final int _cursorIndexOfIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "is_startover");
            final int _cursorIndexOfIsCdnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cdn_enabled");
            final int _cursorIndexOfCdnBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_buffer");
            final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_subscribed");
            final int _cursorIndexOfProviderChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_channel");
            final int _cursorIndexOfLxdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "lxd_channel");
            final int _cursorIndexOfIsDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dvr");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
            final int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "default_language_orders");
            final int _cursorIndexOfIsPvrManageable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_manageable");
            final int _cursorIndexOfIsPvrPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_playback");
            final int _cursorIndexOfDeviceTypeIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType_is_playback");
            final int _cursorIndexOfDeviceTypeIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetypes_is_startover");
            final int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor_id");
            final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
            final int _cursorIndexOfEpgSynStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_status");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            // Capacity comes from the row count so the list does not grow while it is filled.
            final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveChannelEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpEpgVersion;
                _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpCallLetter;
                _tmpCallLetter = _cursor.getString(_cursorIndexOfCallLetter);
                final long _tmpChannelNumber;
                _tmpChannelNumber = _cursor.getLong(_cursorIndexOfChannelNumber);
                final long _tmpEpgId;
                _tmpEpgId = _cursor.getLong(_cursorIndexOfEpgId);
                final boolean _tmpIsActive;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp_1 != 0;
                final boolean _tmpIsPlayback;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlayback);
                _tmpIsPlayback = _tmp_2 != 0;
                final boolean _tmpIsRestartTv;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRestartTv);
                _tmpIsRestartTv = _tmp_3 != 0;
                final boolean _tmpIsStartOver;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsStartOver);
                _tmpIsStartOver = _tmp_4 != 0;
                final boolean _tmpIsCdnEnabled;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsCdnEnabled);
                _tmpIsCdnEnabled = _tmp_5 != 0;
                final long _tmpCdnBuffer;
                _tmpCdnBuffer = _cursor.getLong(_cursorIndexOfCdnBuffer);
                final boolean _tmpIsSubscribed;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsSubscribed);
                _tmpIsSubscribed = _tmp_6 != 0;
                final String _tmpProviderChannel;
                _tmpProviderChannel = _cursor.getString(_cursorIndexOfProviderChannel);
                final String _tmpLxdChannel;
                _tmpLxdChannel = _cursor.getString(_cursorIndexOfLxdChannel);
                final boolean _tmpIsDvr;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsDvr);
                _tmpIsDvr = _tmp_7 != 0;
                final String _tmpLogoUrl;
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                final String _tmpDefaultLanguageOrders;
                _tmpDefaultLanguageOrders = _cursor.getString(_cursorIndexOfDefaultLanguageOrders);
                final boolean _tmpIsPvrManageable;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsPvrManageable);
                _tmpIsPvrManageable = _tmp_8 != 0;
                final boolean _tmpIsPvrPlayback;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsPvrPlayback);
                _tmpIsPvrPlayback = _tmp_9 != 0;
                final String _tmpDeviceTypeIsPlayback;
                _tmpDeviceTypeIsPlayback = _cursor.getString(_cursorIndexOfDeviceTypeIsPlayback);
                final String _tmpDeviceTypeIsStartOver;
                _tmpDeviceTypeIsStartOver = _cursor.getString(_cursorIndexOfDeviceTypeIsStartOver);
                final long _tmpDistributorId;
                _tmpDistributorId = _cursor.getLong(_cursorIndexOfDistributorId);
                final String _tmpChannelMaps;
                _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
                final boolean _tmpEpg_status;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfEpgSynStatus);
                _tmpEpg_status = _tmp_10 != 0;
                final LiveChannelMode _tmpMode;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfMode);
                // The stored integer turns back into LiveChannelMode through the converter, the
                // reverse of channelModeToInt in bind.
                _tmpMode = converter.intToChannelMode(_tmp_11);
                _item = new LiveChannelEntity(_tmpId,_tmpEpgVersion,_tmpName,_tmpDescription,_tmpCallLetter,_tmpChannelNumber,_tmpEpgId,_tmpIsActive,_tmpIsPlayback,_tmpIsRestartTv,_tmpIsStartOver,_tmpIsCdnEnabled,_tmpCdnBuffer,_tmpIsSubscribed,_tmpProviderChannel,_tmpLxdChannel,_tmpIsDvr,_tmpLogoUrl,_tmpIconUrl,_tmpDefaultLanguageOrders,_tmpIsPvrManageable,_tmpIsPvrPlayback,_tmpDeviceTypeIsPlayback,_tmpDeviceTypeIsStartOver,_tmpDistributorId,_tmpChannelMaps,_tmpEpg_status,_tmpMode);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns channels whose mode is any of the given modes, ordered by the stored mode integer;
     * order within one mode is not set by the query. An empty list builds mode IN (), which SQLite
     * evaluates as false, giving an empty result.
     */
    @Override
    public List<LiveChannelEntity> getChannelsByModes(List<? extends LiveChannelMode> mode) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM channel WHERE mode IN (");
        // Placeholder count follows the list size; for two modes the SQL reads SELECT * FROM
        // channel WHERE mode IN (?,?) ORDER BY mode ASC, with the modes bound at indexes 1 and 2.
        // No chunking is done, so the list must stay within SQLite's parameter limit.
        final int _inputSize = mode.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY mode ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Each mode is bound through the converter; a mode listed twice only repeats a placeholder
        // and does not duplicate rows in the result.
        for (LiveChannelMode _item : mode) {
            final int _tmp = converter.channelModeToInt(_item);
            _statement.bindLong(_argIndex, _tmp);
            _argIndex++;
        }
        // The same coroutine-context check as the other blocking reads, made after the statement
        // is prepared and before the query runs.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCallLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "call_letter");
            final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
            final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playback");
            final int _cursorIndexOfIsRestartTv = CursorUtil.getColumnIndexOrThrow(_cursor, "is_restarttv");
            final int _cursorIndexOfIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "is_startover");
            final int _cursorIndexOfIsCdnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cdn_enabled");
            final int _cursorIndexOfCdnBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_buffer");
            final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_subscribed");
            final int _cursorIndexOfProviderChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_channel");
            final int _cursorIndexOfLxdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "lxd_channel");
            final int _cursorIndexOfIsDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dvr");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
            final int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "default_language_orders");
            final int _cursorIndexOfIsPvrManageable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_manageable");
            final int _cursorIndexOfIsPvrPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_playback");
            final int _cursorIndexOfDeviceTypeIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType_is_playback");
            final int _cursorIndexOfDeviceTypeIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetypes_is_startover");
            final int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor_id");
            final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
            final int _cursorIndexOfEpgSynStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_status");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveChannelEntity _item_1;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpEpgVersion;
                _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpCallLetter;
                _tmpCallLetter = _cursor.getString(_cursorIndexOfCallLetter);
                final long _tmpChannelNumber;
                _tmpChannelNumber = _cursor.getLong(_cursorIndexOfChannelNumber);
                final long _tmpEpgId;
                _tmpEpgId = _cursor.getLong(_cursorIndexOfEpgId);
                final boolean _tmpIsActive;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp_1 != 0;
                final boolean _tmpIsPlayback;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlayback);
                _tmpIsPlayback = _tmp_2 != 0;
                final boolean _tmpIsRestartTv;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRestartTv);
                _tmpIsRestartTv = _tmp_3 != 0;
                final boolean _tmpIsStartOver;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsStartOver);
                _tmpIsStartOver = _tmp_4 != 0;
                final boolean _tmpIsCdnEnabled;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsCdnEnabled);
                _tmpIsCdnEnabled = _tmp_5 != 0;
                final long _tmpCdnBuffer;
                _tmpCdnBuffer = _cursor.getLong(_cursorIndexOfCdnBuffer);
                final boolean _tmpIsSubscribed;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsSubscribed);
                _tmpIsSubscribed = _tmp_6 != 0;
                final String _tmpProviderChannel;
                _tmpProviderChannel = _cursor.getString(_cursorIndexOfProviderChannel);
                final String _tmpLxdChannel;
                _tmpLxdChannel = _cursor.getString(_cursorIndexOfLxdChannel);
                final boolean _tmpIsDvr;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsDvr);
                _tmpIsDvr = _tmp_7 != 0;
                final String _tmpLogoUrl;
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                final String _tmpDefaultLanguageOrders;
                _tmpDefaultLanguageOrders = _cursor.getString(_cursorIndexOfDefaultLanguageOrders);
                final boolean _tmpIsPvrManageable;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsPvrManageable);
                _tmpIsPvrManageable = _tmp_8 != 0;
                final boolean _tmpIsPvrPlayback;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsPvrPlayback);
                _tmpIsPvrPlayback = _tmp_9 != 0;
                final String _tmpDeviceTypeIsPlayback;
                _tmpDeviceTypeIsPlayback = _cursor.getString(_cursorIndexOfDeviceTypeIsPlayback);
                final String _tmpDeviceTypeIsStartOver;
                _tmpDeviceTypeIsStartOver = _cursor.getString(_cursorIndexOfDeviceTypeIsStartOver);
                final long _tmpDistributorId;
                _tmpDistributorId = _cursor.getLong(_cursorIndexOfDistributorId);
                final String _tmpChannelMaps;
                _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
                final boolean _tmpEpg_status;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfEpgSynStatus);
                _tmpEpg_status = _tmp_10 != 0;
                final LiveChannelMode _tmpMode;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfMode);
                _tmpMode = converter.intToChannelMode(_tmp_11);
                _item_1 = new LiveChannelEntity(_tmpId,_tmpEpgVersion,_tmpName,_tmpDescription,_tmpCallLetter,_tmpChannelNumber,_tmpEpgId,_tmpIsActive,_tmpIsPlayback,_tmpIsRestartTv,_tmpIsStartOver,_tmpIsCdnEnabled,_tmpCdnBuffer,_tmpIsSubscribed,_tmpProviderChannel,_tmpLxdChannel,_tmpIsDvr,_tmpLogoUrl,_tmpIconUrl,_tmpDefaultLanguageOrders,_tmpIsPvrManageable,_tmpIsPvrPlayback,_tmpDeviceTypeIsPlayback,_tmpDeviceTypeIsStartOver,_tmpDistributorId,_tmpChannelMaps,_tmpEpg_status,_tmpMode);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Suspends until every row with this epg_version is deleted. A version with no rows still
     * completes normally and changes nothing.
     */
    @Override
    public Object deleteByEpgVersion(final long epgVersion, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired and bound before the transaction begins; the
                // release in finally hands it back for the next call even if the delete throws.
                final SupportSQLiteStatement _stmt = deleteByEpgVersionStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, epgVersion);
                // The delete runs in its own transaction, committed only if executeUpdateDelete
                // returns without throwing.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Released after endTransaction, so the shared statement goes back only once
                    // its transaction is closed.
                    deleteByEpgVersionStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes channels by their subscription flag: false removes rows stored with 0, true removes
     * rows stored with 1.
     */
    @Override
    public Object deleteBySubscription(final boolean isSubscribed,
                                       Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteByUserSubscribedStatement.acquire();
                int _argIndex = 1;
                // The flag becomes 1 or 0, the same mapping bind uses when writing
                // is_user_subscribed.
                final int _tmp = isSubscribed ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteByUserSubscribedStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Removes every channel row in one transaction, suspending until the delete completes.
     */
    @Override
    public Object deleteAllChannels(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // No parameters, so the shared statement runs as acquired and is released in
                // finally.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Loads every channel of one mode with its programs and streams, one result item per channel
     * row. Runs on the calling thread inside a transaction, as getChannelWithRelations does, and
     * returns an empty list when nothing matches.
     */
    @Override
    public List<LiveChannelWithProgramsAndStreams> getChannelsWithRelationsByMode(
            LiveChannelMode mode) {
        // No ORDER BY here, so items come in whatever order SQLite returns the rows, unlike
        // getChannelsByModeSorted.
        final String _sql = "SELECT * FROM channel WHERE mode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp = converter.channelModeToInt(mode);
        _statement.bindLong(_argIndex, _tmp);
        database.assertNotSuspendingTransaction();
        // One transaction covers the channel query and both relation queries, so the lists match
        // the channel rows read in this call.
        database.beginTransaction();
        try {
            // Copying matters most here, because this cursor is walked twice with the program and
            // streams queries run in between.
            Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                // Strict lookups: a missing column throws before any list or map is built.
                int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
                int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                int _cursorIndexOfCallLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "call_letter");
                int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
                int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
                int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
                int _cursorIndexOfIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playback");
                int _cursorIndexOfIsRestartTv = CursorUtil.getColumnIndexOrThrow(_cursor, "is_restarttv");
                int _cursorIndexOfIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "is_startover");
                int _cursorIndexOfIsCdnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cdn_enabled");
                int _cursorIndexOfCdnBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_buffer");
                int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_subscribed");
                int _cursorIndexOfProviderChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_channel");
                int _cursorIndexOfLxdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "lxd_channel");
                int _cursorIndexOfIsDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dvr");
                int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
                int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "default_language_orders");
                int _cursorIndexOfIsPvrManageable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_manageable");
                int _cursorIndexOfIsPvrPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_playback");
                int _cursorIndexOfDeviceTypeIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType_is_playback");
                int _cursorIndexOfDeviceTypeIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetypes_is_startover");
                int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor_id");
                int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
                int _cursorIndexOfEpgSynStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_status");
                int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
                // One entry per distinct channel id. The loaders split large key sets themselves,
                // so with 1,500 channels the program query runs as 999 and then 501 ids.
                final HashMap<Long, ArrayList<LiveScheduleEntity>> _collectionPrograms = new HashMap<Long, ArrayList<LiveScheduleEntity>>();
                final HashMap<Long, ArrayList<LiveStreamEntity>> _collectionStreams = new HashMap<Long, ArrayList<LiveStreamEntity>>();
                // First pass: collects each channel id once into both maps, reusing an existing
                // list when an id repeats.
                while (_cursor.moveToNext()) {
                    final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionPrograms.get(_tmpKey) == null) {
                        _collectionPrograms.put(_tmpKey, new ArrayList<LiveScheduleEntity>());
                    }
                    final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionStreams.get(_tmpKey_1) == null) {
                        _collectionStreams.put(_tmpKey_1, new ArrayList<LiveStreamEntity>());
                    }
                }
                // The rewind is required: without it the second moveToNext loop would start past
                // the last row and build no items.
                _cursor.moveToPosition(-1);
                loadPrograms(_collectionPrograms);
                loadStreams(_collectionStreams);
                // Sized by row count; exactly one item is added for each row, including one whose
                // channel comes out null.
                final List<LiveChannelWithProgramsAndStreams> _result = new ArrayList<LiveChannelWithProgramsAndStreams>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final LiveChannelWithProgramsAndStreams _item;
                    final LiveChannelEntity _tmpChannel;
                    // The channel entity is built unless every column is NULL; only in that case
                    // is the channel null while its program and stream lists are still attached.
                    if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfEpgVersion) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfCallLetter) && _cursor.isNull(_cursorIndexOfChannelNumber) && _cursor.isNull(_cursorIndexOfEpgId) && _cursor.isNull(_cursorIndexOfIsActive) && _cursor.isNull(_cursorIndexOfIsPlayback) && _cursor.isNull(_cursorIndexOfIsRestartTv) && _cursor.isNull(_cursorIndexOfIsStartOver) && _cursor.isNull(_cursorIndexOfIsCdnEnabled) && _cursor.isNull(_cursorIndexOfCdnBuffer) && _cursor.isNull(_cursorIndexOfIsSubscribed) && _cursor.isNull(_cursorIndexOfProviderChannel) && _cursor.isNull(_cursorIndexOfLxdChannel) && _cursor.isNull(_cursorIndexOfIsDvr) && _cursor.isNull(_cursorIndexOfLogoUrl) && _cursor.isNull(_cursorIndexOfIconUrl) && _cursor.isNull(_cursorIndexOfDefaultLanguageOrders) && _cursor.isNull(_cursorIndexOfIsPvrManageable) && _cursor.isNull(_cursorIndexOfIsPvrPlayback) && _cursor.isNull(_cursorIndexOfDeviceTypeIsPlayback) && _cursor.isNull(_cursorIndexOfDeviceTypeIsStartOver) && _cursor.isNull(_cursorIndexOfDistributorId) && _cursor.isNull(_cursorIndexOfChannelMaps) && _cursor.isNull(_cursorIndexOfEpgSynStatus) && _cursor.isNull(_cursorIndexOfMode))) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpEpgVersion;
                        _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        final String _tmpCallLetter;
                        _tmpCallLetter = _cursor.getString(_cursorIndexOfCallLetter);
                        final long _tmpChannelNumber;
                        _tmpChannelNumber = _cursor.getLong(_cursorIndexOfChannelNumber);
                        final long _tmpEpgId;
                        _tmpEpgId = _cursor.getLong(_cursorIndexOfEpgId);
                        final boolean _tmpIsActive;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _tmp_1 != 0;
                        final boolean _tmpIsPlayback;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlayback);
                        _tmpIsPlayback = _tmp_2 != 0;
                        final boolean _tmpIsRestartTv;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRestartTv);
                        _tmpIsRestartTv = _tmp_3 != 0;
                        final boolean _tmpIsStartOver;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsStartOver);
                        _tmpIsStartOver = _tmp_4 != 0;
                        final boolean _tmpIsCdnEnabled;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCdnEnabled);
                        _tmpIsCdnEnabled = _tmp_5 != 0;
                        final long _tmpCdnBuffer;
                        _tmpCdnBuffer = _cursor.getLong(_cursorIndexOfCdnBuffer);
                        final boolean _tmpIsSubscribed;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSubscribed);
                        _tmpIsSubscribed = _tmp_6 != 0;
                        final String _tmpProviderChannel;
                        _tmpProviderChannel = _cursor.getString(_cursorIndexOfProviderChannel);
                        final String _tmpLxdChannel;
                        _tmpLxdChannel = _cursor.getString(_cursorIndexOfLxdChannel);
                        final boolean _tmpIsDvr;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDvr);
                        _tmpIsDvr = _tmp_7 != 0;
                        final String _tmpLogoUrl;
                        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                        final String _tmpIconUrl;
                        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        final String _tmpDefaultLanguageOrders;
                        _tmpDefaultLanguageOrders = _cursor.getString(_cursorIndexOfDefaultLanguageOrders);
                        final boolean _tmpIsPvrManageable;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfIsPvrManageable);
                        _tmpIsPvrManageable = _tmp_8 != 0;
                        final boolean _tmpIsPvrPlayback;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfIsPvrPlayback);
                        _tmpIsPvrPlayback = _tmp_9 != 0;
                        final String _tmpDeviceTypeIsPlayback;
                        _tmpDeviceTypeIsPlayback = _cursor.getString(_cursorIndexOfDeviceTypeIsPlayback);
                        final String _tmpDeviceTypeIsStartOver;
                        _tmpDeviceTypeIsStartOver = _cursor.getString(_cursorIndexOfDeviceTypeIsStartOver);
                        final long _tmpDistributorId;
                        _tmpDistributorId = _cursor.getLong(_cursorIndexOfDistributorId);
                        final String _tmpChannelMaps;
                        _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
                        final boolean _tmpEpg_status;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfEpgSynStatus);
                        _tmpEpg_status = _tmp_10 != 0;
                        final LiveChannelMode _tmpMode;
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfMode);
                        _tmpMode = converter.intToChannelMode(_tmp_11);
                        _tmpChannel = new LiveChannelEntity(_tmpId,_tmpEpgVersion,_tmpName,_tmpDescription,_tmpCallLetter,_tmpChannelNumber,_tmpEpgId,_tmpIsActive,_tmpIsPlayback,_tmpIsRestartTv,_tmpIsStartOver,_tmpIsCdnEnabled,_tmpCdnBuffer,_tmpIsSubscribed,_tmpProviderChannel,_tmpLxdChannel,_tmpIsDvr,_tmpLogoUrl,_tmpIconUrl,_tmpDefaultLanguageOrders,_tmpIsPvrManageable,_tmpIsPvrPlayback,_tmpDeviceTypeIsPlayback,_tmpDeviceTypeIsStartOver,_tmpDistributorId,_tmpChannelMaps,_tmpEpg_status,_tmpMode);
                    } else {
                        _tmpChannel = null;
                    }
                    final ArrayList<LiveScheduleEntity> _tmpProgramsCollection;
                    final Long _tmpKey_2;
                    _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    // Looks up the filled lists by this row's id; the empty-list fallback ensures
                    // no item carries a null list.
                    _tmpProgramsCollection = _collectionPrograms.get(_tmpKey_2);
                    final ArrayList<LiveScheduleEntity> _tmpPrograms;
                    if (_tmpProgramsCollection != null) {
                        _tmpPrograms = _tmpProgramsCollection;
                    } else {
                        _tmpPrograms = new ArrayList<LiveScheduleEntity>();
                    }
                    final ArrayList<LiveStreamEntity> _tmpStreamsCollection;
                    final Long _tmpKey_3;
                    _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                    _tmpStreamsCollection = _collectionStreams.get(_tmpKey_3);
                    final ArrayList<LiveStreamEntity> _tmpStreams;
                    if (_tmpStreamsCollection != null) {
                        _tmpStreams = _tmpStreamsCollection;
                    } else {
                        _tmpStreams = new ArrayList<LiveStreamEntity>();
                    }
                    // Each item shares its lists with the maps, so two rows with the same _id
                    // would point at the same program and stream lists.
                    _item = new LiveChannelWithProgramsAndStreams(_tmpChannel,_tmpPrograms,_tmpStreams);
                    _result.add(_item);
                }
                // Marks the read transaction successful so it ends normally once the finally
                // blocks have closed the cursor and released the query.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the transaction on every path, including when a query or converter throws.
            database.endTransaction();
        }
    }

    /**
     * Returns only the channel row, without programs or streams, picking the highest epg_version
     * if the id repeats; null when no row has the id.
     */
    @Override
    public LiveChannelEntity getChannelById(long id) {
        final String _sql = "SELECT * FROM channel WHERE _id = ? ORDER BY epg_version DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        // A single query, so no transaction is opened and no copy of the cursor is requested.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Strict lookups: a missing column throws before any value is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCallLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "call_letter");
            final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
            final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playback");
            final int _cursorIndexOfIsRestartTv = CursorUtil.getColumnIndexOrThrow(_cursor, "is_restarttv");
            final int _cursorIndexOfIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "is_startover");
            final int _cursorIndexOfIsCdnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cdn_enabled");
            final int _cursorIndexOfCdnBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_buffer");
            final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_subscribed");
            final int _cursorIndexOfProviderChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_channel");
            final int _cursorIndexOfLxdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "lxd_channel");
            final int _cursorIndexOfIsDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dvr");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
            final int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "default_language_orders");
            final int _cursorIndexOfIsPvrManageable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_manageable");
            final int _cursorIndexOfIsPvrPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_playback");
            final int _cursorIndexOfDeviceTypeIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType_is_playback");
            final int _cursorIndexOfDeviceTypeIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetypes_is_startover");
            final int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor_id");
            final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
            final int _cursorIndexOfEpgSynStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_status");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final LiveChannelEntity _result;
            // moveToFirst fails on an empty cursor, so a missing id gives null rather than an
            // entity filled with defaults.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpEpgVersion;
                _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpCallLetter;
                _tmpCallLetter = _cursor.getString(_cursorIndexOfCallLetter);
                final long _tmpChannelNumber;
                _tmpChannelNumber = _cursor.getLong(_cursorIndexOfChannelNumber);
                final long _tmpEpgId;
                _tmpEpgId = _cursor.getLong(_cursorIndexOfEpgId);
                final boolean _tmpIsActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp != 0;
                final boolean _tmpIsPlayback;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayback);
                _tmpIsPlayback = _tmp_1 != 0;
                final boolean _tmpIsRestartTv;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRestartTv);
                _tmpIsRestartTv = _tmp_2 != 0;
                final boolean _tmpIsStartOver;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsStartOver);
                _tmpIsStartOver = _tmp_3 != 0;
                final boolean _tmpIsCdnEnabled;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsCdnEnabled);
                _tmpIsCdnEnabled = _tmp_4 != 0;
                final long _tmpCdnBuffer;
                _tmpCdnBuffer = _cursor.getLong(_cursorIndexOfCdnBuffer);
                final boolean _tmpIsSubscribed;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsSubscribed);
                _tmpIsSubscribed = _tmp_5 != 0;
                final String _tmpProviderChannel;
                _tmpProviderChannel = _cursor.getString(_cursorIndexOfProviderChannel);
                final String _tmpLxdChannel;
                _tmpLxdChannel = _cursor.getString(_cursorIndexOfLxdChannel);
                final boolean _tmpIsDvr;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsDvr);
                _tmpIsDvr = _tmp_6 != 0;
                final String _tmpLogoUrl;
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                final String _tmpDefaultLanguageOrders;
                _tmpDefaultLanguageOrders = _cursor.getString(_cursorIndexOfDefaultLanguageOrders);
                final boolean _tmpIsPvrManageable;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsPvrManageable);
                _tmpIsPvrManageable = _tmp_7 != 0;
                final boolean _tmpIsPvrPlayback;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsPvrPlayback);
                _tmpIsPvrPlayback = _tmp_8 != 0;
                final String _tmpDeviceTypeIsPlayback;
                _tmpDeviceTypeIsPlayback = _cursor.getString(_cursorIndexOfDeviceTypeIsPlayback);
                final String _tmpDeviceTypeIsStartOver;
                _tmpDeviceTypeIsStartOver = _cursor.getString(_cursorIndexOfDeviceTypeIsStartOver);
                final long _tmpDistributorId;
                _tmpDistributorId = _cursor.getLong(_cursorIndexOfDistributorId);
                final String _tmpChannelMaps;
                _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
                final boolean _tmpEpg_status;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfEpgSynStatus);
                _tmpEpg_status = _tmp_9 != 0;
                final LiveChannelMode _tmpMode;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfMode);
                _tmpMode = converter.intToChannelMode(_tmp_10);
                _result = new LiveChannelEntity(_tmpId,_tmpEpgVersion,_tmpName,_tmpDescription,_tmpCallLetter,_tmpChannelNumber,_tmpEpgId,_tmpIsActive,_tmpIsPlayback,_tmpIsRestartTv,_tmpIsStartOver,_tmpIsCdnEnabled,_tmpCdnBuffer,_tmpIsSubscribed,_tmpProviderChannel,_tmpLxdChannel,_tmpIsDvr,_tmpLogoUrl,_tmpIconUrl,_tmpDefaultLanguageOrders,_tmpIsPvrManageable,_tmpIsPvrPlayback,_tmpDeviceTypeIsPlayback,_tmpDeviceTypeIsStartOver,_tmpDistributorId,_tmpChannelMaps,_tmpEpg_status,_tmpMode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the ids of every channel in one mode; the query has no ORDER BY, so their order is
     * not defined.
     */
    @Override
    public List<Long> getChannelIdsByMode(LiveChannelMode mode) {
        final String _sql = "SELECT _id FROM channel WHERE mode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp = converter.channelModeToInt(mode);
        _statement.bindLong(_argIndex, _tmp);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // One element per row, read from column 0, the only column selected.
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                // A NULL id becomes a null element rather than 0, so callers should not assume
                // every element is non-null.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like getChannelIdsByMode but for several modes at once, ordered by channel_number. An empty
     * modes list yields IN (), which SQLite evaluates as false, so the result is empty.
     */
    @Override
    public List<Long> getChannelIdsByModes(List<? extends LiveChannelMode> modes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT _id FROM channel WHERE mode IN (");
        final int _inputSize = modes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // For two modes the SQL reads SELECT _id FROM channel WHERE mode IN (?,?) ORDER BY
        // channel_number ASC, with the modes bound at indexes 1 and 2.
        _stringBuilder.append(") ORDER BY channel_number ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (LiveChannelMode _item : modes) {
            final int _tmp = converter.channelModeToInt(_item);
            _statement.bindLong(_argIndex, _tmp);
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item_1;
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    _item_1 = _cursor.getLong(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns channels whose id is in ids and whose mode is in modes, both conditions at once,
     * ordered by the stored mode value. If either list is empty its IN list is false in SQLite, so
     * the result is empty.
     */
    @Override
    public List<LiveChannelEntity> getChannelsByIdsAndModes(List<Long> ids,
                                                            List<? extends LiveChannelMode> modes) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM channel WHERE _id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND mode IN (");
        final int _inputSize_1 = modes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") ORDER BY mode ASC");
        final String _sql = _stringBuilder.toString();
        // Example: ids [5, 7] with one mode give _id IN (?,?) AND mode IN (?), three arguments:
        // the ids bind at 1 and 2, the mode at 3.
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null id is bound as NULL, which matches no row, but it still takes one placeholder
            // position.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Sets the index to the first mode placeholder, one past the last id, so mode binding does
        // not depend on where the id loop stopped.
        _argIndex = 1 + _inputSize;
        for (LiveChannelMode _item_1 : modes) {
            final int _tmp = converter.channelModeToInt(_item_1);
            _statement.bindLong(_argIndex, _tmp);
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Strict lookups on SELECT *; a missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCallLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "call_letter");
            final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
            final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playback");
            final int _cursorIndexOfIsRestartTv = CursorUtil.getColumnIndexOrThrow(_cursor, "is_restarttv");
            final int _cursorIndexOfIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "is_startover");
            final int _cursorIndexOfIsCdnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cdn_enabled");
            final int _cursorIndexOfCdnBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_buffer");
            final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_subscribed");
            final int _cursorIndexOfProviderChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_channel");
            final int _cursorIndexOfLxdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "lxd_channel");
            final int _cursorIndexOfIsDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dvr");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
            final int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "default_language_orders");
            final int _cursorIndexOfIsPvrManageable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_manageable");
            final int _cursorIndexOfIsPvrPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_playback");
            final int _cursorIndexOfDeviceTypeIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType_is_playback");
            final int _cursorIndexOfDeviceTypeIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetypes_is_startover");
            final int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor_id");
            final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
            final int _cursorIndexOfEpgSynStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_status");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final List<LiveChannelEntity> _result = new ArrayList<LiveChannelEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LiveChannelEntity _item_2;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpEpgVersion;
                _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpCallLetter;
                _tmpCallLetter = _cursor.getString(_cursorIndexOfCallLetter);
                final long _tmpChannelNumber;
                _tmpChannelNumber = _cursor.getLong(_cursorIndexOfChannelNumber);
                final long _tmpEpgId;
                _tmpEpgId = _cursor.getLong(_cursorIndexOfEpgId);
                final boolean _tmpIsActive;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp_1 != 0;
                final boolean _tmpIsPlayback;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlayback);
                _tmpIsPlayback = _tmp_2 != 0;
                final boolean _tmpIsRestartTv;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsRestartTv);
                _tmpIsRestartTv = _tmp_3 != 0;
                final boolean _tmpIsStartOver;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsStartOver);
                _tmpIsStartOver = _tmp_4 != 0;
                final boolean _tmpIsCdnEnabled;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsCdnEnabled);
                _tmpIsCdnEnabled = _tmp_5 != 0;
                final long _tmpCdnBuffer;
                _tmpCdnBuffer = _cursor.getLong(_cursorIndexOfCdnBuffer);
                final boolean _tmpIsSubscribed;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsSubscribed);
                _tmpIsSubscribed = _tmp_6 != 0;
                final String _tmpProviderChannel;
                _tmpProviderChannel = _cursor.getString(_cursorIndexOfProviderChannel);
                final String _tmpLxdChannel;
                _tmpLxdChannel = _cursor.getString(_cursorIndexOfLxdChannel);
                final boolean _tmpIsDvr;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsDvr);
                _tmpIsDvr = _tmp_7 != 0;
                final String _tmpLogoUrl;
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                final String _tmpDefaultLanguageOrders;
                _tmpDefaultLanguageOrders = _cursor.getString(_cursorIndexOfDefaultLanguageOrders);
                final boolean _tmpIsPvrManageable;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsPvrManageable);
                _tmpIsPvrManageable = _tmp_8 != 0;
                final boolean _tmpIsPvrPlayback;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsPvrPlayback);
                _tmpIsPvrPlayback = _tmp_9 != 0;
                final String _tmpDeviceTypeIsPlayback;
                _tmpDeviceTypeIsPlayback = _cursor.getString(_cursorIndexOfDeviceTypeIsPlayback);
                final String _tmpDeviceTypeIsStartOver;
                _tmpDeviceTypeIsStartOver = _cursor.getString(_cursorIndexOfDeviceTypeIsStartOver);
                final long _tmpDistributorId;
                _tmpDistributorId = _cursor.getLong(_cursorIndexOfDistributorId);
                final String _tmpChannelMaps;
                _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
                final boolean _tmpEpg_status;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfEpgSynStatus);
                _tmpEpg_status = _tmp_10 != 0;
                final LiveChannelMode _tmpMode;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfMode);
                _tmpMode = converter.intToChannelMode(_tmp_11);
                _item_2 = new LiveChannelEntity(_tmpId,_tmpEpgVersion,_tmpName,_tmpDescription,_tmpCallLetter,_tmpChannelNumber,_tmpEpgId,_tmpIsActive,_tmpIsPlayback,_tmpIsRestartTv,_tmpIsStartOver,_tmpIsCdnEnabled,_tmpCdnBuffer,_tmpIsSubscribed,_tmpProviderChannel,_tmpLxdChannel,_tmpIsDvr,_tmpLogoUrl,_tmpIconUrl,_tmpDefaultLanguageOrders,_tmpIsPvrManageable,_tmpIsPvrPlayback,_tmpDeviceTypeIsPlayback,_tmpDeviceTypeIsStartOver,_tmpDistributorId,_tmpChannelMaps,_tmpEpg_status,_tmpMode);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the listed ids in one transaction on the calling thread. Ids not in the table are
     * ignored, and an empty list gives IN (), which deletes nothing.
     */
    @Override
    public void deleteChannelsByIds(List<Long> channelIds) {
        database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM channel WHERE _id IN (");
        final int _inputSize = channelIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call because the placeholder count depends on the list size, so a
        // shared statement with fixed text cannot serve it.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : channelIds) {
            // A null entry is bound as NULL, which matches no row, so it deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding is finished before the transaction opens; only the delete itself runs inside it,
        // committed when it returns without throwing.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns ids of channels whose is_active flag equals the argument, so passing false lists the
     * inactive ones.
     */
    @Override
    public List<Long> getActiveChannelIds(boolean isActive) {
        final String _sql = "SELECT _id FROM channel WHERE is_active = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The flag becomes 1 or 0, matching how bind stores is_active.
        final int _tmp = isActive ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds the newest channel row for an epg_id: if several rows share it, the one with the
     * highest epg_version is returned; null when there is none.
     */
    @Override
    public LiveChannelEntity getLatestChannelByEpgId(long CNEpgId) {
        // Sorting by epg_version descending and keeping one row is what makes the newest version
        // win.
        final String _sql = "SELECT * FROM channel WHERE epg_id = ? ORDER BY epg_version DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, CNEpgId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfEpgVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCallLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "call_letter");
            final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
            final int _cursorIndexOfEpgId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_id");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playback");
            final int _cursorIndexOfIsRestartTv = CursorUtil.getColumnIndexOrThrow(_cursor, "is_restarttv");
            final int _cursorIndexOfIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "is_startover");
            final int _cursorIndexOfIsCdnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cdn_enabled");
            final int _cursorIndexOfCdnBuffer = CursorUtil.getColumnIndexOrThrow(_cursor, "cdn_buffer");
            final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_subscribed");
            final int _cursorIndexOfProviderChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_channel");
            final int _cursorIndexOfLxdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "lxd_channel");
            final int _cursorIndexOfIsDvr = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dvr");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
            final int _cursorIndexOfDefaultLanguageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "default_language_orders");
            final int _cursorIndexOfIsPvrManageable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_manageable");
            final int _cursorIndexOfIsPvrPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pvr_playback");
            final int _cursorIndexOfDeviceTypeIsPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType_is_playback");
            final int _cursorIndexOfDeviceTypeIsStartOver = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetypes_is_startover");
            final int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributor_id");
            final int _cursorIndexOfChannelMaps = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_maps");
            final int _cursorIndexOfEpgSynStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_status");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
            final LiveChannelEntity _result;
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpEpgVersion;
                _tmpEpgVersion = _cursor.getLong(_cursorIndexOfEpgVersion);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpCallLetter;
                _tmpCallLetter = _cursor.getString(_cursorIndexOfCallLetter);
                final long _tmpChannelNumber;
                _tmpChannelNumber = _cursor.getLong(_cursorIndexOfChannelNumber);
                final long _tmpEpgId;
                _tmpEpgId = _cursor.getLong(_cursorIndexOfEpgId);
                final boolean _tmpIsActive;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp != 0;
                final boolean _tmpIsPlayback;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayback);
                _tmpIsPlayback = _tmp_1 != 0;
                final boolean _tmpIsRestartTv;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRestartTv);
                _tmpIsRestartTv = _tmp_2 != 0;
                final boolean _tmpIsStartOver;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsStartOver);
                _tmpIsStartOver = _tmp_3 != 0;
                final boolean _tmpIsCdnEnabled;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsCdnEnabled);
                _tmpIsCdnEnabled = _tmp_4 != 0;
                final long _tmpCdnBuffer;
                _tmpCdnBuffer = _cursor.getLong(_cursorIndexOfCdnBuffer);
                final boolean _tmpIsSubscribed;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsSubscribed);
                _tmpIsSubscribed = _tmp_5 != 0;
                final String _tmpProviderChannel;
                _tmpProviderChannel = _cursor.getString(_cursorIndexOfProviderChannel);
                final String _tmpLxdChannel;
                _tmpLxdChannel = _cursor.getString(_cursorIndexOfLxdChannel);
                final boolean _tmpIsDvr;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsDvr);
                _tmpIsDvr = _tmp_6 != 0;
                final String _tmpLogoUrl;
                _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                final String _tmpIconUrl;
                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                final String _tmpDefaultLanguageOrders;
                _tmpDefaultLanguageOrders = _cursor.getString(_cursorIndexOfDefaultLanguageOrders);
                final boolean _tmpIsPvrManageable;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsPvrManageable);
                _tmpIsPvrManageable = _tmp_7 != 0;
                final boolean _tmpIsPvrPlayback;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsPvrPlayback);
                _tmpIsPvrPlayback = _tmp_8 != 0;
                final String _tmpDeviceTypeIsPlayback;
                _tmpDeviceTypeIsPlayback = _cursor.getString(_cursorIndexOfDeviceTypeIsPlayback);
                final String _tmpDeviceTypeIsStartOver;
                _tmpDeviceTypeIsStartOver = _cursor.getString(_cursorIndexOfDeviceTypeIsStartOver);
                final long _tmpDistributorId;
                _tmpDistributorId = _cursor.getLong(_cursorIndexOfDistributorId);
                final String _tmpChannelMaps;
                _tmpChannelMaps = _cursor.getString(_cursorIndexOfChannelMaps);
                final boolean _tmpEpg_status;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfEpgSynStatus);
                _tmpEpg_status = _tmp_9 != 0;
                final LiveChannelMode _tmpMode;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfMode);
                _tmpMode = converter.intToChannelMode(_tmp_10);
                _result = new LiveChannelEntity(_tmpId,_tmpEpgVersion,_tmpName,_tmpDescription,_tmpCallLetter,_tmpChannelNumber,_tmpEpgId,_tmpIsActive,_tmpIsPlayback,_tmpIsRestartTv,_tmpIsStartOver,_tmpIsCdnEnabled,_tmpCdnBuffer,_tmpIsSubscribed,_tmpProviderChannel,_tmpLxdChannel,_tmpIsDvr,_tmpLogoUrl,_tmpIconUrl,_tmpDefaultLanguageOrders,_tmpIsPvrManageable,_tmpIsPvrPlayback,_tmpDeviceTypeIsPlayback,_tmpDeviceTypeIsStartOver,_tmpDistributorId,_tmpChannelMaps,_tmpEpg_status,_tmpMode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the largest epg_version in the table, or null when the table is empty, because MAX
     * over no rows yields one row holding NULL.
     */
    @Override
    public Long getMaxEpgVersion() {
        final String _sql = "SELECT MAX(epg_version) FROM channel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final Long _result;
            // An aggregate query returns a row even on an empty table; the else branch still
            // returns null if no row comes back.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getLong(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets is_user_subscribed to the given flag on every listed channel in one transaction,
     * suspending until done. Ids not in the table change nothing, and an empty list gives IN (),
     * which updates no row.
     */
    @Override
    public Object updateSubscription(final List<Long> channelIds, final boolean isSubscribed,
                                     Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Built inside the callable because the placeholder count depends on the list
                // size, so the statement is compiled on the thread that runs it.
                StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("UPDATE channel SET is_user_subscribed = ");
                _stringBuilder.append("?");
                _stringBuilder.append(" WHERE _id IN (");
                final int _inputSize = channelIds.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                // The new flag takes index 1 as 1 or 0, the same encoding bind writes for this
                // column.
                final int _tmp = isSubscribed ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                // Ids start at index 2 because index 1 holds the flag. Example: ids [10, 11, 12]
                // with true give UPDATE channel SET is_user_subscribed = ? WHERE _id IN (?,?,?),
                // bound as 1, 10, 11, 12.
                _argIndex = 2;
                for (Long _item : channelIds) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The update runs in its own transaction, committed only when executeUpdateDelete
                // returns without throwing; otherwise endTransaction rolls it back.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }
}
