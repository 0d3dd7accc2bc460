/*
 * Live schedule lookups: a count over channels, a date range and an EPG version that returns a
 * plain Int without suspending, a fetch by programme ids, and a range fetch that returns a Flow of
 * lists instead of an Either.
 */
package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.flow.Flow

interface LiveScheduleSource {
    /**
     * This does not suspend, unlike the fetches.
     */
    fun countSchedulesInRange(channelIds: List<Long>, startDate: Long, endDate: Long, epgVersion: Long): Int

    suspend fun fetchSchedulesByIds(programIds: List<String>): Either<Throwable, List<LiveSchedule>>

    suspend fun fetchSchedulesInRange(channelIds: List<Long>, startDate: Long, endDate: Long, epgVersion: Long, cleanCache: Boolean): Flow<List<LiveSchedule>>
}
