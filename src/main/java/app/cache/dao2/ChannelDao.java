package app.cache.dao2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.melvero.mca.gvpclient.model.LiveChannelMode;

import app.channel.dedupe.LiveChannelWithProgramsAndStreams;
import app.channel.entity.LiveChannelEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data Access Object for live channel operations.
 *
 * Supports EPG versioning, channel subscription management, and mode-based
 * filtering.
 */
@Dao
public interface ChannelDao {
 // ===== Channel Insert/Update Operations =====

 @Insert(onConflict = OnConflictStrategy.REPLACE)
 Object insertChannels(List<LiveChannelEntity> channels, Continuation<? super List<Long>> continuation);

 /**
  * Room expands the list into the IN clause; an empty list matches no rows and updates nothing.
  */
 @Query("UPDATE channel SET is_user_subscribed = :isSubscribed WHERE _id IN (:channelIds)")
 Object updateSubscription(List<Long> channelIds, boolean isSubscribed, Continuation<? super Unit> continuation);

 // ===== Channel Query Operations =====

 @Transaction
 @Query("SELECT * FROM channel WHERE _id = :channelId ORDER BY epg_version DESC LIMIT 1")
 LiveChannelWithProgramsAndStreams getChannelWithRelations(long channelId);

 @Transaction
 @Query("SELECT * FROM channel WHERE mode = :mode")
 List<LiveChannelWithProgramsAndStreams> getChannelsWithRelationsByMode(LiveChannelMode mode);

 /**
  * When several rows match, the one with the highest epg_version is returned. When none match, the
  * result is null.
  */
 @Query("SELECT * FROM channel WHERE _id = :channelId ORDER BY epg_version DESC LIMIT 1")
 LiveChannelEntity getChannelById(long channelId);

 @Query("SELECT _id FROM channel WHERE mode = :mode")
 List<Long> getChannelIdsByMode(LiveChannelMode mode);

 @Query("SELECT * FROM channel WHERE mode = :mode ORDER BY channel_number ASC")
 List<LiveChannelEntity> getChannelsByModeSorted(LiveChannelMode mode);

 /**
  * The rows are ordered by the stored int of mode, not by channel number; getChannelIdsByModes
  * sorts by channel_number instead.
  */
 @Query("SELECT * FROM channel WHERE mode IN (:modeList) ORDER BY mode ASC")
 List<LiveChannelEntity> getChannelsByModes(List<? extends LiveChannelMode> list);

 @Query("SELECT * FROM channel WHERE _id IN (:channelsId) AND mode IN (:modeList) ORDER BY mode ASC")
 List<LiveChannelEntity> getChannelsByIdsAndModes(List<Long> list, List<? extends LiveChannelMode> list2);

 /**
  * For an epgId with rows in several EPG versions, only the newest version's row is returned.
  */
 @Query("SELECT * FROM channel WHERE epg_id = :epgId ORDER BY epg_version DESC LIMIT 1")
 LiveChannelEntity getLatestChannelByEpgId(long epgId);

 @Query("SELECT _id FROM channel WHERE mode IN (:modeList) ORDER BY channel_number ASC")
 List<Long> getChannelIdsByModes(List<? extends LiveChannelMode> list);

 @Query("SELECT _id FROM channel WHERE is_active = :isActive")
 List<Long> getActiveChannelIds(boolean isActive);

 // ===== Cleanup Operations =====

 @Query("DELETE FROM channel")
 Object deleteAllChannels(Continuation<? super Unit> continuation);

 @Query("DELETE FROM channel WHERE _id IN (:channelsId)")
 void deleteChannelsByIds(List<Long> channelIds);

 @Query("DELETE FROM channel WHERE is_user_subscribed = :isSubscribed")
 Object deleteBySubscription(boolean isSubscribed, Continuation<? super Unit> continuation);

 /**
  * This is a boxed Long because MAX over an empty table is NULL.
  */
 @Query("SELECT MAX(epg_version) FROM channel")
 Long getMaxEpgVersion();

 /**
  * Removes every channel row of one EPG version and leaves rows of other versions in place.
  */
 @Query("DELETE FROM channel WHERE epg_version= :epgVersion")
 Object deleteByEpgVersion(long epgVersion, Continuation<? super Unit> continuation);
}
