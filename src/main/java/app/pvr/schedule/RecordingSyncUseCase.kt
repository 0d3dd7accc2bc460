/*
 * Sends a schedule's move request to the repository with a last-modified value and passes the
 * results to the recording manager. A caller stores the schedule with cancelRequest, then calls
 * invoke. Invoke runs loadSchedule with the schedule's own lastModifed and one retry allowed.
 * Without a stored schedule it returns an error. Some error codes count as success and hand back
 * the schedule itself, and code 236 can trigger one refetch and retry.
 */
package app.pvr.schedule

import app.di.modules2.PvrModule
import app.gvp.error.GvpError
import app.pvr.recording.RecordingRepository
import app.pvr2.PvrRecordingManager
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Sincroniza una grabacion programada con el servidor y actualiza los datos locales
 */
class RecordingSyncUseCase : PvrEpgSource, KoinComponent {
    private val recordingStore: PvrRecordingManager = get(PvrModule.pvrManagerQualifier)
    private val remoteSource: RecordingRepository = get()

    /**
     * Set by cancelRequest and kept afterwards, so a later invoke reuses the last schedule stored.
     */
    private var schedule: PVRRecordingSchedule? = null

    override fun cancelRequest(schedule: PVRRecordingSchedule): PvrEpgSource {
        this.schedule = schedule
        return this
    }

    override suspend operator fun invoke(): RecordingOutcome {

        schedule?.let {
            return loadSchedule(it, it.lastModifed, true)
        }
        return RecordingOutcome.OutcomeError(GvpError("Recording unavailable", -100000))
    }


    /**
     * allowRetry bounds the recursion: the retry passes false, so moveRecording runs at most twice
     * per call.
     */
    suspend fun loadSchedule(schedule: PVRRecordingSchedule, lastModifed: Long, allowRetry: Boolean): RecordingOutcome {
        val id = schedule.scheduleId
        val parentId = schedule.seriesId
        // The timestamps are reset before the remote call, whatever it returns.
        recordingStore.resetTimestamps()
        when (val result = remoteSource.moveRecording(schedule, lastModifed)) {
            is Either.Right -> {
                val newSchedules: List<PVRRecordingSchedule> = result.b
                // The local schedule is found by id, program, channel and start time. If none
                // matches, the result is OutcomeError even though the server call succeeded.
                get<RecordingRepository>().findSchedule(id, schedule.programId, schedule.channelId, schedule.startTime)?.let {
                    val localSyncedLists = ArrayList<PVRRecordingSchedule>()
                    localSyncedLists.add(it)
                    // The local match goes to the manager before the server's list. Only the
                    // server's list is returned.
                    recordingStore.onSchedulesFetched(localSyncedLists)
                    recordingStore.onSchedulesFetched(newSchedules)
                    return RecordingOutcome.OutcomeSuccess(newSchedules)
                }
                return RecordingOutcome.OutcomeError(GvpError("No Exist in DB"))
            }
            is Either.Left -> {
                val err = result.a
                when (err.code) {
                    // These codes count as success: the given schedule goes to the manager as a
                    // one-item list and is returned.
                    224, 226 -> {
                        val localSchedule = ArrayList<PVRRecordingSchedule>()
                        localSchedule.add(schedule)
                        recordingStore.onSchedulesFetched(localSchedule)
                        return RecordingOutcome.OutcomeSuccess(localSchedule)
                    }
                    236 -> {
                        // When allowRetry is false, this case falls through to the error return
                        // below.
                        if (allowRetry) {
                            val updatedSchedule = remoteSource.getRecording(schedule.id.toString())
                            // If the refetch fails, the retry uses the same lastModifed as before.
                            val lm = if (updatedSchedule is Either.Right) {
                                updatedSchedule.b.lastModifed
                            } else lastModifed
                            // Example: a first call with lastModifed 100 gets code 236, and the
                            // refetch reports 150. The second call uses 150 with allowRetry false,
                            // so another 236 returns the error.
                            return loadSchedule(schedule, lm, false)
                        }
                    }
                    // Codes 239, 227 and 223 get the same handling as 224 and 226.
                    239 -> {
                        val localSchedules = ArrayList<PVRRecordingSchedule>()
                        localSchedules.add(schedule)
                        recordingStore.onSchedulesFetched(localSchedules)
                        return RecordingOutcome.OutcomeSuccess(localSchedules)
                    }
                    227 -> {
                        val localSchedule = ArrayList<PVRRecordingSchedule>()
                        localSchedule.add(schedule)
                        recordingStore.onSchedulesFetched(localSchedule)
                        return RecordingOutcome.OutcomeSuccess(localSchedule)
                    }
                    223 -> {
                        val localSchedule = ArrayList<PVRRecordingSchedule>()
                        localSchedule.add(schedule)
                        recordingStore.onSchedulesFetched(localSchedule)
                        return RecordingOutcome.OutcomeSuccess(localSchedule)
                    }
                }
                // Reached for any code not listed, and for 236 when no retry is left.
                return RecordingOutcome.OutcomeError(err)
            }
        }
    }
}
