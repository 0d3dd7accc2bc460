/*
 * Decides which buttons a live program's detail screen shows and renders them in a RecyclerView.
 * updateContent clears the ordered action list, then branches on channel mode, airing state,
 * Send2TV pairing, recording state and a live authorization result to append button types. Each
 * branch ends by calling notifyButtonsChanged, which refreshes the list and reports the button
 * count to a weakly held listener. The on-now path adds buttons only from callbacks. Binding keeps
 * the REC and SUBSCRIPTION button views in fields, so updatePvrInfo and updateSubscriptionButton
 * can relabel them later without a full rebuild.
 */
package app.detail.livebuttons

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.recyclerview.widget.RecyclerView
import app.aura.api.GvpSession
import app.common.DeviceUtils
import playback.listeners.PlaybackControlListener
import playback.listeners.ProgressListener
import playback.listeners.ScheduleListener
import app.subscription.status.RecordingState
import app.di.modules.UserProperties
import app.init.manage.schedule.LiveScheduleLoader
import app.util.gone
import app.player.network.PlayErrorChecks
import app.util.visible
import app.aura.profile.GvpSessionManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSchedule.LiveProgramAiringState
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.type.MediaType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.lang.ref.WeakReference

/**
 * Button clicks go to actionHandler, and schedule-loaded notifications with playback and pairing
 * flags go to playbackController.
 */
class LiveButtonsAdapter(
    context: Context,
    private val actionHandler: PlaybackControlListener,
    private val playbackController: ScheduleListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    /**
     * A button's place in the actions list is its position on screen; this type has no
     * Live-unrelated actions such as rent or my-list.
     */
    enum class LiveButtonType {
        SHARE, RESTART, REC, PLAY_CHANNEL, PLAY_LIVE, SUBSCRIPTION;

        companion object {
            /**
             * A primary type gets primary styling only when it is also at position 0 of the list.
             */
            fun isPrimaryAction(type: LiveButtonType): Boolean = type == PLAY_LIVE ||
                    type == SUBSCRIPTION
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Used for subscription text, so string formatting does not depend on the inflating context.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Holds the ordered buttons backing the adapter. Only updateContent clears it; every add
     * method appends to it or inserts into it.
     */
    private val actions = mutableListOf<LiveButtonType>()
    /**
     * Applied as right and top margin, and only when useFlexbox is true.
     */
    private val buttonMargin = context.resources.getDimensionPixelOffset(
        R.dimen.padding_button_detail
    )

    private val useFlexbox = DeviceUtils.usesFlexbox(context)

    /**
     * After each refresh, the listener receives the current button count. A WeakReference does not
     * keep the listener alive, so a collected listener is silently skipped.
     */
    var actionsListener: WeakReference<ProgressListener>? = null
    /**
     * Assigned when a REC row is bound and reset to null by updateContent. updatePvrInfo checks
     * its visibility to choose between relabelling and a full refresh.
     */
    var mainButton: ButtonLayout? = null
    var subscriptionButton: ButtonLayout? = null
    /**
     * Set only by addSubscriptionButtons, and only with a non-empty list.
     */
    var subscriptions: List<Subscription>? = null
    /**
     * Chooses the REC button label in updateRecButtonText.
     */
    var recordingState: RecordingState? = null

    private val pairingService: Send2TVPairing
            by inject()

    private val playService: Send2TVPlay
            by inject()

    private val advanceTvUseCase: IsAdvanceTVServiceEnabledUseCase
            by inject()

    /**
     * Resolved with a named qualifier, so it can differ from other LiveScheduleLoader bindings.
     */
    private val liveAuthorizer: LiveScheduleLoader
            by inject(UserProperties.playLiveBlackoutKey)

    companion object {
        private val TAG = LiveButtonsAdapter::class.java.simpleName
    }

    val mainButtonView: View?
        get() = mainButton

    /**
     * Rebinds every row, then reports the count. For example, [REC, SHARE] triggers onProgress(2).
     * It is annotated for the UI thread, which also applies when it is called from the async
     * callbacks.
     */
    @UiThread
    fun notifyButtonsChanged() {
        super.notifyDataSetChanged()
        actionsListener?.get()?.onProgress(actions.size)
    }

    /**
     * Does nothing until a REC row has been bound. Keeping the width fixed stops the button from
     * resizing when a shorter or longer label replaces the current one.
     */
    fun updateRecButtonText() {
        mainButton?.run {
            // Fix the button's width to its measured width
            val targetWidth = measuredWidth
            if (targetWidth >= 0 && layoutParams != null) {
                layoutParams?.width = targetWidth
            }
            stopAnimation()
            recordingState?.apply {
                // Any other state, such as UNKNOWN, keeps the previous label but still shows the
                // button.
                when (this) {
                    RecordingState.REC -> setText(R.string.detail_button_rec)
                    RecordingState.PENDING_REC -> setText(R.string.detail_button_rec_pending)
                    RecordingState.CANCEL -> setText(R.string.detail_button_cancel)
                    RecordingState.PENDING_CANCEL -> setText(R.string.detail_button_cancel_pending)
                    else -> {}
                }
            }
            visible()
        }
    }

    /**
     * Hides the button for no subscriptions, names the single subscription's title for one, and
     * uses a generic label for several. Each case passes 0 as the image.
     */
    fun updateSubscriptionButton() {
        // The property is copied into a local so Kotlin can smart-cast it after the null-or-empty
        // check.
        val subscriptions = subscriptions
        if (subscriptions.isNullOrEmpty()) {
            subscriptionButton?.gone()
        } else if (subscriptions.size == 1) {
            subscriptions[0].apply {
                subscriptionButton?.setTextAndImageResource(
                    appContext.getString(R.string.subscribe_to, title),
                    0
                )
            }
        } else {
            subscriptionButton?.setTextAndImageResource(R.string.subscribe, 0)
        }
    }

    /**
     * A non-empty list gives [SUBSCRIPTION, SHARE]. A null or empty list gives only [SHARE] and
     * leaves the stored subscriptions as they were.
     */
    fun addSubscriptionButtons(subscriptions: List<Subscription>?) {
        if (!subscriptions.isNullOrEmpty()) {
            // If it is needed, add subscription button in first position
            actions.add(LiveButtonType.SUBSCRIPTION)
            this.subscriptions = subscriptions
        }
        actions.add(LiveButtonType.SHARE)
        notifyButtonsChanged()
    }

    fun addJustAiredButtons() {
        actions.add(LiveButtonType.SHARE)
        notifyButtonsChanged()
    }

    /**
     * Has three cases. If the channel is already playing, no play button is added. If paired,
     * PLAY_CHANNEL is added only when the channel is playback-capable for the paired device type.
     * Otherwise, PLAY_CHANNEL is always added. REC and SHARE follow. Example: unpaired with PVR
     * enabled gives [PLAY_CHANNEL, REC, SHARE] and flags (isPlayback, false, false).
     */
    fun addUpcomingButtons(schedule: LiveSchedule, channel: LiveChannel?, isPVREnabled: Boolean) {
        // A null channel counts as not playback-capable.
        val isPlayback = channel?.isPlayback(playService.deviceType) == true

        if (playService.isPlayingNow(schedule.channelId, MediaType.UNKNOWN)) {
            playbackController.onScheduleLoadedWithFlags(schedule, isPlayback, true, true)
        } else if (pairingService.isConnected) {
            if (isPlayback) {
                actions.add(LiveButtonType.PLAY_CHANNEL)
            }
            playbackController.onScheduleLoadedWithFlags(schedule, isPlayback, true, false)
        } else {
            actions.add(LiveButtonType.PLAY_CHANNEL)
            playbackController.onScheduleLoadedWithFlags(schedule, isPlayback, false, false)
        }

        if (isPVREnabled) {
            actions.add(LiveButtonType.REC)
        }
        actions.add(LiveButtonType.SHARE)
        notifyButtonsChanged()
    }

    /**
     * Used when the channel fails the user channel-map check, leaving only SHARE.
     */
    fun addFallbackButtons() {
        actions.add(LiveButtonType.SHARE)
        notifyButtonsChanged()
    }

    /**
     * Buttons are added only inside the use case's callback, using its advanced-TV result. A null
     * channel skips setLiveChannel but still invokes the use case.
     */
    fun addOnNowButtons(schedule: LiveSchedule, channel: LiveChannel?, isPVREnabled: Boolean) {
        advanceTvUseCase.apply { channel?.let { setLiveChannel(it) } }.invoke { advancedTvEnabled ->
            addLiveButtons(schedule, channel, isPVREnabled, advancedTvEnabled)
        }
    }

    /**
     * Mirrors the three cases of addUpcomingButtons. When addPlayButtons runs, playbackController
     * is told here and again by onScheduleLoaded from the authorization callback, so it receives
     * two calls.
     */
    private fun addLiveButtons(schedule: LiveSchedule, channel: LiveChannel?, isPVREnabled: Boolean, advancedTvEnabled: Boolean) {
        val isPlayback = channel?.isPlayback(playService.deviceType) == true

        if (playService.isPlayingNow(schedule.channelId, MediaType.UNKNOWN)) {
            if (isPVREnabled) {
                actions.add(LiveButtonType.REC)
            }
            actions.add(LiveButtonType.SHARE)
            notifyButtonsChanged()
            playbackController.onScheduleLoadedWithFlags(schedule, isPlayback, true, true)
        } else if (pairingService.isConnected) {
            if (isPlayback) {
                addPlayButtons(schedule, channel, advancedTvEnabled, isPVREnabled)
            } else {
                if (isPVREnabled) {
                    actions.add(LiveButtonType.REC)
                }
                actions.add(LiveButtonType.SHARE)
                notifyButtonsChanged()
            }
            playbackController.onScheduleLoadedWithFlags(schedule, isPlayback, true, false)
        } else {
            addPlayButtons(schedule, channel, advancedTvEnabled, isPVREnabled)
            playbackController.onScheduleLoadedWithFlags(schedule, isPlayback, false, false)
        }
    }

    /**
     * Only REC and CANCEL return true. Pending states such as PENDING_REC return false, so no REC
     * button is added while a recording change is pending.
     */
    private fun isRecordingState(recordingState: RecordingState): Boolean =
        recordingState == RecordingState.REC
                || recordingState == RecordingState.CANCEL

    /**
     * This is the entry point for a new program. Clearing the list first keeps buttons from a
     * previous program from piling up, and resetting mainButton lets a later REC bind set it
     * again.
     */
    fun updateContent(
        schedule: LiveSchedule,
        channel: LiveChannel,
        subscriptionList: List<Subscription>?,
        recordingState: RecordingState,
        listener: ProgressListener
    ) {
        actions.clear()

        this.mainButton = null
        this.recordingState = recordingState

        this.actionsListener = WeakReference(listener)

        // SUBSCRIBED_NON_PLAYABLE gets recording and share buttons, NON_SUBSCRIBED gets
        // subscription and share buttons, and NONE and all other modes use the airing-state
        // buttons.
        when (channel.mode) {
            LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> {
                addRecordingButtons(recordingState)
            }
            LiveChannelMode.NON_SUBSCRIBED -> {
                addSubscriptionButtons(subscriptionList)
            }
            LiveChannelMode.NONE -> {
                // In offline mode, a channel outside the user's channel map only gets the share button
                if (GvpSession.instance.isChannelMapsFilterEnabled()) {
                    val session = GvpSessionManager.getSession()
                    if (!channel.isValidForUserChannelMap(session.getUserChannelMapId())) {
                        addFallbackButtons()
                        // Returning here stops the airing-state buttons from being added after
                        // SHARE.
                        return
                    }
                }
                addAiringStateButtons(schedule, channel, isRecordingState(recordingState))
            }
            else -> {
                addAiringStateButtons(schedule, channel, isRecordingState(recordingState))
            }
        }
    }

    private fun addAiringStateButtons(
        schedule: LiveSchedule,
        channel: LiveChannel?,
        isPVREnabled: Boolean
    ) {
        // Any other airing state adds nothing and skips notifyButtonsChanged, so the list stays
        // empty and the listener gets no count.
        when (schedule.airingState) {
            LiveProgramAiringState.ON_NOW -> {
                addOnNowButtons(schedule, channel, isPVREnabled)
            }
            LiveProgramAiringState.UPCOMING -> {
                addUpcomingButtons(schedule, channel, isPVREnabled)
            }
            LiveProgramAiringState.JUST_AIRED -> {
                addJustAiredButtons()
            }
            else -> {}
        }
    }

    /**
     * With REC or CANCEL, the result is [REC, SHARE]; any other state gives only [SHARE].
     */
    fun addRecordingButtons(recordingState: RecordingState) {
        if (isRecordingState(recordingState)) {
            actions.add(LiveButtonType.REC)
        }
        actions.add(LiveButtonType.SHARE)
        notifyButtonsChanged()
    }

    /**
     * A visible REC button is relabelled in place. Otherwise, a known state triggers a full rebind
     * of the existing rows; this never adds a REC entry. UNKNOWN without a visible button only
     * stores the state.
     */
    fun updatePvrInfo(recordingState: RecordingState) {
        Log.d(TAG, "[updatePVRInfo]: $recordingState")

        this.recordingState = recordingState

        if (mainButton?.visibility == View.VISIBLE) {
            Log.d(TAG, "[updatePVRInfo]: $recordingState Let's update rec info")
            updateRecButtonText()
        } else if (this.recordingState != RecordingState.UNKNOWN) {
            Log.d(TAG, "[updatePVRInfo]: $recordingState Repaint all buttons!")
            notifyButtonsChanged()
        }
    }

    /**
     * A restricted authorization result gives REC when enabled, then SHARE. Any other result puts
     * PLAY_LIVE first and RESTART second. Example: advanced TV and PVR enabled give [PLAY_LIVE,
     * RESTART, REC, SHARE], with PLAY_LIVE styled as primary.
     */
    fun addPlayButtons(schedule: LiveSchedule, channel: LiveChannel?, advancedTvEnabled: Boolean, isPVREnabled: Boolean) {
        liveAuthorizer.fetchLiveInfoAsync(schedule, channel) { playLiveAuthorization ->
            Log.d(TAG, "[checkPlay] playLiveAuthorization[$playLiveAuthorization]")
            if (PlayErrorChecks.isRestrictedPlayError(playLiveAuthorization)) {
                if (isPVREnabled) {
                    actions.add(LiveButtonType.REC)
                }
                actions.add(LiveButtonType.SHARE)
                notifyButtonsChanged()
                playbackController.onScheduleLoaded(schedule, true)
            } else {
                // Inserting at index 0 puts PLAY_LIVE at the only position where bindButton
                // applies primary styling.
                actions.add(0, LiveButtonType.PLAY_LIVE)
                if (advancedTvEnabled) {
                    actions.add(1, LiveButtonType.RESTART)
                }
                if (isPVREnabled) {
                    actions.add(LiveButtonType.REC)
                }
                actions.add(LiveButtonType.SHARE)
                notifyButtonsChanged()
                playbackController.onScheduleLoaded(schedule, false)
            }
        }
    }

    /**
     * SubscriptionViewHolder extends ButtonViewHolder, so both kinds reach the same bindButton.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SubscriptionViewHolder -> bindButton(holder, position)
            is ButtonViewHolder -> bindButton(holder, position)
        }
    }

    /**
     * Type 1 comes only from a SUBSCRIPTION row. Inflating with a null parent drops the root's XML
     * layout params, which is why applyMargin may have to create wrap_content params.
     */
    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                SubscriptionViewHolder(
                    inflater.inflate(R.layout.item_detail_subscription_button, null, false)
                )
            }
            else -> {
                ButtonViewHolder(
                    inflater.inflate(R.layout.item_detail_button, null, false)
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return actions.size
    }

    override fun getItemViewType(position: Int) =
        if (actions[position] == LiveButtonType.SUBSCRIPTION) 1 else 0

    /**
     * Sets the label, icon and click handler for each type. REC and SUBSCRIPTION also store their
     * button for later relabelling. Example: for [SUBSCRIPTION, SHARE], only position 0 gets
     * primary styling.
     */
    private fun bindButton(holder: ButtonViewHolder, position: Int) {
        val action = actions[position]
        Log.d(TAG, "[onBindViewHolder] mActions: $actions")
        Log.d(TAG, "[onBindViewHolder] position[$position] action: $action")
        when (action) {
            LiveButtonType.SHARE -> {
                holder.button.setTextAndImageResource(
                    R.string.share,
                    R.drawable.ic_share_white_24dp
                )
                holder.button.setOnClickListener {
                    actionHandler.onShare()
                }
            }
            LiveButtonType.RESTART -> {
                // The pairing check runs at bind time, so the label changes only when the row is
                // rebound.
                holder.button.setText(
                    if (pairingService.isConnected) {
                        R.string.restart_in_cc
                    } else {
                        R.string.restart
                    }
                )
                holder.button.setOnClickListener {
                    actionHandler.onRestart()
                }
            }
            LiveButtonType.REC -> {
                holder.button.setOnClickListener {
                    actionHandler.onEnd()
                }
                this.mainButton = holder.button
                // Sets the label from recordingState and makes the button visible.
                updateRecButtonText()
            }
            LiveButtonType.PLAY_CHANNEL -> {
                holder.button.setTextAndImageResource(
                    if (pairingService.isConnected) {
                        R.string.play_channel_in_cc
                    } else {
                        R.string.play_channel
                    },
                    R.drawable.ic_detail_play
                )
                holder.button.setOnClickListener {
                    actionHandler.onPlay()
                }
            }
            LiveButtonType.PLAY_LIVE -> {
                holder.button.setTextAndImageResource(
                    if (pairingService.isConnected) {
                        R.string.play_live_in_cc
                    } else {
                        R.string.play_live
                    },
                    R.drawable.ic_detail_play
                )
                holder.button.setOnClickListener {
                    actionHandler.onPlay()
                }
            }
            LiveButtonType.SUBSCRIPTION -> {
                this.subscriptionButton = holder.button
                updateSubscriptionButton()
                // The field was assigned two lines above, so it holds this holder's button.
                this.subscriptionButton!!.setOnClickListener {
                    actionHandler.onSubscriptionClicked()
                }
            }
        }
        with(holder.button) {
            // RecyclerView reuses holders, so every bind sets primary styling explicitly,
            // including false, to clear styling left from an earlier position.
            if (position == 0 && LiveButtonType.isPrimaryAction(action)) {
                setPrimaryButton(true)
            } else {
                setPrimaryButton(false)
            }
            isEnabled = true
        }
        applyMargin(holder.button)
    }

    private fun applyMargin(view: View) {
        if (useFlexbox) {
            // Reuse the view's flexbox params, or create wrap_content ones
            val lp: FlexboxLayoutManager.LayoutParams? = view.layoutParams?.run {
                this as FlexboxLayoutManager.LayoutParams
            } ?: FlexboxLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp?.apply {
                // Only the right and top margins are set, which spaces buttons side by side and
                // between wrapped rows.
                rightMargin = buttonMargin
                topMargin = buttonMargin
            }
            view.layoutParams = lp
        }
    }

    /**
     * Both inflated layouts must contain a view with id detail_button_layout, because both holder
     * types look it up here.
     */
    open inner class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val button: ButtonLayout = itemView.findViewById(R.id.detail_button_layout)
    }

    /**
     * Its separate type only lets onCreateViewHolder choose the subscription layout; it binds
     * through the same code as other buttons.
     */
    inner class SubscriptionViewHolder(view: View) : ButtonViewHolder(view)
}
