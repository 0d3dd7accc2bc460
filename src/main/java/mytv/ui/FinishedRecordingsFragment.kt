/*
 * Shows the user's finished and cancelled recordings as one list, read from the recording
 * repository on a background coroutine and handed to the adapter on the main thread. On resume,
 * the time of the last fetch request decides whether stored data is only shown or a new fetch is
 * also asked of the recording manager. The manager answers through the RecordingListener
 * callbacks, and the list is rebuilt once the expected state reports have arrived. A non-empty
 * list also triggers a resume-data request whose result goes to the adapter. Card and
 * details-dialog actions are routed to the cancel, protect and playback helpers.
 */
package mytv.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.isPlayable
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.tid.enjoy.R
import analytics.Breadcrumb
import analytics2.AnalyticsTracker
import app.ui.dialog.alert.DialogHelper
import app.aura.api.GvpSession
import app.common.DeviceUtils
import app.di.modules.CoroutineModule
import app.amazon.state.FinishedRecordingsAdapter
import app.list.model.ListCategory
import app.pvr.state.PvrDetailsDialog
import app.d2p.events.ContentNavigator
import app.d2p.events.SectionNavigator
import app.playback.resume.ResumeDataManager
import e.g.recording.cancel.RecordingCancelHelper
import app.resume.listeners.ItemResumeListener
import app.gvp.error.GvpError
import app.pvr2.PvrRecordingManager
import app.pvr.recording.RecordingListener
import app.pvr.recording.RecordingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent

class FinishedRecordingsFragment : MyTvBaseFragment(), FinishedRecordingsAdapter.RecordingActionListener, PvrDetailsDialog.Listener, ItemResumeListener, RecordingListener, KoinComponent {

    /**
     * Created in onCreate only when the activity's application context is available; every later
     * use assumes it was initialized.
     */
    private lateinit var adapter: FinishedRecordingsAdapter
    /**
     * Wall-clock millis of the last fetch request; 0 makes the next freshness check fail, forcing
     * a fetch.
     */
    private var lastFetchTime = 0L
    private val pairing: Send2TVPairing by lazy { getKoin().get<Send2TVPairing>() }
    /**
     * Main-qualified scope from Koin, used to run cancel and protect requests.
     */
    private val scope: CoroutineScope by lazy { getKoin().get<CoroutineScope>(CoroutineModule.mainScopeQualifier) }

    /**
     * Records which state reports arrived since the last rebuild; both flags are always cleared
     * together.
     */
    private var finishedReceived = false
    private var cancelledReceived = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenWidth = DeviceUtils.calculateCoverWidth(DeviceUtils.getScreenWidth(activity), activity)
        // Cards keep a fixed width-to-height ratio, e.g. a cover width of 340 gives 340 / 0.68 =
        // 500 px height.
        val screenHeight = (screenWidth / 0.68).toInt()
        activity?.applicationContext?.let {
            adapter = FinishedRecordingsAdapter(it, screenWidth, screenHeight)
            adapter.setListener(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container, adapter)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait mode is updated before refreshing so the rebuilt cards use the new orientation.
        activity?.let { FinishedRecordingsAdapter.updatePortraitMode(it) }
        refreshAdapter()
    }

    override fun onPause() {
        super.onPause()
        // Stops resume-data callbacks reaching this fragment while it is paused.
        ResumeDataManager.removeItemResumeListener(this)
    }

    // Refresh on resume
    override fun onResume() {
        super.onResume()

        activity?.let { FinishedRecordingsAdapter.updatePortraitMode(it) }

        refreshRecordings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The timestamp is set before the request, so freshness counts from when the fetch was asked
     * for; results arrive through onStateChanged, onRecordingsChanged or onError.
     */
    private fun addPvrListener() {
        // Update the refresh time
        lastFetchTime = System.currentTimeMillis()
        PvrRecordingManager.getInstance(activity).fetchRecordings(this)
    }

    private fun subscribePvrUpdates() {
        // Get resume data (will callback onItemResumeLoaded if success)
        ResumeDataManager.getItemsResumeData(this, true)
    }

    private fun refreshRecordings() {
        // Decided before the coroutine starts. Stored data and stale: show it, then fetch. Stored
        // data and fresh: just show. No data and stale: loading view, then fetch. No data and
        // fresh: empty state.
        val shouldSubscribePvrUpdates = !isFetchFresh()
        // The repository is read on IO; all view work is posted back to Main.
        GlobalScope.launch(Dispatchers.IO) {
            val recordings = buildList()
            launch(Dispatchers.Main) {
                if (recordings.isNotEmpty()) {
                    if (shouldSubscribePvrUpdates) {
                        onRecordingsLoaded(recordings)
                        addPvrListener()
                    } else {
                        onRecordingsLoaded(recordings)
                    }
                } else {
                    if (shouldSubscribePvrUpdates) {
                        showLoadingView(true)
                        addPvrListener()
                    } else {
                        showEmptyState()
                    }
                }
            }
        }
    }

    // Finished and cancelled recordings together, newest first
    private suspend fun buildList(): List<PVRRecordingSchedule> {
        // The repository is taken from Koin on every call; a null or empty result for either state
        // just adds nothing.
        val finished = getKoin().get<RecordingRepository>().getRecordingsByState(PVRRecordingStateType.FINISHED)
        val cancelled = getKoin().get<RecordingRepository>().getRecordingsByState(PVRRecordingStateType.CANCELLED)
        val merged = ArrayList<PVRRecordingSchedule>()
        if (!finished.isNullOrEmpty()) {
            merged.addAll(finished)
        }
        if (!cancelled.isNullOrEmpty()) {
            merged.addAll(cancelled)
        }
        val recordings = ArrayList<PVRRecordingSchedule>()
        for (recording in merged) {
            recordings.add(recording)
        }
        // Sorted by start time descending, ties by end time descending: two recordings starting at
        // 10:00 and ending at 10:30 and 11:00 list the 11:00 one first.
        recordings.sortWith(compareByDescending<PVRRecordingSchedule> { it.startTime }.thenByDescending { it.endTime })
        return recordings
    }

    override fun onLoadFailed() {
        // An empty map keeps the adapter working with no resume progress when loading fails.
        adapter.setResumeData(hashMapOf())
    }

    override fun onItemResumeLoaded(itemsResumeData: HashMap<String, ItemResumeData>?) {
        adapter.setResumeData(itemsResumeData ?: hashMapOf())
    }

    private fun isFetchFresh(): Boolean {
        // Seconds become millis, e.g. 300 s gives 300000 ms; a fetch within that window counts as
        // fresh.
        val intervalMillis = PvrRecordingManager.getInstance(activity).updateIntervalSeconds * 1000L
        return System.currentTimeMillis() - lastFetchTime < intervalMillis
    }

    override fun onPlayClick(recording: PVRRecordingSchedule?, chlContent: LiveChannel?) {
        recording ?: return
        // Playable recordings start playback; others open the recording's content page instead.
        if (recording.isPlayable(chlContent)) {
            playRecording(recording, chlContent)
        } else {
            ContentNavigator.openRecording(activity, recording, Breadcrumb())
        }
    }

    override fun onOptionsClick(recording: PVRRecordingSchedule?) {
        recording ?: return
        activity?.supportFragmentManager?.let { fragmentManager ->
            PvrDetailsDialog.newInstance(recording).apply {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation)
                // The dialog reports back to this fragment, with the programId converted to Int as
                // request code.
                setTargetFragment(this@FinishedRecordingsFragment, recording.programId.toInt())
            }.show(fragmentManager.beginTransaction(), PvrDetailsDialog.TAG)
        }
    }

    override fun onLoadMore(count: Int) {
        // Nothing to do here
    }

    override fun onDetailsClosed() {
        // Nothing to do here
    }

    /**
     * Tracks the deletion, then cancels through the helper. Success drops the card and refetches.
     * Failure restores the card and shows an error. A skipped cancel just hides the loading view.
     */
    override fun onEditRequested(recording: PVRRecordingSchedule) {
        val activity = activity
        AnalyticsTracker.trackDeleteRecording(activity, recording, recording.trackId, recording.uxReference)

        showLoadingView(true)
        activity?.let { context ->
            scope.launch {
                RecordingCancelHelper.cancelRecordingIfNeeded(recording, context, object : RecordingCancelHelper.CancelRecordingCallback {
                    override fun onRequestStart() {
                        showLoadingView(true)
                    }

                    override fun onCancelSkipped() {
                        showLoadingView(false)
                    }

                    override fun onCancelSuccess(recording: PVRRecordingSchedule) {
                        // Remove the recording from this list
                        adapter.removeRecording(recording)
                        showLoadingView(true)
                        // Refetch so the list matches the server after the cancel.
                        addPvrListener()
                    }

                    override fun onCancelFailure(recording: PVRRecordingSchedule, error: GvpError?) {
                        adapter.refreshRecording(recording)
                        showLoadingView(false)
                        showError(error)
                    }
                })
            }
        }
    }

    /**
     * Sends a protect request through the helper with the given isEdit flag; only success updates
     * the card's protected state, failure leaves it unchanged.
     */
    private fun removeRecording(recording: PVRRecordingSchedule, isEdit: Boolean) {
        activity?.let { context ->
            scope.launch {
                RecordingCancelHelper.protectRecording(recording, isEdit, context, object : RecordingCancelHelper.ProtectRecordingCallback {
                    override fun onProtectSuccess(recording: PVRRecordingSchedule, isProtected: Boolean) {
                        adapter.setProtected(recording, isProtected)
                    }

                    override fun onProtectFailure(recording: PVRRecordingSchedule, error: GvpError?) {
                    }
                })
            }
        }
    }

    override fun onProtectRequested(recording: PVRRecordingSchedule) {
        removeRecording(recording, false)
    }

    /**
     * Tracks a protect action and sends the protect request with isEdit set to true.
     */
    override fun onPlayRequested(recording: PVRRecordingSchedule) {
        AnalyticsTracker.trackProtectRecording(activity, recording, recording.trackId, recording.uxReference)
        removeRecording(recording, true)
    }

    override fun onPlayOnChannelRequested(recording: PVRRecordingSchedule, chlContent: LiveChannel?) {
        playRecording(recording, chlContent)
    }

    override fun onRemoveRequested(recording: PVRRecordingSchedule, fromPlayer: Boolean) {
        // do nothing
    }

    override fun onStateChanged(recordingsStateType: PVRRecordingStateType) {
        handleStateChange(recordingsStateType)
    }

    /**
     * The passed list is ignored; the list is rebuilt from the repository like any other state
     * change.
     */
    override fun onRecordingsChanged(recordings: List<PVRRecordingSchedule>?, recordingsStateType: PVRRecordingStateType) {
        handleStateChange(recordingsStateType)
    }

    override fun onError(error: GvpError?) {
        // Clearing the fetch time makes the next resume treat the data as stale and fetch again.
        resetFetchTime()
        showErrorState()
    }

    // Reloads once both lists were reported, or only the finished one when recording is not allowed
    private fun handleStateChange(recordingsStateType: PVRRecordingStateType) {
        // Any other state returns here without touching either flag.
        when(recordingsStateType) {
            PVRRecordingStateType.FINISHED -> finishedReceived = true
            PVRRecordingStateType.CANCELLED -> cancelledReceived = true
            else -> return
        }

        // With recording allowed, both reports are needed: FINISHED alone only sets its flag, and
        // the later CANCELLED triggers the rebuild and clears both. Without it, FINISHED alone
        // rebuilds and clears both.
        if (GvpSession.isRecordingAllowed()) {
            if (finishedReceived && cancelledReceived) {
                fetchRecordings()
                finishedReceived = false
                cancelledReceived = false
            }
        } else if (finishedReceived) {
            fetchRecordings()
            finishedReceived = false
            cancelledReceived = false
        }
    }

    private fun showError(error: GvpError?) {
        DialogHelper.showErrorInfoWithId(activity, R.string.mytv_error_text, error!!, true)
    }

    override fun getMyTvType(): ListCategory {
        return ListCategory.FINISHED_RECORDINGS
    }

    fun showEmptyState() {
        showEmptyState(R.string.mytv_no_content_finished_recordings_title, R.string.mytv_no_content_finished_recordings_description, R.string.mytv_no_content_finished_recordings_button, EmptyClickListener, R.drawable.ic_mytv_finished_recordings)
    }

    /**
     * A stateless object holding no fragment reference; the empty-state button opens the TV guide.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            SectionNavigator.openTvGuide()
        }
    }

    private fun playRecording(recording: PVRRecordingSchedule, chlContent: LiveChannel?) {
        // While paired, playback is refused and an error dialog is shown instead.
        if (pairing.isConnected) {
            // If the device is connected to cc it is not possible to play
            DialogHelper.showDetailErrorRes(activity, R.string.player_error_content_not_available_for_cc)
        } else {
            activity?.let {
                // A null channel leaves the let block, so nothing is played.
                RecordingCancelHelper.checkRecordingPlayback(it, recording, chlContent ?: return@let)
            }
        }
    }

    companion object {
        val TAG: String = FinishedRecordingsFragment::class.java.simpleName

        fun newInstance() = FinishedRecordingsFragment().apply {
            arguments = Bundle().apply {
                // The list category value is stored under "my_tv_type" in the fragment arguments.
                putInt("my_tv_type", ListCategory.FINISHED_RECORDINGS.value)
            }
        }
    }

    /**
     * Next freshness check returns false, so the following refresh fetches.
     */
    fun resetFetchTime() {
        lastFetchTime = 0L
    }

    /**
     * Shows the list, replaces the adapter's data, then asks for resume data, which comes back to
     * onItemResumeLoaded or onLoadFailed.
     */
    fun onRecordingsLoaded(recordings: List<PVRRecordingSchedule>) {
        showRecyclerView(true)
        adapter.updateRecordings(recordings)
        subscribePvrUpdates()
    }

    fun showErrorState() {
        // Retry shows the loading view and asks the manager to fetch again.
        showError(R.string.mytv_error_text, R.string.mytv_error_link, View.OnClickListener {
            showLoadingView(true)
            addPvrListener()
        })
    }

    fun fetchRecordings() {
        // Rebuilds only from the repository on Default, without asking the manager to fetch; an
        // empty result shows the empty state.
        GlobalScope.launch(Dispatchers.Default) {
            val recordings = buildList()
            launch(Dispatchers.Main) {
                if (recordings.isEmpty()) {
                    showEmptyState()
                } else {
                    onRecordingsLoaded(recordings)
                }
            }
        }
    }
}
