/*
 * Shows the running and scheduled PVR recordings as one list, sorted by start time and then end
 * time, and routes card actions to the cancel, protect and details flows. onStart registers this
 * fragment with the recording manager and starts a load, and onPause unregisters it. Loads fetch
 * off the main thread and then switch to Main to show the list, an empty state or a loading view.
 * State notifications for RUNNING and SCHEDULED are gathered in two flags and cause one refresh
 * once both have arrived, while onPvrReady refreshes at once.
 */
package mytv.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import analytics.Breadcrumb
import analytics2.AnalyticsTracker
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.tid.enjoy.R
import app.common.DeviceUtils
import app.gvp.error.GvpError
import app.pvr.recording.RecordingRepository
import app.pvr2.PvrRecordingManager
import app.di.modules.CoroutineModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import app.amazon.state.FutureRecordingsAdapter
import app.list.model.ListCategory
import app.pvr.state.PvrDetailsDialog
import app.d2p.events.ContentNavigator
import app.d2p.events.SectionNavigator
import org.koin.core.KoinComponent
import e.g.recording.cancel.RecordingCancelHelper

class MyTvFutureRecordingsFragment : MyTvBaseFragment(), PvrRecordingManager.PvrCallback, FutureRecordingsAdapter.RecordingActionListener, PvrDetailsDialog.Listener, KoinComponent {

    private lateinit var adapter: FutureRecordingsAdapter
    /**
     * Id returned by registerCallback in onStart and handed back to unregisterCallback in onPause.
     */
    private var listenerId: Int = 0
    /**
     * Set by onStateLoaded together with runningLoaded; a refresh runs only when both are true,
     * and then both are reset to false.
     */
    private var scheduledLoaded: Boolean = false
    private var runningLoaded: Boolean = false
    /**
     * Resolved from Koin by qualifier on first use; only handleSchedule launches work in it.
     */
    private val coroutineScope: CoroutineScope by lazy {
        getKoin().get<CoroutineScope>(qualifier = CoroutineModule.mainScopeQualifier)
    }

    override fun getMyTvType(): ListCategory = ListCategory.FUTURE_RECORDINGS

    companion object {

        @JvmField
        val TAG: String = MyTvFutureRecordingsFragment::class.java.simpleName

        fun newInstance(): MyTvFutureRecordingsFragment {
            return MyTvFutureRecordingsFragment().apply {
                arguments = Bundle().apply {
                    putInt("my_tv_type", ListCategory.FUTURE_RECORDINGS.value)
                }
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the layout mode for the new configuration before the adapter is refreshed.
        FutureRecordingsAdapter.initLayoutMode(activity)
        refreshAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val itemWidth = DeviceUtils.calculateItemWidth(DeviceUtils.getDeviceInfo(activity), activity)
        // The height comes from the width with a fixed ratio, so a width of 340 gives 340 / 0.68 =
        // 500.
        val itemHeight = (itemWidth / 0.68).toInt()
        // The adapter is only built when an activity with an application context is present, and
        // onCreateView reads it, so the fragment must be attached by this point.
        activity?.applicationContext?.let {
            adapter = FutureRecordingsAdapter(it, itemWidth, itemHeight)
            adapter.setListener(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container, adapter)
    }

    override fun onPause() {
        super.onPause()
        PvrRecordingManager.getInstance(activity).unregisterCallback(listenerId)
    }

    override fun onResume() {
        super.onResume()
        FutureRecordingsAdapter.initLayoutMode(activity)
    }

    override fun onStart() {
        super.onStart()
        // The callback is registered before the first load begins.
        listenerId = PvrRecordingManager.getInstance(activity).registerCallback(this)
        loadSchedules()
    }

    private fun loadSchedules() {
        // Fetches on the IO dispatcher, then switches to Main because the show methods touch
        // views.
        GlobalScope.launch(Dispatchers.IO) {
            val schedules = fetchSchedules()

            launch(Dispatchers.Main) {
                if (schedules.isNotEmpty()) {
                    showSchedules(schedules)
                } else {
                    // An empty result shows the empty state only when the manager reports a recent
                    // update and no pending update; otherwise the loading view stays up while data
                    // may still arrive.
                    val pvrRecordingManager = PvrRecordingManager.getInstance(this@MyTvFutureRecordingsFragment.activity)

                    if (pvrRecordingManager.hasPendingUpdate()) {
                        showLoadingView(true)
                    } else if (pvrRecordingManager.isRecentlyUpdated()) {
                        showNoContent()
                    } else {
                        showLoadingView(true)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStateNotified(state: PVRRecordingStateType) {
        // Passed on to onStateLoaded, which waits for both the RUNNING and the SCHEDULED
        // notifications.
        onStateLoaded(state)
    }

    override fun onPvrReady() {
        refreshSchedules()
    }

    override fun onOptionsClick(schedule: PVRRecordingSchedule) {
        ContentNavigator.openRecording(activity, schedule, Breadcrumb())
    }

    override fun onEditRequested(schedule: PVRRecordingSchedule) {
    }

    override fun onProtectRequested(schedule: PVRRecordingSchedule) {
        // Protect requests run the shared protect flow with play set to false.
        handleSchedule(schedule, false)
    }

    override fun onRemoveRequested(schedule: PVRRecordingSchedule, isMultiClick: Boolean) {
        // Tracked before the activity check, so the event is recorded even when no dialog can be
        // shown.
        AnalyticsTracker.trackCancelRecordingShort(activity, schedule, schedule.trackId, schedule.uxReference)
        activity?.let {
            // The callback only switches between the loading view and the list; the list contents
            // are not reloaded here.
            RecordingCancelHelper.showCancelDialog(schedule, isMultiClick, it, object : RecordingCancelHelper.CancelDialogCallback {
                override fun onStarted() {
                    showLoadingView(true)
                }

                override fun onFinished() {
                    showRecyclerView(true)

                }

            })
        }
    }

    override fun onPlayRequested(schedule: PVRRecordingSchedule) {
        // Tracked as a protect event, then runs the same protect flow with play set to true.
        AnalyticsTracker.trackProtectRecording(activity, schedule, schedule.trackId, schedule.uxReference)
        handleSchedule(schedule, true)
    }

    override fun onPlayOnChannelRequested(schedule: PVRRecordingSchedule, channel: LiveChannel?) {
    }

    override fun onLoadMore(position: Int) {

    }

    override fun onDetailsClosed() {
    }

    private fun refreshSchedules() {
        // Unlike loadSchedules, an empty result here goes straight to the empty state without
        // asking the manager.
        GlobalScope.launch(Dispatchers.Default) {
            val schedules = fetchSchedules()

            launch(Dispatchers.Main) {
                if (schedules.isEmpty()) {
                    showNoContent()
                } else {
                    showSchedules(schedules)
                }
            }
        }
    }

    /**
     * Reads both states from the repository, skips null or empty lists, and keeps only items whose
     * isValidScheduled is true. The sort breaks ties on end time, so A (start 10, end 12) and B
     * (start 10, end 11) come out as B then A.
     */
    private suspend fun fetchSchedules(): List<PVRRecordingSchedule> {
        val running = getKoin().get<RecordingRepository>().getRecordingsByState(PVRRecordingStateType.RUNNING)
        val scheduled = getKoin().get<RecordingRepository>().getRecordingsByState(PVRRecordingStateType.SCHEDULED)

        val finalList = ArrayList<PVRRecordingSchedule>()
        if (!running.isNullOrEmpty()) {
            finalList.addAll(running)
        }
        if (!scheduled.isNullOrEmpty()) {
            finalList.addAll(scheduled)
        }

        return finalList.filter { it.isValidScheduled }
            .sortedWith(compareBy({ recording -> recording.startTime }, { recording -> recording.endTime }))
    }

    override fun onPlay(schedule: PVRRecordingSchedule) {
        activity?.let {
            it.supportFragmentManager?.let { manager ->
                val dialog = PvrDetailsDialog.Companion.newInstance(schedule).apply {
                    val id = R.style.DialogFullScreenWithAnimation
                    setStyle(DialogFragment.STYLE_NORMAL, id)
                    // The program id is converted to Int and used as the request code for the
                    // target fragment.
                    setTargetFragment(this@MyTvFutureRecordingsFragment, schedule.programId.toInt())
                }
                dialog.show(manager.beginTransaction(), PvrDetailsDialog.TAG)
            }
        }
    }

    private fun showNoContent() {
        // The button on the empty state opens the TV guide.
        showEmptyState(R.string.mytv_no_content_future_recordings_title, R.string.mytv_no_content_future_recordings_description, R.string.mytv_no_content_future_recordings_button, View.OnClickListener {
            SectionNavigator.openTvGuide()
        }, R.drawable.ic_mytv_future_recordings)
    }

    private fun handleSchedule(schedule: PVRRecordingSchedule, play: Boolean) {
        activity?.apply {
            // The activity is passed to protectRecording as this@apply, and the call runs in the
            // main scope resolved from Koin.
            coroutineScope.launch {
                RecordingCancelHelper.protectRecording(schedule, play, this@apply, object : RecordingCancelHelper.ProtectRecordingCallback {
                    override fun onProtectSuccess(schedule: PVRRecordingSchedule, signalFailure: Boolean) {
                        // Only the affected item in the adapter is updated, together with its
                        // signalFailure flag.
                        adapter.updateProtection(schedule, signalFailure)
                    }

                    override fun onProtectFailure(schedule: PVRRecordingSchedule, error: GvpError?) {
                    }
                })
            }
        }
    }

    fun showSchedules(items: List<PVRRecordingSchedule>) {
        showRecyclerView(true)
        adapter.setSchedules(items)
    }

    /**
     * States other than RUNNING and SCHEDULED return early and leave both flags unchanged. For
     * example, the sequence RUNNING, RUNNING, SCHEDULED causes a single refresh after the third
     * notification.
     */
    fun onStateLoaded(state: PVRRecordingStateType) {
        when (state) {
            PVRRecordingStateType.RUNNING -> {
                runningLoaded = true
            }
            PVRRecordingStateType.SCHEDULED -> {
                scheduledLoaded = true
            }
            else -> return
        }
        // Reload only once both the running and the scheduled recordings have been loaded
        if (scheduledLoaded && runningLoaded) {
            refreshSchedules()
            // The flags are cleared after the refresh is launched, so the next pair of
            // notifications starts counting again.
            scheduledLoaded = false
            runningLoaded = false
        }
    }

    override fun onCallbackStateChanged(state: PVRRecordingStateType) {
        val pvrRecordingManager = PvrRecordingManager.getInstance(activity)

        // The error view is shown only when the manager has no pending update; otherwise the
        // change is ignored.
        if (!pvrRecordingManager.hasPendingUpdate()) {
            showErrorView()
        }
    }

    fun showErrorView() {
        // Retry shows the loading view and asks the manager to refresh, and the new data arrives
        // through the registered callbacks.
        showError(R.string.mytv_error_text, R.string.mytv_error_link, View.OnClickListener {
            showLoadingView(true)
            PvrRecordingManager.getInstance(activity).refresh()
        })
    }
}
