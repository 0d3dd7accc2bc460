/*
 * Stores a schedule and a refresh flag through two chained setters; execute then records that
 * schedule asynchronously and reports the result through a callback. Recording updates the
 * repository, hands the affected schedules to the PVR manager and resyncs recordings. Listed
 * server error codes count as success, and code 236 allows at most one retry after the
 * modification stamp is refreshed.
 */
package app.pvr.schedule

import android.util.Log
import app.di.modules2.CoroutineModule
import app.di.modules2.PvrModule
import app.gvp.error.GvpError
import app.pvr.recording.RecordingRepository
import app.pvr2.PvrRecordingManager
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class RecordingScheduleImpl : PvrTimerSource, KoinComponent {

    companion object Defaults {
        private val TAG = RecordingScheduleImpl::class.java.simpleName
    }

    /**
     * Set by cancel and read when execute's coroutine runs; if it is still null, the outcome is a
     * Failure with code -100000.
     */
    private var schedule: PVRRecordingSchedule? = null
    /**
     * Set by setKeepSeries and passed to updateRecording on both the first attempt and the retry.
     */
    private var forceRefresh: Boolean = false

    private val pvrManager by inject<PvrRecordingManager>(PvrModule.pvrManagerQualifier)
    private val recordingRepository by inject<RecordingRepository>()
    private val mainScope by inject<CoroutineScope>(CoroutineModule.mainScopeQualifier)

    override fun cancel(schedule: PVRRecordingSchedule): PvrTimerSource {
        this.schedule = schedule
        return this
    }

    override fun setKeepSeries(forceRefresh: Boolean): PvrTimerSource {
        this.forceRefresh = forceRefresh
        return this
    }

    private suspend fun recordCurrentSchedule(): ScheduleOutcome {
        return schedule?.let {
            recordScheduleWithOptions(it, forceRefresh, true)
        } ?: ScheduleOutcome.Failure(
            GvpError("Program unavailable", -100000)
        )
    }

    /**
     * Returns at once and the callback fires later on the main scope, so both setters must run
     * before the coroutine starts.
     */
    override fun execute(callback: ScheduleCallback2) {
        mainScope.launch {
            recordCurrentSchedule().let { outcome ->
                Log.d(TAG, "[invoke] state[$outcome]")
                when (outcome) {
                    ScheduleOutcome.Cleared -> callback.onSuccess()
                    is ScheduleOutcome.Failure -> callback.onError(outcome.error)
                }
            }
        }
    }

    private suspend fun recordScheduleWithOptions(
        schedule: PVRRecordingSchedule, forceRefresh: Boolean, retry: Boolean
    ): ScheduleOutcome {
        pvrManager.resetTimestamps()

        val scheduleId = schedule.scheduleId
        val recordingProgramId = schedule.programId
        val channelReferenceId = schedule.channelReferenceId
        val parentId = schedule.parentId.toString()
        val seriesId = schedule.seriesId
        val startTime = schedule.startTime

        return try {
            // A Left value is thrown so the catch below handles it; only GvpError is caught, and
            // other throwables escape the coroutine.
            recordingRepository.updateRecording(schedule, forceRefresh).fold({ throw it }, { it })
            val scheduledSchedules = mutableListOf<PVRRecordingSchedule>()
            // A seriesId of 0 sends just this schedule; otherwise every recording under parentId
            // is fetched and passed on instead.
            if (seriesId == 0L) {
                scheduledSchedules.add(schedule)
            } else {
                scheduledSchedules.addAll(get<RecordingRepository>().getSeriesRecordings(parentId))
            }
            pvrManager.onSchedulesFetched(scheduledSchedules)

            pvrManager.syncRecordings()

            ScheduleOutcome.Cleared
        } catch (e: GvpError) {
            // For these codes the call is treated as done: hasRecording's result is ignored,
            // recordings are resynced and Cleared is returned.
            if (e.errorCode in listOf(224, 226, 223, 239, 227)) {
                get<RecordingRepository>().hasRecording(scheduleId)
                pvrManager.syncRecordings()

                ScheduleOutcome.Cleared
            } else if (e.errorCode == 236 && retry) {
                // Refresh the modification stamp from the server copy, then try once more
                when (val either = recordingRepository.getRecording(parentId)) {
                    is Either.Right -> {
                        schedule.lastModifed = either.b.lastModifed
                        recordSchedule(schedule)
                    }
                    is Either.Left -> {
                        // If the server copy can't be fetched, the retry still runs with the
                        // unchanged stamp.
                        recordSchedule(schedule)
                    }
                }
            } else {
                ScheduleOutcome.Failure(e)
            }
        }
    }

    /**
     * Passes retry=false, so a second 236 ends in Failure rather than another attempt.
     */
    private suspend fun recordSchedule(schedule: PVRRecordingSchedule): ScheduleOutcome {
        return recordScheduleWithOptions(schedule, forceRefresh, false)
    }
}
