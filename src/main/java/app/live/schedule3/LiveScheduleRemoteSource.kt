package app.live.schedule3

import app.aura.profile.ConfigListener
import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.flow.Flow

/**
 * Remote schedule loading; fetchSchedules suspends and then yields a Flow of schedule lists.
 */
interface LiveScheduleRemoteSource {
    fun loadSchedules(id: Long, timeUtc: Long, listener: ConfigListener<LiveSchedule>)
    fun loadSchedule(id: Long, listener: ConfigListener<LiveSchedule>)

    /**
     * Builds a key from the same arguments that fetchSchedules takes.
     */
    fun buildScheduleKey(ids: List<Long>, startDate: Long, endDate: Long, batchSize: Long): String
    suspend fun fetchSchedules(ids: List<Long>, startDate: Long, endDate: Long, batchSize: Long): Flow<List<LiveSchedule>>
    suspend fun fetchSchedule(id: Long): Either<GvpError, LiveSchedule>
}
