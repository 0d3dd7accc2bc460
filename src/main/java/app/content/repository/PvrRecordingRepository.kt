/*
 * Turns the callback-based GVP client requests for network PVR recordings into suspend functions
 * that return Either, with GvpError on the left and the decoded result on the right. Each public
 * operation first switches to the IO dispatcher provided by Koin, gets a session through
 * getSession, then builds one request from the caller's schedule or channel fields and suspends
 * until a listener resumes it. getSession signs in a trusted device on the main dispatcher; a
 * session error skips the request and is returned unchanged. The nested listener classes map a
 * null success payload to an error and convert uniapi schedules to PVRRecordingSchedule through
 * toModel.
 */
package app.content.repository

import android.content.Context
import android.util.Log
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.di.modules2.CoroutineModule
import app.gvp.error.GvpError
import arrow.core.Either

import com.melvero.mca.gvpclient.model.ProtectRecording
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.uniapi.UniapiRecordingSchedule
import com.melvero.mca.gvpclient.model.uniapi.toModel
import com.melvero.mca.gvpclient.request.GVPRequest
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.networkpvr.AddRecordingScheduleRequest
import com.melvero.mca.gvpclient.request.uniapi.networkpvr.CancelRecordingScheduleRequest
import com.melvero.mca.gvpclient.request.uniapi.networkpvr.DeleteRecordingScheduleRequest
import com.melvero.mca.gvpclient.request.uniapi.networkpvr.GetAllRecordingSchedulesRequest
import com.melvero.mca.gvpclient.request.uniapi.networkpvr.GetRecordingScheduleRequest
import com.melvero.mca.gvpclient.request.uniapi.user.ProtectRecordingRequest
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Network PVR repository backed by the GVP client requests.
 */
class PvrRecordingRepository : PvrRecordingSource, KoinComponent {

    companion object {
        /**
         * The simple class name is shared by the nested listeners as their log tag, which nested
         * classes can reach even though it is private.
         */
        private val TAG = PvrRecordingRepository::class.java.simpleName
    }

    /**
     * Sends a DeleteRecordingScheduleRequest built from the schedule's ids, with schedule.id as a
     * string, the given timestamp and a final false flag, and returns the schedule list that the
     * request yields.
     */
    override suspend fun fetchRecordingsAfter(schedule: PVRRecordingSchedule, timestamp: Long): Either<GvpError, List<PVRRecordingSchedule>> =
            withContext(get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
                // fold passes a Left from getSession straight through as the result, so no request
                // is built unless a session was obtained; the same pattern appears in every
                // operation below.
                getSession().fold({ Either.left(it) }) { session ->
                    val request = DeleteRecordingScheduleRequest(session, schedule.scheduleId, schedule.programId, schedule.channelReferenceId,
                            schedule.id.toString(), timestamp, schedule.seriesId, false)

                    requestSchedules(request)
                }
            }

    /**
     * Unlike the other list operations, this one uses executePaginated and
     * PaginatedRecordingListListener, which unwraps the list field of the paginated response.
     */
    override suspend fun fetchRecordingsByState(state: PVRRecordingStateType): Either<GvpError, List<PVRRecordingSchedule>> =
            withContext(get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
                getSession().fold({ Either.left(it) }) { session ->
                    val request = GetAllRecordingSchedulesRequest(session, state, 0, 100)

                    // The coroutine stays suspended until the listener calls resume; if the caller
                    // is cancelled first, a later resume on the cancelled continuation is ignored.
                    suspendCancellableCoroutine<Either<GvpError, List<PVRRecordingSchedule>>> { cont ->
                        GvpSessionManager.executePaginated(request, -1L, true, PaginatedRecordingListListener(cont))
                    }
                }
            }

    /**
     * Looks up a single recording by id; a success with no body becomes a Left with the message
     * "Result is null".
     */
    override suspend fun fetchRecording(recordingId: String): Either<GvpError, PVRRecordingSchedule> =
            withContext(get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
                getSession().fold({ Either.left(it) }) { session ->
                    val request = GetRecordingScheduleRequest(session, recordingId)

                    suspendCancellableCoroutine<Either<GvpError, PVRRecordingSchedule>> { cont ->
                        GvpSessionManager.executeRequest(request, RecordingScheduleListener(cont), -1L)
                    }
                }
            }

    /**
     * Builds the add request from both the EPG schedule and the channel, widening the season
     * number to Long, and returns the schedule list from the response.
     */
    override suspend fun scheduleRecording(schedule: LiveSchedule, channel: LiveChannel, isSeries: Boolean): Either<GvpError, List<PVRRecordingSchedule>> =
            withContext(get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
                getSession().fold({ Either.left(it) }) { session ->
                    val request = AddRecordingScheduleRequest(session, schedule.id, schedule.epgProgramId, channel.epgId, channel.channelNumber,
                            schedule.epgSeriesId, isSeries, channel.id, schedule.epgSeasonNumber.toLong())

                    requestSchedules(request)
                }
            }

    /**
     * The cancel request takes parentId rather than id, along with lastModifed, channelId and
     * seasonNumber, so the schedule passed in needs those fields filled.
     */
    override suspend fun cancelRecording(schedule: PVRRecordingSchedule, isSeries: Boolean): Either<GvpError, List<PVRRecordingSchedule>> =
            withContext(get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
                getSession().fold({ Either.left(it) }) { session ->
                    val request = CancelRecordingScheduleRequest(session, schedule.scheduleId, schedule.programId, schedule.channelReferenceId,
                            schedule.parentId.toString(), schedule.lastModifed, schedule.seriesId, isSeries, schedule.channelId, schedule.seasonNumber)

                    requestSchedules(request)
                }
            }

    /**
     * Protection is set per recording by its id as a string; the right side carries the
     * ProtectRecording returned by the server.
     */
    override suspend fun setRecordingProtection(schedule: PVRRecordingSchedule, protect: Boolean): Either<GvpError, ProtectRecording> =
            withContext(get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
                getSession().fold({ Either.left(it) }) { session ->
                    val request = ProtectRecordingRequest(session, schedule.id.toString(), protect)

                    suspendCancellableCoroutine<Either<GvpError, ProtectRecording>> { cont ->
                        GvpSessionManager.executeRequest(request, ProtectRecordingListener(cont), -1L)
                    }
                }
            }

    /**
     * Runs sign-in on Dispatchers.Main and suspends until SessionListener reports back; callers
     * already inside the IO context return to it once this finishes.
     */
    suspend fun getSession() =
            withContext(Dispatchers.Main) {
                // The Android Context comes from Koin, so this call needs a Context registered in
                // the Koin graph.
                suspendCancellableCoroutine<Either<GvpError, GvpSession>> { cont ->
                    GvpSessionManager.signInTrustedDevice(get<Context>(), SessionListener(cont))
                }
            }

    /**
     * Shared by the add, cancel and fetch-after operations, whose requests all yield a plain list
     * of uniapi schedules; it has no dispatcher switch of its own and runs in the caller's
     * context.
     */
    suspend fun requestSchedules(request: GVPRequest<List<UniapiRecordingSchedule>>): Either<GvpError, List<PVRRecordingSchedule>>
            = suspendCancellableCoroutine { cont ->
        GvpSessionManager.executeRequest(request, RecordingListListener(cont), -1L)
    }

    /* LISTENERS */
    class SessionListener(private val cont: CancellableContinuation<Either<GvpError, GvpSession>>) : app.aura.profile.SessionListener {
        /**
         * Resumes the waiting getSession call with the ready session.
         */
        override fun onSessionReady(gvpSession: GvpSession) {
            Log.d(TAG, "[getGVPSession] session: $gvpSession")
            cont.resume(Either.right(gvpSession))
        }

        /**
         * A sign-in error is logged as a warning and handed back as a Left rather than thrown.
         */
        override fun onSessionError(gvpError: GvpError) {
            Log.w(TAG, "[getGVPSession] $gvpError")
            cont.resume(Either.left(gvpError))
        }
    }

    class RecordingScheduleListener(private val cont: CancellableContinuation<Either<GvpError, PVRRecordingSchedule>>)
        : GVPRequestListener<UniapiRecordingSchedule>() {

        /**
         * A null payload counts as a failure, so callers never get a null schedule on the right.
         */
        override fun onGvpRequestSuccess(recordingSchedule: UniapiRecordingSchedule?) {
            if (recordingSchedule != null) {
                cont.resume(Either.right(recordingSchedule.toModel()))
            } else {
                cont.resume(Either.left(GvpError("Result is null")))
            }
        }

        override fun onGvpRequestFailure(error: GvpError) {
            cont.resume(Either.left(error))
        }

    }

    class PaginatedRecordingListListener(private val cont: CancellableContinuation<Either<GvpError, List<PVRRecordingSchedule>>>)
        : GVPRequestListener<GVPPaginatedList<UniapiRecordingSchedule>>() {

        override fun onGvpRequestSuccess(recordingList: GVPPaginatedList<UniapiRecordingSchedule>?) {
            if (recordingList != null) {
                // Only the list field of the paginated wrapper is converted.
                cont.resume(Either.right(recordingList.list.toModel()))
            } else {
                cont.resume(Either.left(GvpError("Result is null")))
            }
        }

        override fun onGvpRequestFailure(error: GvpError) {
            cont.resume(Either.left(error))
        }

    }

    /**
     * The generic type is nullable ProtectRecording, and a null payload is reported as a "Result
     * is null" error.
     */
    class ProtectRecordingListener(private val cont: CancellableContinuation<Either<GvpError, ProtectRecording>>) : GVPRequestListener<ProtectRecording?>() {

        override fun onGvpRequestSuccess(info: ProtectRecording?) {
            if (info != null) {
                cont.resume(Either.right(info))
            } else {
                cont.resume(Either.left(GvpError("Result is null")))
            }
        }

        override fun onGvpRequestFailure(error: GvpError) {
            cont.resume(Either.left(error))
        }

    }

    class RecordingListListener(private val cont: CancellableContinuation<Either<GvpError, List<PVRRecordingSchedule>>>)
        : GVPRequestListener<List<UniapiRecordingSchedule>>() {

        /**
         * Converts the whole uniapi list in one toModel call; an empty list stays a successful
         * empty result, while null becomes a Left.
         */
        override fun onGvpRequestSuccess(recordingList: List<UniapiRecordingSchedule>?) {
            if (recordingList != null) {
                cont.resume(Either.right(recordingList.toModel()))
            } else {
                cont.resume(Either.left(GvpError("Result is null")))
            }
        }

        override fun onGvpRequestFailure(error: GvpError) {
            cont.resume(Either.left(error))
        }

    }

}
