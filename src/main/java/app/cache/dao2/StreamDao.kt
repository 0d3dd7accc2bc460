/*
 * Room access to live stream rows: bulk insert that replaces rows on conflict, a channel's streams
 * listed highest quality first, and deletion of either all streams or those of one EPG version.
 */
package app.cache.dao2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.channel.entity.LiveStreamEntity

@Dao
interface StreamDao {
    // ===== Stream Insert Operations =====

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStreams(streams: List<LiveStreamEntity>)

    // ===== Stream Query Operations =====

    @Query("SELECT * FROM streams WHERE channel_id = :channelId ORDER BY quality DESC")
    fun getStreamsByChannelId(channelId: Long): List<LiveStreamEntity>

    // ===== Stream Cleanup Operations =====

    @Query("DELETE FROM streams")
    suspend fun deleteAllStreams()

    /**
     * Only streams stamped with this epg_version are removed, which matches deleteByEpgVersion in
     * ChannelDao and ProgramDao.
     */
    @Query("DELETE FROM streams WHERE epg_version = :epgVersion")
    suspend fun deleteByEpgVersion(epgVersion: Long)
}
