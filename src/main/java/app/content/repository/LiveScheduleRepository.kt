/*
 * Fetches live schedules through two request objects and turns their Quadezo responses into app
 * LiveSchedule models. Each fetch first writes its parameters (pids, time window) onto a request
 * held for the repository's lifetime and then runs it. Those settings stay on the request until
 * the next call overwrites them. Range fetches return a flow of paginated pages mapped through
 * LiveScheduleFlow. Lookups by id return one Either.
 */
package app.content.repository

import app.gvp.error.GvpError
import app.gvp.util.ListStringUtils
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveRequest
import com.melvero.mca.gvpclient.request.quadezo.epg.QuadezoGetLiveSchedulesRequest
import kotlinx.coroutines.flow.Flow
import org.koin.core.KoinComponent

class LiveScheduleRepository(
        private val liveSchedulesRequest: QuadezoGetLiveSchedulesRequest,
        private val liveContentsRequest: QuadezoContentsLiveRequest
) : LiveScheduleSource, KoinComponent {

    /**
     * The pids are sent as strings. The refresh flag goes to the time window, but
     * countSchedulesInRange leaves it out, so calls that differ only in refresh get the same value
     * there.
     */
    override suspend fun fetchSchedulesInRange(pids: List<Long>, from: Long, to: Long, epgVersion: Long, refresh: Boolean): Flow<List<LiveSchedule>> {
        liveSchedulesRequest.pids = pids.map { it.toString() }
        liveSchedulesRequest.setTimeWindow(epgVersion, from, to, refresh)
        return LiveScheduleFlow(liveSchedulesRequest.getDataPaginatedFlow())
    }

    // Hash of the query string built from the pids, EPG version and time range
    override fun countSchedulesInRange(pids: List<Long>, from: Long, to: Long, epgVersion: Long): Int =
            (ListStringUtils.joinWithPrefix(pids, "LCH", true) +
                    "&epgVersion=$epgVersion" +
                    "&startTime=$from" +
                    "&endTime=$to" ).hashCode()

    override suspend fun fetchSchedulesByIds(pids: List<String>): Either<Throwable, List<LiveSchedule>> {
        liveContentsRequest.pids = pids
        // Any failure becomes a GvpError with a fixed message, and the original cause is dropped.
        // A null content yields an empty list, not an error.
        liveContentsRequest.getData().fold({
            return Either.left(GvpError("Exception in getAllLiveContents"))
        }, {
            // At runtime only the QuadezoBaseResponse type is checked; the list element type is
            // erased.
            val quadezoResponse = it as QuadezoBaseResponse<List<QuadezoSchedule>>
            return Either.right(quadezoResponse.content.orEmpty().toModel())
        })
    }

    companion object
}
