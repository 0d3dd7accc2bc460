/*
 * Reads and writes program schedules through the Room program DAO. Each entity is mapped to a
 * LiveSchedule by LiveScheduleMapper on the way out, and back to an entity tagged with an EPG
 * version on the way in. Most lookups are single DAO queries, while getFilteredSchedules also
 * splits filters and post-filters rows by genre inside a transaction.
 */
package app.epg.repository.room

import androidx.room.withTransaction
import app.aura.profile.GvpConfiguration
import app.channel.convert.LiveScheduleMapper
import app.live.schedule2.LiveScheduleRepository
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase
import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType

class ScheduleRoomRepository(private val database: EPGRoomDatabase): LiveScheduleRepository {

    private val dao = database.programDao()

    override fun getSchedulesByChannel(channelId: Long, time: Long): List<LiveSchedule> {
        return dao.getProgramsAtTime(channelId, time)
            .map { entity -> LiveScheduleMapper.toLiveSchedule(entity) }
    }

    override fun getSchedulesInRange(channelId: Long, startTime: Long, endTime: Long): List<LiveSchedule> {
        return dao.getProgramsInRange(channelId, startTime, endTime)
            .map { entity -> LiveScheduleMapper.toLiveSchedule(entity) }
    }

    /**
     * Returns whatever getCurrentSchedule finds for the current server time in seconds.
     */
    override fun getNextSchedule(channelId: Long): LiveSchedule? {
        return getCurrentSchedule(channelId, GvpConfiguration.getServerTimeSeconds())
    }

    override fun getSchedule(id: Long): LiveSchedule? {
        return dao.getProgramById(id)
            ?.let { LiveScheduleMapper.toLiveSchedule(it) }
    }

    override fun getCurrentSchedule(channelId: Long, time: Long): LiveSchedule? {
        return dao.getCurrentProgram(channelId, time)
            ?.let { LiveScheduleMapper.toLiveSchedule(it) }
    }

    override fun getMaxProgramTime(channelIds: List<Long>): Long {
        // An empty list means no channel restriction, so the maximum end time is taken over all
        // programs.
        return if (channelIds.isEmpty())
            dao.getMaxEndTime()
        else dao.getMaxEndTimeForChannels(channelIds)
    }

    override suspend fun updateSchedules(schedules: List<LiveSchedule>, epgVersion: Long): Boolean {
        val result = dao.insertPrograms(schedules.map { schedule ->
            LiveScheduleMapper.toScheduleEntity(schedule, epgVersion)
        })

        // True only when insertPrograms returns a non-empty result.
        return result.isNotEmpty()
    }

    override suspend fun getFilteredSchedules(
        filters: List<ProgramFilter>,
        startTime: Long,
        endTime: Long
    ): List<LiveSchedule> {
        return database.withTransaction {
            // partitionFilters yields the other filters first and the genre filters second,
            // matching this destructuring order.
            val (otherFilters, genreFilters) = ProgramFilterSplitter.partitionFilters(filters)
            val genreProgramTypes = genreFilters.map { ProgramType.fromInt(it.type) }
            // Only the first genre filter's genre is used; with no genre filters, UNKNOWN is the
            // genre to match.
            val genreType = if (genreFilters.isNotEmpty()) {
                GenreType.fromInt(genreFilters.first().genre)
            } else {
                GenreType.UNKNOWN
            }
            val otherProgramTypes = otherFilters.map { ProgramType.fromInt(it.type) }
            val allProgramTypes = otherProgramTypes + genreProgramTypes
            val entities = if (allProgramTypes.isNotEmpty()) {
                dao.getProgramsByTypesInRange(allProgramTypes, startTime, endTime)
                    .filter { entity ->
                        val intersection = entity.programTypes.intersect(genreProgramTypes)

                        // For example, a row with types {A, B}, where A came from a genre filter,
                        // is kept only if its genres include genreType, while a row with only type
                        // C from another filter is kept as is.
                        intersection.isEmpty() || (intersection.isNotEmpty() && entity.programGenres.contains(genreType))
                    }
            } else {
                // With no filters there is no type restriction, so every program overlapping the
                // window is returned.
                dao.getProgramsOverlapping(startTime, endTime)
            }

            entities.map { LiveScheduleMapper.toLiveSchedule(it) }
        }
    }

}
