/*
 * Inflates a fixed EPG cover layout and, for a given programme and channel, decides which cover to
 * draw: an on-now playable cover, a casting overlay, an upcoming or just-aired placeholder, a PVR
 * shadow, or a non-subscribed image. setCoverView is the entry point; it routes on channel mode,
 * and setCoverForAiringState routes further on the programme's airing state. Most paths call
 * resetCoverWithColor first to hide every overlay, then re-show only what the state needs. For
 * on-now programmes, the injected Send2TV services decide between the casting, play-only and
 * not-available modes. Image loads and proportional child sizes read coverWidth and coverHeight,
 * which stay 0 until setSize is called.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.melvero.mca.go.common.widgets.images.networkimages.AgeRatingImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.app.isOnNowProgram
import com.melvero.mca.gvpclient.model.type.MediaType
import com.tid.enjoy.R
import analytics.Breadcrumb
import app.di.modules.UserProperties
import app.di.modules.CoroutineModule
import app.init.manage.schedule.LiveScheduleLoader
import app.init.manage.schedule.ScheduleSource
import app.live.playable.PlaybackRequestBuilder
import app.ui.factory.CoverTextDrawableFactory
import app.ui.typography.CoverPlaceholder
import app.common.DeviceUtils
import app.util.gone
import app.util.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Composite widget that displays a portal cover view depending on
 * the scenario: playable, casting to other device, just aired, upcoming, etc.
 */
class EPGCoverLayout : FrameLayout, KoinComponent {

    /**
     * Written only by setSize; passed to every network cover load and compared with half the
     * screen width to decide whether the casting text fits.
     */
    var coverWidth: Int = 0
        private set
    var coverHeight: Int = 0
        private set
    var position: Int = -1

    /**
     * Shows images without animation
     */
    private val animateCover = false

    /**
     * Bound in initViews, which every constructor calls, so these are set before any public method
     * can run.
     */
    private lateinit var nowCasting: View
    private lateinit var castingText: TextView
    private lateinit var coverImageView: CoverImageView
    private lateinit var ageRatingImageView: AgeRatingImageView
    private lateinit var progressBar: ProgramProgressBar
    private lateinit var playButton: ImageButton
    private lateinit var pvrShadowView: View
    private lateinit var shadowView: View

    /**
     * Resolved lazily by Koin on first use; both Send2TV services are read only in
     * setCoverForCastState.
     */
    private val send2TVPlay: Send2TVPlay by inject()
    private val send2TVPairing: Send2TVPairing by inject()
    /**
     * Click handlers launch playback requests in this injected scope rather than in one tied to
     * the view.
     */
    private val scope: CoroutineScope by inject(CoroutineModule.defaultScopeQualifier)
    private val playLiveUseCase: ScheduleSource by inject()
    private val liveUseCase: LiveScheduleLoader by inject(UserProperties.playLiveBlackoutKey)

    /**
     * Each constructor calls initViews after super, so the layout is inflated exactly once per
     * instance.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context)
    }

    /**
     * Shows a view with JUST AIRED text.
     * @param liveProgram The programme.
     */
    private fun setJustAiredCover(liveProgram: LiveSchedule) {
        resetCoverWithColor(coverBackgroundColor)
        setNoPlayableCoverMode(liveProgram)

        // The just-aired cover is a locally generated text drawable, so no network image is
        // requested for this state.
        CoverTextDrawableFactory.create(CoverPlaceholder.JUST_AIR_LANDSCAPE, context).run {
            coverImageView.setImageDrawable(this)
        }
    }

    /**
     * Makes the cover not playable: not clickable and without play button.
     */
    private fun setNoPlayableCoverMode(liveProgram: LiveSchedule?) {
        coverImageView.isClickable = false
        ageRatingImageView.setAgeRatingImage(liveProgram)
        playButton.gone()
    }

    /**
     * Shows the cover as not available in Chromecast.
     * @param liveProgram Epg with cover and rating marks.
     */
    private fun setNotAvailableInCC(liveProgram: LiveSchedule) {
        setNoPlayableCoverMode(liveProgram)
        setNotAvailableInCCShadow(liveProgram)
    }

    private fun setNotAvailableInCCShadow(liveProgram: LiveSchedule) {
        // UPCOMING programmes get their own shadow colour; every other state uses the standard PVR
        // shadow.
        val color = if (liveProgram.airingState == LiveSchedule.LiveProgramAiringState.UPCOMING)
            R.color.shadow_pvr_upcoming
        else
            R.color.shadow_pvr

        pvrShadowView.run {
            setBackgroundColor(ContextCompat.getColor(context, color))
            visible()
            // The PVR icon is hidden here; that is what tells this shadow apart from the
            // subscribed-non-playable one, which shows it.
            findViewById<View>(R.id.pvr_image).gone()
        }
    }

    /**
     * Uses the same colour choice as setNotAvailableInCCShadow but loads and shows the PVR icon
     * inside the shadow.
     */
    private fun setSubscribedNonPlayableShadow(liveProgram: LiveSchedule) {
        val color = if (liveProgram.airingState == LiveSchedule.LiveProgramAiringState.UPCOMING)
            R.color.shadow_pvr_upcoming
        else
            R.color.shadow_pvr

        pvrShadowView.run {
            setBackgroundColor(ContextCompat.getColor(context, color))
            visible()
            findViewById<ImageView>(R.id.pvr_image).apply {
                setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_pvr_icon, null))
                visible()
            }
        }
    }

    /**
     * Shows the cover of an upcoming programme.
     * @param liveProgram The programme.
     */
    private fun setUpcomingCover(liveProgram: LiveSchedule) {
        val logMessage = "[setUpcomingCover] $liveProgram"
        // Upcoming covers use a separate background colour, and their image loads without
        // animation because animateCover is false.
        resetCoverWithColor(coverUpcomingBackgroundColor)
        setNoPlayableCoverMode(liveProgram)
        coverImageView.setLiveScheduleCover(liveProgram, coverWidth, coverHeight, animateCover)
    }

    /**
     * Shows the cover depending on the channel mode and the airing state of the programme.
     */
    fun setCoverView(schedule: LiveSchedule, channel: LiveChannel, breadcrumb: Breadcrumb?) {
        // SUBSCRIBED_NON_PLAYABLE goes to the PVR cover and NON_SUBSCRIBED ignores the programme
        // entirely; every other mode, including SUBSCRIBED_PLAYABLE, is decided by the programme's
        // airing state.
        when (channel.mode) {
            LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> setPvrCover(schedule, channel, channel.mode, breadcrumb)
            LiveChannelMode.NON_SUBSCRIBED -> setNonSubscribedCover()
            else -> setCoverForAiringState(schedule, channel, channel.mode, breadcrumb)
        }
    }

    /**
     * Setter for the size of this composite view.
     * @param width The new layout width.
     * @param height The new layout height.
     */
    fun setSize(width: Int, height: Int) {
        this.coverWidth = width
        this.coverHeight = height
        // Assumes the view already has layout params, such as after being added to a parent or
        // given params; the sizes are written into them in place.
        val params = layoutParams
        params.width = width
        params.height = height
        ageRatingImageView.layoutParams.apply {
            this as ConstraintLayout.LayoutParams
            // Worked example for width 400: the age badge becomes 30 wide with a top and right
            // margin of 6.
            this.width = (coverWidth * 0.075).toInt()
            val margin = (this.width * 0.2).toInt()
            setMargins(0, margin, margin, 0)
        }
        progressBar.layoutParams.apply {
            this as ConstraintLayout.LayoutParams
            // For width 400 the progress bar becomes 344 wide. Inside apply, width resolves to
            // these params' new width, so the margin is 344 × 0.14 / 2 = 24 on the left, right and
            // bottom.
            this.width = (coverWidth * 0.86).toInt()
            val margin = (width * 0.14 / 2).toInt()
            setMargins(margin, 0, margin, margin)
        }
        nowCasting.layoutParams.width = coverWidth
    }

    /**
     * Initializes the view (inflate and bind view to property objects)
     * @param context The context.
     */
    fun initViews(context: Context) {
        // Both colours are stored in the companion object, so every instance overwrites the shared
        // values with the same resources when it initialises.
        coverUpcomingBackgroundColor = ResourcesCompat.getColor(resources, R.color.background_plain_unavailable_image_upcoming, null)
        coverBackgroundColor = ResourcesCompat.getColor(resources, R.color.background_plain_cover_image_epg, null)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated children become direct content of this FrameLayout
        // and findViewById can locate them.
        inflater.inflate(R.layout.widget_cover_epg, this, true)
        coverImageView = findViewById(R.id.image_cover_epg)
        shadowView = rootView.findViewById(R.id.shadow_cover_epg)
        ageRatingImageView = findViewById(R.id.image_age_rating_cover_epg)
        progressBar = findViewById(R.id.progress_bar_cover_epg)
        playButton = findViewById(R.id.button_play_cover_epg)
        nowCasting = findViewById(R.id.layout_now_casting)
        // The casting overlay and its text start hidden; only setCastingToDeviceCover makes them
        // visible.
        nowCasting.gone()
        castingText = findViewById(R.id.text_now_casting)
        castingText.gone()
        pvrShadowView = findViewById(R.id.pvr_linearLayout)
    }

    /**
     * Each call replaces the previous listener, so the click always plays the channel and schedule
     * from the latest bind. The request is built inside the coroutine, not at bind time.
     */
    fun bindPlayClick(channel: LiveChannel, schedule: LiveSchedule, breadcrumb: Breadcrumb?) {
        coverImageView.isClickable = true
        coverImageView.setOnClickListener {
            val logMessage = "[setOnClickCover]: channelId[${schedule.channelId}] trackId[${breadcrumb?.trackId}] uxReference[${breadcrumb?.uxReference}]"
            scope.launch {
                val requestBuilder = PlaybackRequestBuilder()
                requestBuilder.withChannel(channel)
                requestBuilder.withSchedule(schedule)
                requestBuilder.withParams(breadcrumb)
                val request = requestBuilder.build(channel.id)
                playLiveUseCase.loadSchedule(request)
            }
        }
    }

    /**
     * Shows the cover of a subscribed channel that can't be played, with the PVR shadow.
     * @param liveProgram The live programme.
     */
    fun setPvrCover(liveProgram: LiveSchedule, channel: LiveChannel, channelMode: LiveChannelMode, breadcrumb: Breadcrumb?) {
        // Order matters: the airing-state cover runs first and may make the cover clickable with a
        // play button. setNoPlayableCoverMode then removes both, and the PVR shadow is drawn last
        // on top.
        val logMessage = "[setPvrCover] $liveProgram"
        resetCoverWithColor(coverBackgroundColor)
        setCoverForAiringState(liveProgram, channel, channelMode, breadcrumb)
        setNoPlayableCoverMode(liveProgram)
        setSubscribedNonPlayableShadow(liveProgram)
    }

    /**
     * Reached for airing states other than ON_NOW, UPCOMING and JUST_AIRED. A SUBSCRIBED_PLAYABLE
     * channel still gets the playable overlays, but no programme image is loaded, and any other
     * mode shows the error drawable.
     */
    fun setCoverForMode(schedule: LiveSchedule, channel: LiveChannel, mode: LiveChannelMode, breadcrumb: Breadcrumb?) {
        resetCoverWithColor(coverBackgroundColor)
        if (mode == LiveChannelMode.SUBSCRIBED_PLAYABLE) {
            setPlayableCover(schedule, channel, breadcrumb)
        } else {
            coverImageView.setImageDrawableError()
            setNoPlayableCoverMode(schedule)
        }
    }

    fun setShadowCover() {
        // Called at the end of setCoverForAiringState, so every airing-state branch ends with the
        // landscape shadow visible.
        shadowView.background = ContextCompat.getDrawable(shadowView.context, R.drawable.shadow_landscape_cover)
        shadowView.visible()
    }

    /**
     * Sets the cover as playable (ON NOW normal situation).
     * @param liveProgram The live programme.
     */
    fun setPlayableCover(liveProgram: LiveSchedule, channel: LiveChannel, breadcrumb: Breadcrumb?) {
        // The progress result is not used here; the call is made so the bar shows the programme's
        // progress. isBlocked is passed on as the blackout flag.
        ageRatingImageView.setAgeRatingImage(liveProgram)
        progressBar.calculateProgress(liveProgram)
        setCoverForCastState(liveProgram, channel, liveProgram.isBlocked, breadcrumb)
    }

    /**
     * Resets the cover layout to not loaded state, for loading again or show loading progress.
     */
    fun resetCoverWithColor(@ColorInt color: Int) {
        // Hides every overlay and cancels pending loads on the cover and the age-rating images, so
        // callers can rebuild the cover from a known blank state.
        coverImageView.setBackgroundColor(color)
        coverImageView.cancelLoad()
        ageRatingImageView.gone()
        ageRatingImageView.cancelLoad()
        progressBar.gone()
        playButton.gone()
        nowCasting.gone()
        shadowView.gone()
        pvrShadowView.gone()
    }

    fun setCoverForAiringState(schedule: LiveSchedule, channel: LiveChannel, mode: LiveChannelMode, breadcrumb: Breadcrumb?) {
        when (schedule.airingState) {
            LiveSchedule.LiveProgramAiringState.ON_NOW      -> setOnNowCover(schedule, channel, breadcrumb)
            LiveSchedule.LiveProgramAiringState.UPCOMING    -> setUpcomingCover(schedule)
            LiveSchedule.LiveProgramAiringState.JUST_AIRED  -> setJustAiredCover(schedule)
            else                                            -> setCoverForMode(schedule, channel, mode, breadcrumb)
        }
        // Runs after whichever branch was taken, including the upcoming and just-aired
        // placeholders.
        setShadowCover()
    }

    /**
     * Returns -1 as a "no progress" value unless the channel is SUBSCRIBED_PLAYABLE and the
     * programme is both non-empty and on now. A subscribed-playable channel showing an upcoming
     * programme therefore yields -1.
     */
    fun getProgressPercent(liveProgram: LiveSchedule, channelMode: LiveChannelMode): Int {
        return if (channelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE && !liveProgram.isEmpty && liveProgram.isOnNowProgram) {
            progressBar.calculateProgress(liveProgram)
        } else {
            -1
        }
    }

    /**
     * Sets the cover in a play only mode.
     * @param liveProgram Data of the real time programme.
     */
    fun setPlayOnlyCover(channel: LiveChannel, liveProgram: LiveSchedule, breadcrumb: Breadcrumb?) {
        // Binds playback on the cover tap and shows the play button, while hiding any casting
        // overlay left from an earlier state.
        bindPlayClick(channel, liveProgram, breadcrumb)

        playButton.visible()
        nowCasting.gone()
        castingText.gone()
    }

    /**
     * Sets the cover as played in another device (chromecast casting).
     * @param schedule The live programme.
     * @param deviceName The name of the playing device (chromecast name).
     */
    fun setCastingToDeviceCover(channel: LiveChannel, schedule: LiveSchedule, deviceName: String?, breadcrumb: Breadcrumb?) {
        // The cover stays tappable while casting, but the play button is replaced by the casting
        // overlay.
        bindPlayClick(channel, schedule, breadcrumb)
        playButton.gone()
        nowCasting.visible()
        nowCasting.setBackgroundColor(ResourcesCompat.getColor(nowCasting.resources, R.color.shadow_now_casting, null))

        // The device name is shown only when it is known and the cover is wider than half the
        // screen. On a 1080-pixel-wide screen, a cover must be at least 541 wide, so a 540-wide
        // cover shows the overlay without text.
        if (deviceName != null && context != null && coverWidth > DeviceUtils.getScreenWidth(context) / 2) {
            val castingMessage = context.getString(R.string.ccl_casting_to_device, deviceName)
            castingText.text = castingMessage
            castingText.visible()
        }
    }

    fun setNonSubscribedCover() {
        resetCoverWithColor(coverBackgroundColor)
        // No programme is available for a non-subscribed channel, so null is passed for the age
        // rating.
        setNoPlayableCoverMode(null)
        coverImageView.setNonSubscribedCover(coverWidth, coverHeight)
    }

    fun setOnNowCover(liveProgram: LiveSchedule, channel: LiveChannel, breadcrumb: Breadcrumb?) {
        val logMessage = "[setOnNowCover] $liveProgram"
        // The reset happens first so the cast-state overlays chosen by setPlayableCover survive.
        // Error images are turned off before the default cover is requested.
        resetCoverWithColor(coverBackgroundColor)
        setPlayableCover(liveProgram, channel, breadcrumb)
        coverImageView.setShowErrorImage(false)
        coverImageView.setLiveScheduleCoverDefault(liveProgram, coverWidth, coverHeight, animateCover)
    }

    fun setCoverForCastState(liveProgram: LiveSchedule, playInfoChannel: LiveChannel, blackout: Boolean, breadcrumb: Breadcrumb?) {
        // Checks run in priority order. First, if this channel is already playing on the cast
        // device, the casting cover is shown. Otherwise, if a device is connected, the cover is
        // play-only when the channel can play on that device type and is not blacked out, and
        // not-available otherwise. With no device connected, the cover is play-only unless blacked
        // out, in which case it is simply non-playable.
        when {
            send2TVPlay.isPlayingNow(liveProgram.channelId, MediaType.UNKNOWN) -> setCastingToDeviceCover(playInfoChannel, liveProgram, send2TVPlay.deviceName, breadcrumb)

            send2TVPairing.isConnected -> {
                if (playInfoChannel.isPlayback(send2TVPlay.deviceType) && !blackout)
                    setPlayOnlyCover(playInfoChannel, liveProgram, breadcrumb)
                else
                    setNotAvailableInCC(liveProgram)
            }

            !blackout -> setPlayOnlyCover(playInfoChannel, liveProgram, breadcrumb)

            else -> setNoPlayableCoverMode(liveProgram)
        }
    }

    companion object {

        /**
         * Shared by all instances and assigned in initViews; they hold 0 until the first cover
         * layout is constructed.
         */
        var coverUpcomingBackgroundColor = 0
        var coverBackgroundColor = 0

        private val logTag = EPGCoverLayout::class.java.simpleName
    }
}
