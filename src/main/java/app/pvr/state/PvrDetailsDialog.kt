/*
 * Shows a full-screen dialog with the details and available actions for one recording schedule,
 * and reports the chosen action to its target fragment. newInstance stores the schedule in the
 * arguments. onViewCreated takes the callback from the target fragment, wires up swipe and back
 * handling, and then bindSchedule picks an action list by recording state and animates the views
 * in. A chosen action comes back through onStateSelected, which dismisses the dialog and forwards
 * the schedule to the matching Listener method.
 */
package app.pvr.state

import org.koin.ext.getFullName
import android.app.Dialog
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amazon.state.ActionListAdapter
import app.amazon.state.AmazonState
import app.amazon.state.TagSelectionListener
import app.aura.api.GvpSession
import app.live.channels.LiveChannelRepository
import app.databinding.ViewIds
import app.util.ServiceProvider
import app.util.SwipeGestureListener
import app.util.animateSequence
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.isPlayable
import com.melvero.mca.gvpclient.model.type.PVRRecordingScheduleType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.tid.enjoy.R
import timber.log.Timber

class PvrDetailsDialog : DialogFragment(),
                         TagSelectionListener {

    /**
     * Set in onViewCreated from the target fragment; every action handler and close path reads it,
     * so none of them may run before that.
     */
    lateinit var callback: PvrDetailsDialog.Listener
    /**
     * Built on first use with this fragment as its selection listener, so taps on an action come
     * back to onStateSelected.
     */
    internal val actionsAdapter by lazy { ActionListAdapter(this) }
    /**
     * Views animated ahead of the action list and back view; bindSchedule adds the title here.
     */
    val actionViews = mutableListOf<View>()
    lateinit var recordingSchedule: PVRRecordingSchedule
    /**
     * Filled only by buildFinishedActions during the channel lookup for a FINISHED recording;
     * otherwise it stays null and is passed as null to onPlayOnChannelRequested.
     */
    var liveChannel: LiveChannel? = null

    interface Listener {
        fun onPlayRequested(pvrRecordingSchedule: PVRRecordingSchedule)

        fun onPlayOnChannelRequested(
                pvrRecordingSchedule: PVRRecordingSchedule, liveChannel: LiveChannel?)

        /**
         * onlySeries is true only for the Loading action, which is offered for a series schedule
         * whose type is not SINGLE.
         */
        fun onRemoveRequested(pvrRecordingSchedule: PVRRecordingSchedule, onlySeries: Boolean)

        fun onProtectRequested(pvrRecordingSchedule: PVRRecordingSchedule)

        fun onEditRequested(pvrRecordingSchedule: PVRRecordingSchedule)

        fun onDetailsClosed()
    }

    companion object {
        val TAG: String = PvrDetailsDialog::class.getFullName()

        fun newInstance(pvrRecordingSchedule: PVRRecordingSchedule): PvrDetailsDialog {
            val f = PvrDetailsDialog()
            val args = Bundle()
            // bindSchedule reads this same key, so the two strings must match.
            args.putParcelable("key:recording_schedule",
                               pvrRecordingSchedule)
            f.arguments = args

            return f
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(DialogKeyListener(dialog, this))

        val window = dialog.window
        if (window != null) {
            // Android requires requestFeature before the window content is set, so it runs here on
            // the freshly created dialog.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setBackgroundDrawableResource(R.color.aura_background)
        }

        return dialog
    }

    public override fun onCreateView(inflater: LayoutInflater,
                                     container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pvr_details, container, false)
    }

    override fun onResume() {
        if (dialog != null) {
            val window = dialog!!
                    .window

            if (window != null) {
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = params
            }
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException when no target fragment is set or it does not implement
        // Listener.
        callback = (targetFragment as? Listener)
                ?: throw ClassCastException(
                "The targetFragment must implements PVRDetailsDialogListener")

        // Reports the close and then dismisses, in the same order as the back view and the BACK
        // key.
        val flingListener = { callback.onDetailsClosed(); dismiss() }

        val detector = GestureDetector(context, SwipeGestureListener(-5f, flingListener))

        with(requireView().findViewById<RecyclerView>(ViewIds.recycler_actions)) {
            layoutManager = LinearLayoutManager(context)
            adapter = actionsAdapter
            // Running the detector in onInterceptTouchEvent lets swipes over the list be caught;
            // once it returns true, the RecyclerView sends the rest of that gesture to the empty
            // onTouchEvent instead of to the rows.
            val touchListener = object : RecyclerView.OnItemTouchListener {
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    return detector.onTouchEvent(e)
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            }
            addOnItemTouchListener(touchListener)
        }

        (view.setOnTouchListener(DetailsTouchListener(detector)))

        requireView().findViewById<FrameLayout>(ViewIds.detail_back).setOnClickListener {
            callback.onDetailsClosed()
            this.dismiss()
        }

        // Runs last, after the callback and touch handling exist. With no arguments nothing is
        // bound and recordingSchedule stays uninitialised.
        arguments?.let { bindSchedule(it) }
    }

    fun animateActionsIn() {
        val list = actionViews +
                   requireView().findViewById<RecyclerView>(ViewIds.recycler_actions) +
                   requireView().findViewById<FrameLayout>(ViewIds.detail_back)

        // durations holds one more entry than list: with only the title in actionViews, list has
        // three views and durations four values of 400 ms, and the sequence starts after 300 ms.
        animateSequence(views = list,
                        startOffset = 300L,
                        durations = listOf(400L) + list.map { 400L })
    }

    fun onDeleteClicked() {
        this.dismiss()
        // Dismisses first and then asks the listener to play the schedule; this is the handler for
        // the Failed action.
        callback.onPlayRequested(recordingSchedule)
    }

    fun onPlayOnChannelClicked() {
        this.dismiss()
        callback.onPlayOnChannelRequested(recordingSchedule, liveChannel)
    }

    fun onProtectClicked() {
        this.dismiss()
        callback.onProtectRequested(recordingSchedule)
    }

    fun onEditClicked() {
        this.dismiss()
        callback.onEditRequested(recordingSchedule)
    }

    fun bindSchedule(bundle: Bundle) {
        // Falls back to a default PVRRecordingSchedule when the bundle has no schedule under the
        // key.
        recordingSchedule = bundle.getParcelable("key:recording_schedule") ?: PVRRecordingSchedule()

        val tvTitle = requireView().findViewById<DecoratorTextView>(ViewIds.textView_title)
        actionViews.add(tvTitle)
        tvTitle?.setTitleText(recordingSchedule.programName)

        // RUNNING and SCHEDULED get the active actions, and FINISHED and CANCELLED get the
        // finished ones. Any other state sets no actions, but the views are still animated.
        when (recordingSchedule.pvrStateType) {
            PVRRecordingStateType.RUNNING -> {
                buildActiveActions(recordingSchedule)
            }
            PVRRecordingStateType.SCHEDULED -> {
                buildActiveActions(recordingSchedule)
            }
            PVRRecordingStateType.FINISHED -> {
                buildFinishedActions(recordingSchedule)
            }
            PVRRecordingStateType.CANCELLED -> {
                buildFinishedActions(recordingSchedule)
            }
            else -> {}
        }
        animateActionsIn()
    }

    fun handleRemove(onlySeries: Boolean) {
        this.dismiss()
        callback.onRemoveRequested(recordingSchedule, onlySeries)
    }

    /**
     * Example: recording allowed, FINISHED, playable channel and not protected gives Idle, Empty,
     * Failed. A CANCELLED schedule, or a session without recording, gives only Empty.
     */
    fun buildFinishedActions(schedule: PVRRecordingSchedule) {
        with(mutableListOf<AmazonState>()) {
            if (GvpSession.isRecordingAllowed()) {
                // The channel is looked up (and remembered) only for finished recordings
                if ((schedule.pvrStateType == PVRRecordingStateType.FINISHED) &&
                    schedule.isPlayable(ServiceProvider.getProvider().get<LiveChannelRepository>()
                            .selectLiveChannelById(schedule.channelReferenceId).apply {
                        liveChannel = this
                    })) {
                    add(AmazonState.Idle)
                }
                add(AmazonState.Empty)
                if (schedule.pvrStateType == PVRRecordingStateType.FINISHED) {
                    if (schedule.isProtected) {
                        add(AmazonState.Cancelled)
                    } else {
                        add(AmazonState.Failed)
                    }
                }
            } else {
                add(AmazonState.Empty)
            }
            actionsAdapter.setActions(this)
        }
    }

    /**
     * Example: recording allowed, unprotected and seriesId 0 gives Failed, Ready. A protected
     * schedule with a nonzero seriesId whose type is not SINGLE gives Cancelled, Loading. Without
     * recording permission only Ready or Loading is left.
     */
    fun buildActiveActions(schedule: PVRRecordingSchedule) {
        with(mutableListOf<AmazonState>()) {
            if (GvpSession.isRecordingAllowed()) {
                if (schedule.isProtected) {
                    add(AmazonState.Cancelled)
                } else {
                    add(AmazonState.Failed)
                }
            }
            // A seriesId of 0, or a SINGLE type, offers Ready, which removes with onlySeries
            // false.
            if (schedule.seriesId != 0L) {
                if (schedule.type == PVRRecordingScheduleType.SINGLE) {
                    add(AmazonState.Ready)
                } else {
                    add(AmazonState.Loading)
                }
            } else {
                add(AmazonState.Ready)
            }

            actionsAdapter.setActions(this)
        }
    }

    /**
     * Each handled action dismisses before the listener call: Idle plays on the channel, Failed
     * plays, Cancelled protects, Empty edits, and Ready and Loading remove.
     */
    override fun onStateSelected(action: AmazonState) {
        Timber.d("[onActionClicked] " + action)
        when (action) {
            AmazonState.Idle -> onPlayOnChannelClicked()
            AmazonState.Ready -> handleRemove(false)
            AmazonState.Loading -> handleRemove(true)
            AmazonState.Failed -> onDeleteClicked()
            AmazonState.Cancelled -> onProtectClicked()
            AmazonState.Empty -> onEditClicked()
        }
    }
}
