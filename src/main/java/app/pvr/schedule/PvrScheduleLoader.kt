/*
 * Schedules a PVR recording for one live program and reports the result as a ScheduleState.
 * Callers first set the program with schedule and the keep-series flag with setKeepSeries, which
 * both return the loader so the calls can be chained. They then call fetchState, or execute for a
 * callback. fetchState resolves the channel and asks the recording repository to schedule the
 * recording. On one specific error code it instead gathers the recordings from the PVR manager,
 * through a listener bridged into a coroutine.
 */
package app.pvr.schedule

import app.live.channels.LiveChannelRepository
import app.di.modules2.CoroutineModule
import app.di.modules2.PvrModule
import app.gvp.error.GvpError
import app.pvr.recording.RecordingListener
import app.pvr.recording.RecordingRepository
import app.pvr2.PvrRecordingManager
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PvrScheduleLoader : PvrEventSource, KoinComponent {

    companion object {
        private val TAG = PvrScheduleLoader::class.java.simpleName
    }

    /**
     * Stays null until schedule is called; fetchState then returns an error without touching the
     * repository or the manager.
     */
    private var schedule : LiveSchedule? = null
    /**
     * Passed unchanged as the third argument of scheduleRecording on every fetchState call.
     */
    private var forceRefresh: Boolean = false

    private val pvrManager by inject<PvrRecordingManager>(PvrModule.pvrManagerQualifier)

    private val mainScope by inject<CoroutineScope>(CoroutineModule.mainScopeQualifier)

    private val recordingRepository by inject<RecordingRepository>()

    override fun schedule(aSchedule: LiveSchedule): PvrEventSource {
        this.schedule = aSchedule
        return this
    }

    override fun setKeepSeries(refresh: Boolean): PvrEventSource {
        this.forceRefresh = refresh
        return this
    }

    private suspend fun loadSchedules(): List<PVRRecordingSchedule> {
        // The wait runs on the IO dispatcher, not in the caller's context.
        return withContext(Dispatchers.IO) {

            // Suspends until a listener callback resumes it: with the gathered list, with an empty
            // list on a state change, or with the error thrown to fetchState's caller.
            suspendCancellableCoroutine { cont ->

                pvrManager.fetchRunningAndScheduled(object : RecordingListener {

                    // Kept across repeated onRecordingsChanged calls so that batches arriving
                    // while an update is pending come back as one list.
                    val collected = ArrayList<PVRRecordingSchedule>()

                    override fun onRecordingsChanged(list: List<PVRRecordingSchedule>, state: PVRRecordingStateType?) {
                        collected.addAll(list)
                        // Resumes only when the manager reports no further pending update; for
                        // example, batches of 3 then 2 give one list of 5.
                        if (!pvrManager.hasPendingUpdate()) {
                            cont.resume(collected)
                        }
                    }

                    override fun onStateChanged(state: PVRRecordingStateType?) {
                        cont.resume(emptyList())
                    }

                    override fun onError(error: GvpError?) {
                        if (error != null) {
                            cont.resumeWithException(error)
                        }
                    }
                })
            }
        }
    }

    suspend fun fetchState(): ScheduleState {

        val aSchedule = schedule
            ?: return ScheduleState.Error(GvpError("Program unavailable", -100000))

        // A missing channel returns an error before the manager's timestamps are reset.
        val aChannel = get<LiveChannelRepository>()
            .selectLiveChannelById(aSchedule.channelId)
            ?: return ScheduleState.Error(GvpError("Channel unavailable", -100000))

        // Runs before scheduling on every path that reaches the repository.
        pvrManager.resetTimestamps()

        return when(val scheduleResult = recordingRepository.scheduleRecording(aSchedule, aChannel, forceRefresh)) {
            is Either.Right -> {
                // The manager is synced before the repository's list is returned.
                pvrManager.syncRecordings()
                ScheduleState.Loaded(scheduleResult.b)
            }
            is Either.Left -> {
                val error  = scheduleResult.a
                // Error code 221 falls back to collecting the schedules through the PVR manager
                if (error.code != 221) {
                    ScheduleState.Error(error)
                } else {
                    // An exception from loadSchedules leaves fetchState as a thrown error, not as
                    // a ScheduleState.Error.
                    ScheduleState.Loaded(loadSchedules())
                }
            }
        }
    }

    @Deprecated("Remove when refactor PVRManager")
    override fun execute(callback: ScheduleCallback) {
        // execute returns at once; the callback runs later inside the injected main scope, after
        // fetchState completes.
        mainScope.launch {
            val state = fetchState()

            when (state) {
                is ScheduleState.Loaded -> {
                    callback.onSuccess(state.schedules)
                }
                is ScheduleState.Error -> {
                    callback.onError(state.error)
                }
            }
        }
    }
}
