/*
 * Room data access for the channel table: inserts replace rows on conflict, and queries select
 * channels by id, EPG id, mode, activity or subscription. The relation reads run under
 * @Transaction, so a channel and its programs and streams come from one consistent read. Several
 * lookups sort by epg_version so that the newest stored version wins, and cleanup can remove a
 * whole version, every row or the rows with one subscription flag.
 */
package app.cache.dao2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.channel.dedupe.LiveChannelWithProgramsAndStreams
import app.channel.entity.LiveChannelEntity
import com.melvero.mca.gvpclient.model.LiveChannelMode

/**
 * Data Access Object for live channel operations.
 *
 * Supports EPG versioning, channel subscription management, and mode-based
 * filtering.
 */
@Dao
interface ChannelDao {
    // ===== Channel Insert/Update Operations =====

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChannels(channels: List<LiveChannelEntity>): List<Long>

    /**
     * Writes the flag on every listed id in one statement; ids with no row are skipped. Only
     * is_user_subscribed is written, and the mode column keeps its stored value.
     */
    @Query("UPDATE channel SET is_user_subscribed = :isSubscribed WHERE _id IN (:channelIds)")
    suspend fun updateSubscription(channelIds: List<Long>, isSubscribed: Boolean)

    // ===== Channel Query Operations =====

    @Transaction
    @Query("SELECT * FROM channel WHERE _id = :channelId ORDER BY epg_version DESC LIMIT 1")
    fun getChannelWithRelations(channelId: Long): LiveChannelWithProgramsAndStreams?

    @Transaction
    @Query("SELECT * FROM channel WHERE mode = :mode")
    fun getChannelsWithRelationsByMode(mode: LiveChannelMode): List<LiveChannelWithProgramsAndStreams>

    /**
     * When several rows match, the one with the highest epg_version is returned; with no match the
     * result is null.
     */
    @Query("SELECT * FROM channel WHERE _id = :channelId ORDER BY epg_version DESC LIMIT 1")
    fun getChannelById(channelId: Long): LiveChannelEntity?

    @Query("SELECT _id FROM channel WHERE mode = :mode")
    fun getChannelIdsByMode(mode: LiveChannelMode): List<Long>

    /**
     * Lowest channel number first, for display order.
     */
    @Query("SELECT * FROM channel WHERE mode = :mode ORDER BY channel_number ASC")
    fun getChannelsByModeSorted(mode: LiveChannelMode): List<LiveChannelEntity>

    @Query("SELECT * FROM channel WHERE mode IN (:modeList) ORDER BY mode ASC")
    fun getChannelsByModes(list: List<@JvmWildcard LiveChannelMode>): List<LiveChannelEntity>

    @Query("SELECT * FROM channel WHERE _id IN (:channelsId) AND mode IN (:modeList) ORDER BY mode ASC")
    fun getChannelsByIdsAndModes(list: List<Long>, list2: List<@JvmWildcard LiveChannelMode>): List<LiveChannelEntity>

    /**
     * Newest stored version of the channel with that EPG id, or null when none is stored.
     */
    @Query("SELECT * FROM channel WHERE epg_id = :epgId ORDER BY epg_version DESC LIMIT 1")
    fun getLatestChannelByEpgId(epgId: Long): LiveChannelEntity?

    @Query("SELECT _id FROM channel WHERE mode IN (:modeList) ORDER BY channel_number ASC")
    fun getChannelIdsByModes(list: List<@JvmWildcard LiveChannelMode>): List<Long>

    /**
     * Passing false lists the inactive channels instead.
     */
    @Query("SELECT _id FROM channel WHERE is_active = :isActive")
    fun getActiveChannelIds(isActive: Boolean): List<Long>

    // ===== Cleanup Operations =====

    @Query("DELETE FROM channel")
    suspend fun deleteAllChannels()

    @Query("DELETE FROM channel WHERE _id IN (:channelsId)")
    fun deleteChannelsByIds(channelIds: List<Long>)

    /**
     * Removes every channel whose subscription flag equals the argument, e.g. false drops all
     * unsubscribed ones.
     */
    @Query("DELETE FROM channel WHERE is_user_subscribed = :isSubscribed")
    suspend fun deleteBySubscription(isSubscribed: Boolean)

    /**
     * SQL MAX yields NULL on an empty table, hence the nullable result.
     */
    @Query("SELECT MAX(epg_version) FROM channel")
    fun getMaxEpgVersion(): Long?

    @Query("DELETE FROM channel WHERE epg_version= :epgVersion")
    suspend fun deleteByEpgVersion(epgVersion: Long)
}
