/*
 * A landscape cover card for a downloadable VOD item. It sizes the cover image and its overlays
 * from one given width, fills in the title, duration, size and either a channel or a producer
 * logo, and draws a download-state overlay on top. setView is the full entry point: it clears the
 * old content, binds the item, wires the clicks to a CoverActionListener and then applies the
 * download state. updateDownloadState, setProgressState, setDownloadProgress and setPaused can
 * also be called on their own to refresh only the overlay. Producer and distributor lookups come
 * from caches injected through Koin.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import app.distributor.DistributorCache
import producer.cache.ProducerCache
import app.analytics.model2.ContentType2
import app.download.state.DownloadItemInfo
import app.download.state.DownloadState2
import app.download.state.applyStateIcon
import app.download.state.isActiveState
import app.download.state.isFailed
import app.download.state.isNotFinished
import app.download.state.isQueued
import app.util.animateProgress
import app.util.formatTitle
import app.util.inflate
import app.util.setVisibleIf
import app.util.visible
import app.ui.adapters.CoverActionListener
import app.model.vod.VodPlayableItem

import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.tid.enjoy.R

import org.koin.core.KoinComponent
import org.koin.core.inject

class D2PLandscapeCoverLayout : FrameLayout, KoinComponent {

    /**
     * Both caches use Koin's lazy inject delegate, so they are resolved the first time bindItem
     * reads them, not at construction.
     */
    private val companyProducerRepository: ProducerCache by inject()
    private val distributorRepository: DistributorCache by inject()

    companion object {
    }

    /**
     * Every constructor inflates the same layout with attach set to true, so each findViewById
     * call in this class depends on the ids in widget_cover_landscape_d2p.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.inflate(R.layout.widget_cover_landscape_d2p, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.inflate(R.layout.widget_cover_landscape_d2p, true)
    }

    constructor(context: Context?) : super(context) {
        this.inflate(R.layout.widget_cover_landscape_d2p, true)
    }

    /**
     * MOVIE puts the plain title in the main text and hides the series line. SERIES and EPISODE
     * fill the downloads_serie_title string with the season number, episode number and title, so
     * season 2, episode 5 passes "2" and "5". The series line is shown, prefixed with "| ", only
     * when seriesTitle is non-null and non-empty; otherwise its visibility is left as it was. Any
     * other type only writes "UNKNOWN" into the series line and changes no visibility.
     */
    private fun setTitle(item: VodPlayableItem) {
        when (item.movieType) {
            MovieType.MOVIE -> {
                val titleTextView = findViewById<DecoratorTextView>(R.id.text_title_cover_landscape)
                titleTextView.setTitleText(item.title)
                titleTextView.setVisibleIf(true)
                findViewById<DecoratorTextView>(R.id.text_title_serie_cover_landscape).setVisibleIf(false)
            }

            MovieType.SERIES, MovieType.EPISODE -> {
                val serieTitle = context.resources.getString(
                    R.string.downloads_serie_title,
                    item.seasonNumber.toString(),
                    item.episodeNumber.toString(),
                    item.title
                ).formatTitle()
                val serieTitleTextView = findViewById<DecoratorTextView>(R.id.text_title_cover_landscape)
                serieTitleTextView.setTitleText(serieTitle)
                serieTitleTextView.setVisibleIf(true)
                item.seriesTitle?.let {
                    if (it.isNotEmpty()) {
                    val movieTitleTextView = findViewById<DecoratorTextView>(R.id.text_title_serie_cover_landscape)
                    movieTitleTextView.setVisibleIf(true)
                    movieTitleTextView.setTitleText("| ${item.seriesTitle}")
                    }
                }

            }
            else -> {
                findViewById<DecoratorTextView>(R.id.text_title_serie_cover_landscape).setTitleText("UNKNOWN")
            }
        }
    }

    /**
     * Cancels the three image loads and empties the four text views. Visibility and the download
     * overlay are not reset here; updateDownloadState sets those later in setView.
     */
    fun clearViews() {
        findViewById<CoverImageView>(R.id.image_cover_landscape).cancelLoad()
        findViewById<TextView>(R.id.text_title_cover_landscape).text = ""
        findViewById<TextView>(R.id.text_title_serie_cover_landscape).text = ""
        findViewById<TextView>(R.id.text_duration_cover_landscape).text = ""
        findViewById<TextView>(R.id.text_size_cover_landscape).text = ""
        findViewById<ChannelImageView>(R.id.image_channel_cover).cancelLoad()
        findViewById<LogoImageView>(R.id.image_logo_cover).cancelLoad()
    }

    /**
     * Only one of the two badges is set per call. NETWORK_CATCHUP looks up the distributor by its
     * title, which may be null, and shows it end-aligned in the channel view. Every other type
     * looks up the producer by providerId and shows it in the logo view.
     */
    fun bindItem(item: VodPlayableItem, width: Int) {
        bindCover(item, width)
        if (item.commercializationType == CommercializationType.NETWORK_CATCHUP) {
            val distributorInfo = distributorRepository.getDistributor(item.distributor?.title)
            findViewById<ChannelImageView>(R.id.image_channel_cover).setChannelImage(distributorInfo, true, ImageView.ScaleType.FIT_END)
        } else {
            val producerInfo = companyProducerRepository.getProducer(item.providerId)
            findViewById<LogoImageView>(R.id.image_logo_cover).setLogoImage(producerInfo)
        }
        setTitle(item)
        findViewById<DecoratorTextView>(R.id.text_duration_cover_landscape).setDurationText(item.duration)
        // The size text is set only when both downloadInfo and its size are non-null; otherwise it
        // keeps the empty text from clearViews.
        item.downloadInfo?.size?.let{
            findViewById<DecoratorTextView>(R.id.text_size_cover_landscape).setSizeText(it)
        }

    }

    fun setD2PView(item: VodPlayableItem) {
        updateDownloadState(item.downloadInfo)
    }

    /**
     * Swaps only the icon to the PausedByUser state at the small dimension; the visibility of the
     * progress bar and shadow is untouched.
     */
    fun setPaused(){
        val imageView = findViewById<ImageView>(R.id.image_download_episode)
        applyStateIcon(imageView, DownloadState2.PausedByUser.tag, R.dimen.downloads_image)
    }

    fun setResumed(state: String, isProgressVisible: Boolean){
        setProgressState(state, isProgressVisible)
    }

    /**
     * The order matters. clearViews runs before binding so that stale text and image loads from a
     * recycled view are dropped. updateDownloadState runs last so the overlay matches this item.
     * When actionListener is null, no listeners are set, so any listeners set earlier on this view
     * stay in place.
     */
    fun setView(item: VodPlayableItem, width: Int, actionListener: CoverActionListener?, adapterPosition: Int, type: ContentType2?) {
        clearViews()
        bindItem(item, width)

        if (actionListener != null) {
            this.setOnClickListener {
                actionListener.onCoverClick(item, adapterPosition,type)
            }
            // The options button opens the item menu instead of the cover action.
            findViewById<ImageView>(R.id.download_options_button).setOnClickListener {
                actionListener.onCoverMenu(item)
            }
            // Clicks on the shadow overlay are also forwarded to onCoverClick with the same
            // position and type.
            findViewById<ConstraintLayout>(R.id.shadow).setOnClickListener {
                if (item.downloadInfo?.isLicenceValid() == true) {
                    actionListener.onCoverClick(item, adapterPosition,type)
                } else {
                    actionListener.onCoverClick(item, adapterPosition, type)
                }
            }
        }
        updateDownloadState(item.downloadInfo)
    }

    /**
     * Two paths. When isLicenceValid() returns true, the view shows the Failed icon at the big
     * progress dimension, hides the progress ring, and shows the shadow and the error block with a
     * fixed string. Otherwise the state drives the icon, progress, shadow and error block.
     */
    fun updateDownloadState(info: DownloadItemInfo?) {
        if (info?.isLicenceValid() == true) {
            // Shows the expired licence error over the cover
            val imageView = findViewById<ImageView>(R.id.image_download_episode)
            applyStateIcon(imageView, DownloadState2.Failed.tag, R.dimen.downloads_progress_big)
            findViewById<ProgressBar>(R.id.download_circular_progress_options).setVisibleIf(false)
            findViewById<ConstraintLayout>(R.id.shadow).setVisibleIf(true)
            findViewById<ConstraintLayout>(R.id.error_cover_vod).setVisibleIf(true)
            findViewById<TextView>(R.id.text_error_cover_vod).text =
                    context.getString(R.string.downloads_expirence_licence)
        } else {
            // A null info falls back to the Unknown tag, so the ring is hidden unless
            // isActiveState accepts that tag, and the error text becomes null.
            val state = info?.state ?: DownloadState2.Unknown.tag
            setProgressState(state, isActiveState(state))
            findViewById<ConstraintLayout>(R.id.shadow).setVisibleIf(state.isFailed() || isNotFinished(state))
            // The ring value is updated only when progressUpdating is present, so a missing value
            // keeps the previous progress.
            info?.progressUpdating?.let {
                setDownloadProgress(it)
            }
            findViewById<ConstraintLayout>(R.id.error_cover_vod).setVisibleIf(state.isFailed())
            findViewById<TextView>(R.id.text_error_cover_vod).text = info?.errorMessage
        }
    }

    /**
     * A value of 0 is set directly, so a restarted download snaps back to empty. Any other value,
     * for example 45, goes through animateProgress.
     */
    fun setDownloadProgress(progressUpdating: Int) {
        findViewById<ProgressBar>(R.id.download_circular_progress_options).run {
            when(progressUpdating){
                0 -> setProgress(progressUpdating)
                else -> animateProgress(progressUpdating)
            }
        }
    }

    /**
     * Always makes the progress container visible. A queued state shows only the queued spinner
     * and hides both the icon and the ring. Any other state shows the icon at downloads_image when
     * the ring is visible, or downloads_image_big when it is not.
     */
    fun setProgressState(state: String, isProgressVisible: Boolean) {
        findViewById<ConstraintLayout>(R.id.progress_container).visible()
        if (state.isQueued()) {
            findViewById<ProgressBar>(R.id.download_circular_progress_queued).setVisibleIf(true)
            findViewById<ImageView>(R.id.image_download_episode).setVisibleIf(false)
            findViewById<ProgressBar>(R.id.download_circular_progress_options).setVisibleIf(false)
        } else {
            findViewById<ProgressBar>(R.id.download_circular_progress_queued).setVisibleIf(false)
            val imageView = findViewById<ImageView>(R.id.image_download_episode)
            imageView.setVisibleIf(true)
            applyStateIcon(imageView, state, if(isProgressVisible) R.dimen.downloads_image else R.dimen.downloads_image_big)
            findViewById<ProgressBar>(R.id.download_circular_progress_options).setVisibleIf(isProgressVisible)
        }
    }

    /**
     * Height is the width divided by 1.78, truncated; a width of 640 gives 359.55, so 359. The
     * cast to EditorialItem or LandscapeCoverItem throws ClassCastException if the item does not
     * implement that interface.
     */
    fun bindCover(item: VodPlayableItem, width: Int) {
        // Landscape covers use a 1.78 (16:9) aspect ratio
        val height = (width.div(1.78)).toInt()

        // let returns Unit from bindEditorialCover, which is non-null, so the elvis branch runs
        // only when editorialImageUrl is null.
        item.editorialImageUrl?.let {
            bindEditorialCover(item as EditorialItem, width, height)
        } ?: bindLandscapeCover(item as LandscapeCoverItem, width, height)
    }

    fun bindLandscapeCover(item: LandscapeCoverItem, width: Int, height: Int) {
        setCoverSize(width, height)
        findViewById<CoverImageView>(R.id.image_cover_landscape).setLandscapeCoverSized(item, width, height, false)
    }

    fun bindEditorialCover(item: EditorialItem, width: Int, height: Int) {
        setCoverSize(width, height)
        findViewById<CoverImageView>(R.id.image_cover_landscape).setEditorialCoverSized(item, width, height, false)
    }

    /**
     * The cover image takes the exact width and height. The card creates its own layout params
     * when it has none yet, for example before it is attached to a parent, and otherwise
     * overwrites them.
     */
    fun setCoverSize(width: Int, height: Int) {
        findViewById<CoverImageView>(R.id.image_cover_landscape).layoutParams.apply {
            this.width = width
            this.height = height
        }

        if(layoutParams == null) layoutParams = ViewGroup.LayoutParams(width, height)
        else{
            layoutParams.width = width
            layoutParams.height = height
        }

        // The badge height is matchConstraintPercentHeight times the cover height, and the top and
        // end margins are 20% of that height. With a height of 359 and a percent of 0.2, this
        // gives 71 px and margins of 14 px. Params that are not ConstraintLayout params are left
        // alone.
        findViewById<ChannelImageView>(R.id.image_channel_cover).layoutParams?.let { channelParams ->
            if (channelParams is ConstraintLayout.LayoutParams) {
                val cacheHeight = (channelParams.matchConstraintPercentHeight  * height).toInt()
                val view = findViewById<ChannelImageView>(R.id.image_channel_cover)
                view.setHeight(cacheHeight)
                val margins = (cacheHeight * 0.2).toInt()
                channelParams.setMargins(0,margins,margins,0)
            }
        }

        findViewById<LogoImageView>(R.id.image_logo_cover).layoutParams?.let { logoParams ->
            if (logoParams is ConstraintLayout.LayoutParams) {
                val cacheHeight = (logoParams.matchConstraintPercentHeight  * height).toInt()
                val view = findViewById<LogoImageView>(R.id.image_logo_cover)
                view.setHeight(cacheHeight)
                val margins = (cacheHeight * 0.2).toInt()
                logoParams.setMargins(0,margins,margins,0)
            }
        }

        // Text sizes are set in raw pixels as a fraction of the width. A width of 640 gives a 38.4
        // px title and 28.8 px for the series, duration and size lines.
        val titleTextSize = (width * 0.06).toFloat()
        findViewById<AppCompatTextView>(R.id.text_title_cover_landscape).setTextSize(COMPLEX_UNIT_PX, titleTextSize)
        val textSize = (width * 0.045).toFloat()
        findViewById<AppCompatTextView>(R.id.text_title_serie_cover_landscape).setTextSize(COMPLEX_UNIT_PX, textSize)
        findViewById<DecoratorTextView>(R.id.text_duration_cover_landscape).setTextSize(COMPLEX_UNIT_PX, textSize)
        findViewById<DecoratorTextView>(R.id.text_size_cover_landscape).setTextSize(COMPLEX_UNIT_PX, textSize)
    }
}
