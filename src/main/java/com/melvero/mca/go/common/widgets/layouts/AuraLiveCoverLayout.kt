/*
 * Shows one live programme as a landscape cover card whose look depends on the programme's airing
 * state and on the channel's subscription mode. setSize has to run before binding: it stores the
 * width and a height of width/1.78, sizes the children, and the bind methods pass those stored
 * values to every image load. setView resolves the channel mode, then chooses either an editorial
 * image or bindLive, and finally sets the commercialization icon and click listeners. bindLive
 * dispatches on airing state to one of four bind methods, each of which starts with resetCover to
 * clear what the previous programme left. Two background colours live in the companion object and
 * are shared by all instances.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.live.channels.LiveChannelRepository
import app.pvr.recording.RecordingRepository
import app.databinding.ViewIds
import app.ui.factory.CoverTextDrawableFactory
import app.ui.typography.CoverPlaceholder
import app.util.ServiceProvider
import app.util.inflate
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSchedule.LiveProgramAiringState.JUST_AIRED
import com.melvero.mca.gvpclient.model.app.LiveSchedule.LiveProgramAiringState.ON_NOW
import com.melvero.mca.gvpclient.model.app.LiveSchedule.LiveProgramAiringState.UPCOMING
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.airingState
import com.tid.enjoy.R

//-----------------------------------------------------------------------------------------------------------------------------------------------------------
class AuraLiveCoverLayout : FrameLayout {

    /**
     * Set only by setSize. Until it runs, both are 0 and the cover image calls receive a 0 x 0
     * size.
     */
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Never reassigned in this class, so every image request here is made unrounded.
     */
    private var isRounded = false
    /**
     * Click lambdas, null until set, and read only when a click happens.
     */
    private var optionsClickListener: (() -> Unit)? = null
    private var coverClickListener: (() -> Unit)? = null


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    constructor(context: Context?): super(context) {
        inflate(R.layout.widget_cover_live_aura, true)

        var commercializationImage: CommercializationIconView = findViewById(ViewIds.image_commercialization_icon_cover_live)
        commercializationImage.setTopLeft(true)
        // The colours go into companion fields. Each new instance therefore overwrites the values
        // shared by all instances with ones resolved from its own context, and the other two
        // constructors do the same.
        unavailableColor = ContextCompat.getColor(getContext(), R.color.background_plain_unavailable_image_upcoming)
        epgColor = ContextCompat.getColor(getContext(), R.color.background_plain_cover_image_epg)
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        inflate(R.layout.widget_cover_live_aura, true)

        var commercializationImage: CommercializationIconView = findViewById(ViewIds.image_commercialization_icon_cover_live)
        commercializationImage.setTopLeft(true)
        unavailableColor = ContextCompat.getColor(getContext(), R.color.background_plain_unavailable_image_upcoming)
        epgColor = ContextCompat.getColor(getContext(), R.color.background_plain_cover_image_epg)
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(R.layout.widget_cover_live_aura, true)

        var commercializationImage: CommercializationIconView = findViewById(ViewIds.image_commercialization_icon_cover_live)
        commercializationImage.setTopLeft(true)
        unavailableColor = ContextCompat.getColor(getContext(), R.color.background_plain_unavailable_image_upcoming)
        epgColor = ContextCompat.getColor(getContext(), R.color.background_plain_cover_image_epg)
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private fun setCommercializationInfo(channelMode: LiveChannelMode) {

        when (channelMode) {

            // Only the non-subscribed mode shows the upselling icon. Every other mode leaves the
            // icon hidden as resetCover left it, which is why this runs after binding.
            LiveChannelMode.NON_SUBSCRIBED -> findViewById<CommercializationIconView>(ViewIds.image_commercialization_icon_cover_live).setUpsellingIcon()

            LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> {}

            LiveChannelMode.SUBSCRIBED_PLAYABLE -> {}

            LiveChannelMode.NONE ->  {}

            else -> {}
        }
    }

    //show editorial image
    private fun setEditorialView(item: LiveSchedule)  {

        // Clears the cover onto the unavailable colour and loads only the editorial image. The
        // title, time, channel logo, shadow and PVR overlay stay as resetCover left them.
        resetCover(unavailableColor)
        findViewById<CoverImageView>(ViewIds.image_cover_live).setEditorialCoverSized(item, width, height, isRounded)
    }

    //hide progress bar
    fun hideProgressBar(){
        // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
        findViewById<ProgramProgressBar>(ViewIds.progress_bar_cover_live).visibility = View.INVISIBLE
    }

    fun bindJustAired(program: LiveSchedule?, channelMode: LiveChannelMode) {

        // A just-aired programme gets no image load. The cover shows a placeholder drawable for
        // the just-aired landscape case on the EPG colour.
        resetCover(epgColor)
        hideProgressBar()

        val scheduleDrawable = CoverTextDrawableFactory.create(CoverPlaceholder.JUST_AIR_LANDSCAPE, context)
        findViewById<CoverImageView>(ViewIds.image_cover_live).setImageDrawable(scheduleDrawable)

        //Shadow if PVR
        if (channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
            setPVRShadow(program)
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun bindOnNow(program: LiveSchedule?, channelMode: LiveChannelMode) {

        // On-now is the only state that always computes progress. Its cover uses the default live
        // schedule loader at the stored size.
        resetCover(epgColor)

        setProgressBar(program)

        findViewById<CoverImageView>(ViewIds.image_cover_live).setLiveScheduleCoverDefault(program, width, height, isRounded)

        //Shadow if PVR
        if (channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
            setPVRShadow(program)
        }
    }
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun bindUpcoming(program: LiveSchedule?, channelMode: LiveChannelMode) {

        // An upcoming programme uses the unavailable colour as background and shows no progress.
        resetCover(unavailableColor)
        hideProgressBar()

        findViewById<CoverImageView>(ViewIds.image_cover_live).setLiveScheduleCover(program, width, height, isRounded)

        if (channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
            setPVRShadow(program)
        }
    }
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun bindUnavailable(program: LiveSchedule?, channelMode: LiveChannelMode) {

        resetCover(epgColor)

        // An unavailable programme shows the error drawable at the stored size. Progress is still
        // computed for both subscribed modes and hidden for every other mode.
        findViewById<CoverImageView>(ViewIds.image_cover_live).setImageDrawableError(width, height)

        if (channelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE || channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) setProgressBar(program) else { hideProgressBar() }

        if (channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
            setPVRShadow(program)
        }
    }

    //set shadow if pvr
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private fun setPVRShadow(program: LiveSchedule?) {

        // The overlay colour depends only on airing state: upcoming gets its own colour, and any
        // other state, including a null programme, gets the general PVR colour. The overlay stays
        // visible until the next resetCover hides it.
        val backgroundColorRes = when (program?.airingState) {

            UPCOMING -> R.color.shadow_pvr_upcoming

            else -> R.color.shadow_pvr
        }

        findViewById<ConstraintLayout>(ViewIds.pvr_linearLayout).setBackgroundColor(ContextCompat.getColor(this.context, backgroundColorRes))
        findViewById<ConstraintLayout>(ViewIds.pvr_linearLayout).visibility = View.VISIBLE

    }

    //set progressBar
    private fun setProgressBar(liveProgram: LiveSchedule?) {

        findViewById<ProgramProgressBar>(ViewIds.progress_bar_cover_live).calculateProgress(liveProgram)
    }

    //set recording icon from the PVR schedule
    private fun setRecordingImageView(schedule: PVRRecordingSchedule?) {
        // A missing schedule, or one without a defined state, hides the icon. A defined state
        // shows the warning icon when conflicted and the recording icon otherwise.
        if (schedule == null) {
            findViewById<ImageView>(ViewIds.image_recording_search).visibility = View.GONE
            return
        }

        if (schedule.isStateDefined) {

            when {
                schedule.conflicted -> findViewById<ImageView>(ViewIds.image_recording_search).setImageResource(R.drawable.ic_warning)

                else -> findViewById<ImageView>(ViewIds.image_recording_search).setImageResource(R.drawable.ic_recording)
            }

            findViewById<ImageView>(ViewIds.image_recording_search).visibility = View.VISIBLE

        } else {
            findViewById<ImageView>(ViewIds.image_recording_search).visibility = View.GONE

        }
    }

    //reset cover
    fun resetCover(backgroundColor: Int = epgColor) {
        // Every bind path calls this first. It sets the background, cancels pending cover and
        // channel image loads, and hides or clears each overlay and text. The default colour is
        // read from the shared field at call time, not fixed when the class is built.
        findViewById<FrameLayout>(ViewIds.framelayout_widget_cover_live).setBackgroundColor(backgroundColor)
        findViewById<CoverImageView>(ViewIds.image_cover_live).cancelLoad()
        findViewById<View>(ViewIds.shadow_cover_live).visibility = View.GONE
        findViewById<ProgramProgressBar>(ViewIds.progress_bar_cover_live).visibility = View.INVISIBLE
        findViewById<DecoratorTextView>(ViewIds.text_title_miniguide_cover_live).text = ""
        findViewById<DecoratorTextView>(ViewIds.text_time_miniguide_cover_live).text = ""
        // Only the icon's background is cleared here. Its visibility is set again when bindLive
        // reaches setRecordingImageView.
        findViewById<ImageView>(ViewIds.image_recording_search).background = null
        findViewById<ChannelImageView>(ViewIds.image_channel_cover_live).cancelLoad()
        findViewById<ConstraintLayout>(ViewIds.pvr_linearLayout).visibility = View.GONE
        findViewById<CommercializationIconView>(ViewIds.image_commercialization_icon_cover_live).hide()
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun setOnCoverClickListener(onCoverClickListener: (() -> Unit)) {
        this.coverClickListener = onCoverClickListener
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun setOnOptionsClickListener(onOptionsClickListener: (() -> Unit)) {
        this.optionsClickListener = onOptionsClickListener
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun setSize(width: Int) {

        // The height is width divided by 1.78 and truncated, so width 356 gives 200.
        this.width = width
        // landscape cover aspect ratio
        this.height = (width / 1.78).toInt()

        var cover = findViewById<FrameLayout>(ViewIds.framelayout_widget_cover_live)
        var firstLayoutParams = cover.layoutParams
        // The safe calls skip resizing the frame when it has no layout params yet.
        firstLayoutParams?.width = this.width
        firstLayoutParams?.height = this.height

        val channelImage = findViewById<ChannelImageView>(ViewIds.image_channel_cover_live)
        var layoutChannelParams = channelImage.layoutParams as? ConstraintLayout.LayoutParams

        // The channel logo is sized only when its params are ConstraintLayout params. It gets 20%
        // of the height and top and right margins of 20% of that, so height 200 gives a 40 px logo
        // with 8 px margins.
        if (layoutChannelParams!=null) {

            val logoSize : Int = (this.height * 0.2).toInt()
            findViewById<ChannelImageView>(ViewIds.image_channel_cover_live).setHeight(logoSize)
            val logoMargins : Int = (logoSize * 0.2).toInt()
            layoutChannelParams?.setMargins(0,logoMargins,logoMargins,0)

        }

        // Pixel text sizes scale with the width and are truncated: width 356 gives a 21 px title
        // and a 16 px time.
        findViewById<DecoratorTextView>(ViewIds.text_title_miniguide_cover_live).setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.width * 0.06).toInt().toFloat())
        findViewById<DecoratorTextView>(ViewIds.text_time_miniguide_cover_live).setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.width * 0.045).toInt().toFloat())

        // Only half of 7% of the height becomes bottom padding: height 200 gives 14, so the
        // padding is 7 px.
        var miniguidePadding = (this.height * 0.07).toInt()
        findViewById<View>(ViewIds.widget_miniguide_cover_live).setPadding(0,0,0,miniguidePadding/2)

    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun setView(program: LiveSchedule, channelMode: LiveChannelMode) {

        //Get channel mode
        val realChannelMode = if (channelMode != LiveChannelMode.NONE) channelMode else LiveCoverLayout.getChannelMode(program.channelId)

        // A passed mode of NONE means the mode is looked up from the programme's channel id. The
        // editorial image is used only for an upcoming programme on a subscribed playable channel
        // with a non-empty editorial URL; every other case goes through bindLive.
        if (realChannelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE && program.airingState == UPCOMING) {

            val editorial = program.editorialImageUrl
            if (!editorial.isNullOrEmpty()) {
                setEditorialView(program)
            } else {
                bindLive(program, realChannelMode)
            }

        } else {
            bindLive(program, realChannelMode)
        }

        // Runs after binding because every bind path starts with resetCover, which hides this
        // icon.
        setCommercializationInfo(realChannelMode)

        // Listeners are attached again on each setView call and read the stored lambdas when the
        // click happens.
        findViewById<FrameLayout>(ViewIds.framelayout_widget_cover_live).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                coverClickListener?.invoke()
            }
        })

        findViewById<ImageView>(ViewIds.options_button_cover_live).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                optionsClickListener?.invoke()
            }
        })

    }
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun bindLive(program: LiveSchedule?, realChannelMode: LiveChannelMode) {
        // Airing-state binding comes first because it resets the cover. The texts, channel logo
        // and recording icon are filled in afterwards, so the reset does not wipe them.
        bindByAiringState(program, realChannelMode)
        findViewById<DecoratorTextView>(ViewIds.text_title_miniguide_cover_live).setTitleText(program)
        findViewById<DecoratorTextView>(ViewIds.text_time_miniguide_cover_live).setEPGTimeText(program, true)
        // Both repositories are fetched from the service provider's root scope on every bind. The
        // programme must be non-null here because its channel id is read with !!.
        val provider = ServiceProvider.getProvider()
        val liveChannelRepository: LiveChannelRepository = provider.rootScope.get(LiveChannelRepository::class, null, null)
        val channel = liveChannelRepository.selectLiveChannelById(program!!.channelId)
        findViewById<ChannelImageView>(ViewIds.image_channel_cover_live).setChannelImage(channel, ImageView.ScaleType.FIT_END)
        val recordingRepository: RecordingRepository = provider.rootScope.get(RecordingRepository::class, null, null)
        val recording = recordingRepository.toRecordingSchedule(program)
        setRecordingImageView(recording)
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun bindByAiringState(program: LiveSchedule?, realChannelMode: LiveChannelMode) {

        // A null programme, or any state other than the three listed, falls through to
        // bindUnavailable.
        when (program?.airingState) {
            ON_NOW -> bindOnNow(program, realChannelMode)

            UPCOMING -> bindUpcoming(program, realChannelMode)

            JUST_AIRED -> bindJustAired(program, realChannelMode)

            else -> bindUnavailable(program, realChannelMode)
        }

        // The shadow is shown after the state binding because the resetCover inside each bind sets
        // it to GONE.
        showShadow()
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun showShadow() {
        val shadow = findViewById<View>(ViewIds.shadow_cover_live)
        shadow.background = ContextCompat.getDrawable(this.context, R.drawable.shadow_landscape_cover)
        shadow.visibility = View.VISIBLE
    }
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private var viewCache: HashMap<Int, View>? = null

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    fun findCachedView(id: Int): View? {
        // Looks a child up by id once and keeps it in a map created on first use. Later calls with
        // the same id return the stored view without searching the hierarchy again.
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        return viewCache!!.getOrPut(id) {
            findViewById(id)
        }

    }

    companion object {


        /**
         * Companion fields, so one value is shared by all instances and reassigned by each
         * constructor. Both stay 0 until the first instance is built.
         */
        var epgColor = 0

        var unavailableColor = 0

    }
}
