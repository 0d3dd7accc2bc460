/*
 * Loads a single live schedule, or streams batches of them, and returns each result as an Either
 * of GvpError or LiveSchedule. Suspending fetches switch to the IO dispatcher taken from Koin.
 * Each one first obtains a session through fetchSessionResult and returns a session error
 * unchanged. Lookups by id go through the injected LiveScheduleSource, while
 * requestQuadezoSchedule bridges a callback-based GvpSessionManager request into a coroutine. The
 * listener-based loaders wrap these suspending calls with loadEither.
 */
package app.live.schedule3

import app.aura.profile.ConfigListener
import app.aura.profile.GvpSessionManager
import app.content.repository.LiveScheduleSource
import app.di.modules2.CoroutineModule
import app.gvp.error.GvpError
import app.gvp.util.loadEither
import app.session.SessionProvider2
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.quadezo.epg.QuadezoSchedulesRequest
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.core.inject

class LiveScheduleRepository : SessionProvider2(), LiveScheduleRemoteSource {
    private val liveScheduleRemoteDS: LiveScheduleSource by inject()

    override suspend fun fetchSchedule(id: Long): Either<GvpError, LiveSchedule> =
        withContext(getKoin().get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
            // Negative ids are rejected before any session lookup; zero passes through.
            if (id < 0) {
                return@withContext Either.left(GvpError("schedule id not valid!"))
            }
            // The source is queried only when a session is available; for example, id 42 is sent
            // as the single key "LSC42".
            fetchSessionResult().fold(
                ifLeft = { Either.left(it) },
                ifRight = {
                    liveScheduleRemoteDS.fetchSchedulesByIds(
                        listOf("LSC$id")
                    ).fold(
                        ifLeft = {
                            Either.left(GvpError(it.message))
                        },
                        ifRight = {
                            if (it.isNotEmpty()) {
                                // Only the first match is returned; any further entries in the
                                // list are dropped.
                                Either.right(it[0])
                            } else {
                                Either.left(GvpError("no program found"))
                            }
                        }
                    )
                }
            )
        }

    override fun loadSchedule(id: Long, listener: ConfigListener<LiveSchedule>) {
        // Callback form of fetchSchedule; loadEither runs it and hands the resulting Either to the
        // listener.
        loadEither({ fetchSchedule(id) }, listener)
    }


    /**
     * The flow is cold, so the source is queried only when it is collected, and flowOn moves that
     * upstream work onto the IO dispatcher.
     */
    override suspend fun fetchSchedules(
        ids: List<Long>,
        startDate: Long,
        endDate: Long,
        batchSize: Long,
    ): Flow<List<LiveSchedule>> = flow {
        // Batches are re-emitted unchanged; the source keeps its cached pages (cleanCache off).
        liveScheduleRemoteDS.fetchSchedulesInRange(
            ids,
            startDate,
            endDate,
            batchSize,
            cleanCache = false
        ).collect {  emit(it) }
    }.flowOn(getKoin().get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier))

    /**
     * The key is just the source's count for the same arguments as a string, so two ranges with
     * equal counts produce the same key.
     */
    override fun buildScheduleKey(
        ids: List<Long>,
        startDate: Long,
        endDate: Long,
        batchSize: Long,
    ) =
        liveScheduleRemoteDS.countSchedulesInRange(
            ids, startDate, endDate, batchSize
        ).toString()

    suspend fun requestQuadezoSchedule(
        id: Long, timeUtc: Long
    ): Either<GvpError, LiveSchedule> = withContext(getKoin().get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
        // On a Left, the non-local return leaves withContext with that error; otherwise the
        // session is bound for building the request.
        val session = fetchSessionResult().fold(
            { return@withContext Either.left(it) },
            { it }
        )
        val requestTimeout = 300000L
        // Asks for the single id over a one-unit window from timeUtc to timeUtc + 1, for example
        // 5000 to 5001.
        val request = QuadezoSchedulesRequest(
            session.gvpConfiguration,
            mutableListOf(id),
            0,
            timeUtc,
            timeUtc + 1,
            MAX_PAGE_SIZE
        )

        // Suspends until one of the listener callbacks resumes; each path through the callbacks
        // resumes once.
        suspendCancellableCoroutine<Either<GvpError, LiveSchedule>> { continuation ->
            GvpSessionManager.executeRequest(
                request,
                object : GVPRequestListener<GVPPaginatedList<QuadezoSchedule>>() {
                    override fun onGvpRequestSuccess(response: GVPPaginatedList<QuadezoSchedule>?) {
                        // A null response, an empty list or a null first entry all fall through to
                        // "no program found".
                        if (response != null && response.list.isNotEmpty()) {
                            val schedule = response.list[0]
                            if (schedule != null) {
                                continuation.resume(Either.right(schedule.toModel()))
                                return
                            }
                        }
                        continuation.resume(
                            Either.left(
                                GvpError("no program found")
                            )
                        )
                    }

                    // The request's own error is passed through unchanged.
                    override fun onGvpRequestFailure(error: GvpError) {
                        continuation.resume(Either.left(error))
                    }

                }, requestTimeout
            )
        }
    }

    /**
     * Callback form of requestQuadezoSchedule, delegated to loadEither.
     */
    override fun loadSchedules(id: Long, timeUtc: Long, listener: ConfigListener<LiveSchedule>) =
        loadEither({ requestQuadezoSchedule(id, timeUtc) }, listener)

    companion object {
        private const val MAX_PAGE_SIZE = 0
    }
}
