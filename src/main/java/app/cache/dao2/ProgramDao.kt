/*
 * Room data access for the program table, the stored guide schedules, with times compared as plain
 * numbers. A program counts as overlapping a window when either window end falls inside it
 * (BETWEEN is inclusive) or it lies wholly inside the window. For a window 10..20, program 5..12
 * matches through the first test, 12..15 through the third, and 5..10 also matches because 10
 * equals its end. Rows are replaced on conflict and can be removed all at once or by EPG version.
 */
package app.cache.dao2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.channel.entity.LiveScheduleEntity
import com.melvero.mca.gvpclient.model.type.ProgramType

/**
 * Data Access Object for program/schedule operations.
 *
 * Handles queries for Electronic Program Guide (EPG) data and program
 * scheduling.
 * Supports time-based filtering, program type filtering, and real-time program
 * retrieval.
 */
@Dao
interface ProgramDao {
    // ===== Program Query Operations =====

    @Query("SELECT * FROM program WHERE (:startTime BETWEEN start_time AND end_time) OR (:endTime BETWEEN start_time AND end_time) OR (start_time >= :startTime AND end_time < :endTime) ORDER BY start_time ASC, channel_id ASC")
    suspend fun getProgramsOverlapping(startTime: Long, endTime: Long): List<LiveScheduleEntity>

    /**
     * The interval is half-open, start inclusive and end exclusive: with programs 10..20 and
     * 20..30, time 20 yields the second one. The earliest start wins when rows overlap; null when
     * nothing is on air.
     */
    @Query("SELECT * FROM program WHERE channel_id = :channelId AND start_time <= :time AND end_time > :time ORDER BY start_time ASC LIMIT 1")
    fun getCurrentProgram(channelId: Long, time: Long): LiveScheduleEntity?

    @Query("SELECT * FROM program WHERE channel_id = :channelId AND (:time BETWEEN start_time AND end_time) ORDER BY start_time ASC LIMIT :limitPrograms")
    fun getCurrentProgramsLimited(channelId: Long, time: Long, limitPrograms: Int): List<LiveScheduleEntity>

    /**
     * Same half-open test as getCurrentProgram, but every match is returned, ordered by start
     * time.
     */
    @Query("SELECT * FROM program WHERE channel_id = :channelId AND start_time <= :time AND end_time > :time ORDER BY start_time ASC")
    fun getProgramsAtTime(channelId: Long, time: Long): List<LiveScheduleEntity>

    /**
     * Same overlap rule as getProgramsOverlapping, restricted to one channel and ordered by start
     * time.
     */
    @Query("SELECT * FROM program WHERE channel_id = :channelId AND ((:startTime BETWEEN start_time AND end_time) OR (:endTime BETWEEN start_time AND end_time) OR (start_time >= :startTime AND end_time < :endTime)) ORDER BY start_time ASC")
    fun getProgramsInRange(channelId: Long, startTime: Long, endTime: Long): List<LiveScheduleEntity>

    /**
     * Null when no program has that id.
     */
    @Query("SELECT * FROM program WHERE _id = :programId ORDER BY start_time ASC LIMIT 1")
    fun getProgramById(programId: Long): LiveScheduleEntity?

    @Query("SELECT MAX(end_time) FROM program ORDER BY epg_version DESC")
    fun getMaxEndTime(): Long

    @Query("SELECT MAX(end_time) FROM program WHERE channel_id IN (:channelIds) ORDER BY epg_version DESC")
    fun getMaxEndTimeForChannels(channelIds: List<Long>): Long

    // ===== Program Type Filtering =====

    @Query("SELECT * FROM program WHERE epg_program_type IN (:programTypes) AND ((:startTime BETWEEN start_time AND end_time) OR (:endTime BETWEEN start_time AND end_time) OR (start_time >= :startTime AND end_time < :endTime)) ORDER BY start_time ASC, channel_id ASC")
    suspend fun getProgramsByTypesInRange(list: List<@JvmWildcard ProgramType>, startTime: Long, endTime: Long): List<LiveScheduleEntity>

    // ===== Program Insert/Cleanup Operations =====

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPrograms(programs: List<LiveScheduleEntity>): List<Long>

    /**
     * Empties the whole program table, for every channel and version.
     */
    @Query("DELETE FROM program")
    suspend fun deleteAllPrograms()

    /**
     * Removes every program stored under that EPG version, leaving the other versions in place.
     */
    @Query("DELETE FROM program WHERE epg_version = :epgVersion")
    suspend fun deleteByEpgVersion(epgVersion: Long)
}
