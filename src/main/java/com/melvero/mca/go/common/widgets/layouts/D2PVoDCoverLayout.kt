/*
 * Lays out a fixed-aspect card for a VoD item and its download state: a portrait cover on the
 * left, and on the right an info panel with title, duration, size, a producer or channel logo and
 * download indicators. setSize derives every dimension and font size from the widget width and
 * stores coverHeight. setView reads coverHeight when it sizes the cover, so setSize must run
 * first. setView clears the previous item, fills in texts and logos, wires clicks, then applies
 * the download state. setDownloadState, setProgressState, setDownloadProgress, setResumed and
 * setPaused can then refresh only the state widgets as downloads progress.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.model2.ContentType2
import app.ui.adapters.CoverActionListener
import app.model.vod.VodPlayableItem
import app.download.state.DownloadItemInfo
import app.download.state.DownloadState2
import app.download.state.applyStateIcon
import app.download.state.isActiveState
import app.download.state.isFailed
import app.download.state.isNotFinished
import app.download.state.isQueued
import app.util.inflate
import app.util.setVisibleIf
import app.util.updateProgress
import app.util.visible
import app.distributor.DistributorCache
import producer.cache.ProducerCache
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.entities.DistributorEntity
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Width divided by this gives the card height; for example, width 1000 gives height 561.
 */
private const val D2P_ASPECT = 1.78
/**
 * The portrait cover's width is this fraction of the card height; for example, height 561 gives
 * width 381.
 */
private const val movieLayoutPortraitRatio = 0.68

class D2PVoDCoverLayout : FrameLayout, KoinComponent {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Both caches are resolved through Koin on first access, so a missing Koin definition fails at
     * first use, not at construction.
     */
    private val companyProducerRepository by inject<ProducerCache>()
    private val distributorRepository by inject<DistributorCache>()
    /**
     * Stays 0 until setSize runs; setUI builds the cover from it, so binding before sizing yields
     * a zero-sized cover.
     */
    private var coverHeight = 0

    init {
        inflate(R.layout.widget_cover_vod_d2p, true)
    }

    /**
     * Refreshes only the download widgets; titles, logos and click listeners set by setView stay
     * as they are.
     */
    fun setD2PView(itemData: VodPlayableItem) {
        setDownloadState(itemData.downloadInfo)
    }

    fun setSize(widgetWidth: Int) {

        //Set height:
        coverHeight = (widgetWidth / D2P_ASPECT).toInt()
        // This reuses the existing params when the parent has already attached them. Plain
        // ViewGroup params are created only when none exist yet.
        layoutParams?.apply {
            width = widgetWidth
            height = coverHeight
        } ?: run {
            layoutParams = ViewGroup.LayoutParams(widgetWidth, coverHeight)
        }

        // Set logo size and margins:
        findViewById<LogoImageView>(R.id.image_logo_cover).apply {
            (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                // The logo height is the constraint percent of the card height, for example 0.2 ×
                // 561 = 112 px. Top and right margins are marginRatio of that height, so 22 px
                // with the default 0.2.
                val logoHeight = (it.matchConstraintPercentHeight * coverHeight).toInt()
                setHeight(logoHeight)
                val logoMargin = (logoHeight * marginRatio).toInt()
                it.setMargins(0, logoMargin, logoMargin, 0)
            }
        }

        // Set logo channel size and margins:
        findViewById<ChannelImageView>(R.id.image_channel_cover).apply {
            (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                val logoHeight = (it.matchConstraintPercentHeight * coverHeight).toInt()
                setHeight(logoHeight)
                val logoMargin = (logoHeight * marginRatio).toInt()
                it.setMargins(0, logoMargin, logoMargin, 0)
            }
        }

        // Gives the same cover width that setUI later passes to MovieCoverLayout, so the cover and
        // the info panel split the full width exactly.
        val coverWidth = (coverHeight * movieLayoutPortraitRatio).toInt()
        findViewById<MovieCoverLayout>(R.id.movie_cover_layout).apply {
            layoutParams?.let {
                it.width = coverWidth
                it.height = coverHeight
            }
        }

        // With width 1000 the left padding is 50 px and the right is 25 px, and the info panel
        // gets 1000 − 381 = 619 px.
        val paddingSides = (widgetWidth * paddingRatio).toInt()
        findViewById<ConstraintLayout>(R.id.linearlayout_info_cover_vod).also {
            it.setPadding(paddingSides, 0, paddingSides / 2, 0)
            it.layoutParams?.width = widgetWidth - coverWidth
        }

        // Font sizes scale with the widget width in pixels, so width 1000 gives a 60 px title and
        // 45 px secondary texts.
        val generalFontRatio = 0.06
        val smallFontRatio = 0.045

        val generalFontSize = (widgetWidth * generalFontRatio).toInt()
        val smallFontSize = (widgetWidth * smallFontRatio).toInt()

        findViewById<DecoratorTextView>(R.id.text_title_cover_vod).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            generalFontSize.toFloat()
        )
        findViewById<DecoratorTextView>(R.id.text_title_serie_cover_portrait).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            smallFontSize.toFloat()
        )
        findViewById<DecoratorTextView>(R.id.text_duration_cover_vod).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            smallFontSize.toFloat()
        )
        findViewById<DecoratorTextView>(R.id.text_size_cover_vod).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            smallFontSize.toFloat()
        )
    }

    fun setView(itemData: VodPlayableItem, listener: CoverActionListener?, position: Int, contentType: ContentType2) {
        // Clearing first keeps a reused view from showing the previous item's texts or
        // late-loading images.
        clear()
        setUI(itemData)
        // Without a listener no clicks are wired. The error overlay (shadow and shadow_text)
        // routes to onCoverClick just like the card itself, and only the options button opens the
        // menu.
        listener?.let { l ->
            this.setOnClickListener { l.onCoverClick(itemData, position, contentType) }

            // Download options button:
            this.findViewById<ImageView>(R.id.download_options_button).setOnClickListener { l.onCoverMenu(itemData) }

            // Error button:
            this.findViewById<ConstraintLayout>(R.id.shadow).setOnClickListener { l.onCoverClick(itemData, position, contentType) }
            this.findViewById<View>(R.id.shadow_text).setOnClickListener { l.onCoverClick(itemData, position, contentType) }

        }

        // State is applied last so its overlay visibility wins over anything setUI left.
        setDownloadState(itemData.downloadInfo)
    }

    fun setDownloadState(downloadItemInfo: DownloadItemInfo?) {
        // An expired licence takes priority over any download state. It forces the failed icon at
        // the big size, hides the progress ring and shows the error overlay with the licence
        // message. The early return skips all of the method's other visibility and text updates
        // for this call.
        if (downloadItemInfo?.isLicenceExpired() == true) {
            // Expired licence: show the error overlay instead of the download state
            findViewById<ImageView>(R.id.image_download_episode).also {
                applyStateIcon(it, DownloadState2.Failed.tag, R.dimen.downloads_progress_big)
            }
            findViewById<ProgressBar>(R.id.download_circular_progress_options).setVisibleIf(false)

            findViewById<ConstraintLayout>(R.id.shadow).setVisibleIf(true)
            findViewById<ConstraintLayout>(R.id.error_cover_vod).setVisibleIf(true)
            findViewById<DecoratorTextView>(R.id.text_error_cover_vod).also {
                it.text = context.getString(R.string.downloads_expirence_licence)
            }
            return
        }

        var isProgressVisible: Boolean
        // A null info falls back to the Unknown tag, so state helpers always receive a non-null
        // string.
        val targetState = downloadItemInfo?.state ?: DownloadState2.Unknown.tag

        isProgressVisible = isActiveState(targetState)
        setProgressState(targetState, isProgressVisible)

        // The darkening overlay and its text show for failed or unfinished downloads. The error
        // box itself shows only when the download has failed.
        val showOverlay =
                targetState.isFailed() || isNotFinished(targetState)
        findViewById<ConstraintLayout>(R.id.shadow).setVisibleIf(showOverlay)
        findViewById<View>(R.id.shadow_text).setVisibleIf(showOverlay)
        // Progress is pushed only when info exists; with null, the ring keeps its last value.
        downloadItemInfo?.let { setDownloadProgress(it.progressUpdating) }
        findViewById<ConstraintLayout>(R.id.error_cover_vod).setVisibleIf(targetState.isFailed())
        findViewById<DecoratorTextView>(R.id.text_error_cover_vod).also {
            // This also clears the error text to null when there is no info or no message, so an
            // old error never lingers.
            it.text = downloadItemInfo?.errorMessage
        }
    }

    /**
     * Takes the cover size from coverHeight, so it depends on setSize having run.
     */
    private fun setUI(itemData: VodPlayableItem) {
        findViewById<MovieCoverLayout>(R.id.movie_cover_layout).setCoverItem(
            itemData,
            (coverHeight * movieLayoutPortraitRatio).toInt(),
            coverHeight,
            false
        )

        // Catch-up items show the distributor's channel image, looked up by distributor title and
        // aligned to the end. All other items show the producer logo, looked up by providerId.
        when (itemData.commercializationType) {
            CommercializationType.NETWORK_CATCHUP -> {
                //channel cover
                val distributor: DistributorEntity? = distributorRepository.getDistributor(itemData.distributor?.title)
                val logoImageView: ChannelImageView = findViewById(R.id.image_channel_cover) as ChannelImageView
                logoImageView.setChannelImage(distributor, true, ImageView.ScaleType.FIT_END)
            }
            else -> {
                //Logo cover
                val enabledCompanyProducer = companyProducerRepository.getProducer(itemData.providerId)
                val logoImageView: LogoImageView = findViewById(R.id.image_logo_cover) as LogoImageView
                logoImageView.setLogoImage(enabledCompanyProducer)
            }
        }

        setTitle(itemData)
        findViewById<DecoratorTextView>(R.id.text_duration_cover_vod).setDurationText(itemData.duration)
        // The size text is set only when both the download info and its size exist. Otherwise it
        // keeps the empty text from clear().
        itemData.downloadInfo?.size?.let { findViewById<DecoratorTextView>(R.id.text_size_cover_vod).setSizeText(it) }
    }

    private fun setTitle(itemData: VodPlayableItem) {
        when (itemData.movieType) {
            MovieType.SERIES, MovieType.EPISODE -> {
                this.findViewById<DecoratorTextView>(R.id.text_title_cover_vod).also {
                    // Series and episode titles are formatted through a string resource from the
                    // season number, episode number and title. The subtitle row is shown only when
                    // seriesTitle is non-empty, and otherwise keeps its current visibility.
                    it.setTitleText(context.resources.getString(R.string.downloads_serie_title, "${itemData.seasonNumber}", "${itemData.episodeNumber}", itemData.title))
                }

                if (!itemData.seriesTitle.isNullOrEmpty()) {
                    this.findViewById<DecoratorTextView>(R.id.text_title_serie_cover_portrait).also {
                        it.setVisibleIf(true)
                        it.setSubtitleText(itemData)
                    }
                }
            }
            MovieType.MOVIE -> {
                this.findViewById<DecoratorTextView>(R.id.text_title_cover_vod).also {
                    it.setTitleText(itemData.title)
                }
                this.findViewById<DecoratorTextView>(R.id.text_title_serie_cover_portrait).setVisibleIf(false)
            }
            else -> {
                this.findViewById<DecoratorTextView>(R.id.text_title_cover_vod).also {
                    it.setTitleText("UNKNOWN")
                }
            }
        }
    }

    /**
     * Empties every text and cancels pending logo loads so a late image cannot land on a reused
     * card. It also makes shadow_logo_cover_vod visible again.
     */
    fun clear() {
        findViewById<MovieCoverLayout>(R.id.movie_cover_layout).clearCover()
        findViewById<DecoratorTextView>(R.id.text_title_cover_vod).text = ""
        findViewById<DecoratorTextView>(R.id.text_title_serie_cover_portrait).text = ""
        findViewById<DecoratorTextView>(R.id.text_duration_cover_vod).text = ""
        findViewById<DecoratorTextView>(R.id.text_size_cover_vod).text = ""
        findViewById<ChannelImageView>(R.id.image_channel_cover).cancelLoad()
        findViewById<LogoImageView>(R.id.image_logo_cover).cancelLoad()
        findViewById<View>(R.id.shadow_logo_cover_vod).setVisibleIf(true)
    }


    /**
     * The container is always made visible. A queued state shows only the queued spinner. Every
     * other state shows the state icon, smaller when the progress ring is also visible and big
     * when it is not.
     */
    fun setProgressState(state: String, isProgressVisible: Boolean) {
        findViewById<ConstraintLayout>(R.id.progress_container).apply {
            visible()
        }

        if (state.isQueued()){
            findViewById<ProgressBar>(R.id.download_circular_progress_queued).also {
                it.setVisibleIf(true)
            }
            findViewById<ImageView>(R.id.image_download_episode).also {
                it.setVisibleIf(false)
            }
            findViewById<ProgressBar>(R.id.download_circular_progress_options).setVisibleIf(false)
        }else{
            findViewById<ProgressBar>(R.id.download_circular_progress_queued).also {
                it.setVisibleIf(false)
            }
            findViewById<ImageView>(R.id.image_download_episode).also {
                it.setVisibleIf(true)
            }
            findViewById<ImageView>(R.id.image_download_episode).also {
                applyStateIcon(it, state, if (isProgressVisible) R.dimen.downloads_image else R.dimen.downloads_image_big)
            }
            findViewById<ProgressBar>(R.id.download_circular_progress_options).setVisibleIf(isProgressVisible)
        }
    }

    /**
     * This only moves the ring's value; whether the ring is visible is decided by
     * setProgressState.
     */
    fun setDownloadProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.download_circular_progress_options).updateProgress(progress)
    }

    /**
     * Delegates to setProgressState so a resumed download goes through the same icon and ring
     * rules.
     */
    fun setResumed(state : String, isProgressVisible: Boolean) {
        setProgressState(state, isProgressVisible)
    }

    /**
     * Swaps only the icon to the paused one at the small size; the ring and overlays keep their
     * current visibility.
     */
    fun setPaused() {
        findViewById<ImageView>(R.id.image_download_episode).also {
            applyStateIcon(it, DownloadState2.PausedByUser.tag, R.dimen.downloads_image)
        }
    }

    /**
     * These ratios are mutable and shared by every instance. A change affects all later setSize
     * calls but not cards that are already sized.
     */
    companion object {
        @JvmField
        var paddingRatio = 0.05
        @JvmField
        var marginRatio = 0.2

    }
}
