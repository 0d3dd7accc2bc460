package app.cache.dao2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.channel.entity.LiveStreamEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data Access Object for live stream operations.
 *
 * Handles CRUD operations for live channel streams. Each channel can have
 * multiple stream variants with different quality levels, streaming
 * protocols, and DRM types.
 */
@Dao
public interface StreamDao {
 // ===== Stream Insert Operations =====

 @Insert(onConflict = OnConflictStrategy.REPLACE)
 Object insertStreams(List<LiveStreamEntity> streams, Continuation<? super Unit> continuation);

 // ===== Stream Query Operations =====

 @Query("SELECT * FROM streams WHERE channel_id = :channelId ORDER BY quality DESC")
 List<LiveStreamEntity> getStreamsByChannelId(long channelId);

 // ===== Stream Cleanup Operations =====

 @Query("DELETE FROM streams")
 Object deleteAllStreams(Continuation<? super Unit> continuation);

 /**
  * Removes the streams of one EPG version and leaves other versions untouched.
  */
 @Query("DELETE FROM streams WHERE epg_version = :epgVersion")
 Object deleteByEpgVersion(long epgVersion, Continuation<? super Unit> continuation);
}
