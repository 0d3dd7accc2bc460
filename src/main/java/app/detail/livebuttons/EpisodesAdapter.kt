/*
 * Shows a series' episodes as a RecyclerView list in which at most one row is expanded and the
 * rest are collapsed. updateModel, updateSend2TvInfo, updateDownloadButton and updateDownloadState
 * replace the adapter's state and trigger either a full rebind or a partial rebind marked by a
 * payload. A full bind resets a recycled row, then fills in its title, expiration badges, resume
 * progress, action button and download control. A payload bind refreshes only the download state.
 * Clicks on rows and buttons are passed to the PlaybackActionListener given to the constructor.
 */
package app.detail.livebuttons

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.ScreenEventListener
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.common.TextStyler
import app.aura.profile.GvpConfiguration
import app.common.DeviceUtils
import app.model.vod.VodPlayableItem
import app.download.state.DownloadItemInfo
import app.download.state.DownloadState2
import app.download.state.applyStateIcon
import app.download.state.isActiveState
import app.download.state.isCancel
import app.download.state.isFailed
import app.download.state.isQueued
import app.download.state.isUnknown
import app.callback2.Callback
import app.model.detail.BFFDetailItem
import app.model.detail.Send2TVInfo
import app.model.detail.ChannelMatchers
import app.util.animateProgress
import app.util.commercialization.CatalogUtils
import app.util.fadeIn
import app.util.fadeOut
import app.util.gone
import app.util.inflate
import app.util.invisible
import app.util.setVisibleIf
import app.util.visible
import com.melvero.mca.go.common.widgets.layouts.LabelDetailLayout
import com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.bff.BFFResume
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.type.MediaType
import com.tid.enjoy.R
import com.melvero.mca.go.send2tv.LoggerSend2TV
import org.koin.core.KoinComponent

class EpisodesAdapter(private val callbacks: PlaybackActionListener)
    : RecyclerView.Adapter<EpisodesAdapter.EpisodeViewHolder>(), Callback, KoinComponent, LoggerSend2TV
{

    companion object {
        private val logTag = EpisodesAdapter::class.java.simpleName

        /**
         * Payload markers for notifyItemChanged; either one makes onBindViewHolder refresh only
         * the download views, leaving the rest of the row as it was.
         */
        const val D2P_PAYLOAD = "D2P_UPDATE"
        const val ALL_PAYLOAD = "PAYLOAD_UPDATE"
    }

    // Selects which drawable the coloured expiration line uses; ERROR takes precedence over
    // EXPIRATION in bindExpirationInfo.
    private enum class BadgeType {
        ERROR,
        EXPIRATION
    }

    private var episodes: MutableList<BFFDetailItem> = mutableListOf()
    private var send2TvInfo = Send2TVInfo()
    // Adapter position of the single expanded row, or null when every row is collapsed; it drives
    // getItemViewType and so which layout is inflated.
    private var expandedPosition: Int? = 0
    // Set when position 0 binds and read when the last position binds, to log how long a full pass
    // over the list took.
    private var bindStartMillis : Long = 0

    override fun getItemCount() = episodes.size

    // Returns 1 only for the expanded position and 0 for the rest, including when expandedPosition
    // is null.
    override fun getItemViewType(position: Int): Int {
        return expandedPosition?.let { if (position == it) 1 else 0 } ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodesAdapter.EpisodeViewHolder {
        return if (viewType == 1) {
            EpisodeViewHolder(parent.inflate(R.layout.item_episode_expandable))
        } else {
            EpisodeViewHolder(parent.inflate(R.layout.item_episode_collapse))
        }
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind, which the superclass forwards to the
        // two-argument onBindViewHolder. A non-empty list whose first payload is neither marker
        // binds nothing.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads[0] == D2P_PAYLOAD || payloads[0] == ALL_PAYLOAD) {
            val item = episodes[position]
            holder.bindDownloadState(item.bffItem, item.playableItem)
        }
    }

    override fun onBindViewHolder(holder: EpisodesAdapter.EpisodeViewHolder, position: Int) {
        if (position == 0) bindStartMillis = System.currentTimeMillis()
        log("[$logTag.onBindViewHolder] episode[$position]")
        holder.bindItem(episodes[position], send2TvInfo)
        if (position == episodes.lastIndex) {
            val lapse = System.currentTimeMillis() - bindStartMillis
            bindStartMillis = 0
            log("[$logTag.onBindViewHolder] TOTAL TIME[$lapse ms]")
        }
    }

    // Copies newModel into the backing list rather than keeping the caller's list. For an empty
    // list it returns before choosing an expanded row, so expandedPosition keeps its previous
    // value.
    fun updateModel(newModel: List<BFFDetailItem>, send2tv: Send2TVInfo) = newModel.let {
        episodes.clear()
        episodes.addAll(newModel)
        send2TvInfo = send2tv

        if (episodes.isEmpty()) return@let

        // Expands the first item flagged isRelevant, or row 0 when none is. For example, with
        // items [a, b(relevant), c], row 1 is expanded.
        expandedPosition = 0
        episodes.indexOfFirst { it.bffItem.isRelevant }.let { if (it != -1) expandedPosition = it }

        log("[$logTag.updateModel] notifyDataSetChanged...")
        notifyDataSetChanged()
    }

    fun updateSend2TvInfo(send2tv: Send2TVInfo) {
        send2TvInfo = send2tv
        log("[$logTag.updateSend2TVInfo] updateSend2TVInfo...")
        notifyDataSetChanged()
    }

    // Matches the episode by playable id and copies the new downloadInfo only when it is non-null.
    // It then swaps in a new list and rebinds just that row with D2P_PAYLOAD. An unknown id only
    // logs a warning.
    fun updateDownloadButton(playable: VodPlayableItem) {
        val index = episodes.indexOfFirst { it.playableItem.id == playable.id }
        if (index >= 0) {
            val currentEpisode = episodes[index]
            playable.downloadInfo?.let { currentEpisode.playableItem.downloadInfo = it }
            val newModel = episodes.mapIndexed { indexItem, episode -> if (indexItem == index) currentEpisode else episode }
            this.episodes = newModel.toMutableList()
            notifyItemChanged(index, D2P_PAYLOAD)
        } else {
            logWarning("[$logTag.updateDownloadButton] there is no item ${playable.id}")
        }
    }

    // Writes each matching non-null downloadInfo into the existing items, then issues one ranged
    // change with ALL_PAYLOAD so every row refreshes only its download views.
    fun updateDownloadState(playable: List<VodPlayableItem>) {
        val newEpisodes = episodes.map { item ->
            playable.firstOrNull { it.id == item.playableItem.id }?.downloadInfo?.let { item.playableItem.downloadInfo = it }
            item
        }
        this.episodes = newEpisodes.toMutableList()
        notifyItemRangeChanged(0, episodes.size, ALL_PAYLOAD)
    }

    inner class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views the holder binds. The nullable ones use ?. calls, so binding skips them when
         * findViewById finds no such view in the inflated layout.
         */
        val clickableLayout: LinearLayout = view.findViewById(R.id.clickable_layout_episode)
        val titleText: DecoratorTextView = view.findViewById(R.id.text_title_episode)
        val actionButton: ImageButton = view.findViewById(R.id.image_episode)
        val downloadGap: View = view.findViewById(R.id.image_download_episode_gap)
        val numberText: TextView = view.findViewById(R.id.text_number_episode)
        val progressBar: ProgramProgressBar = view.findViewById(R.id.progress_bar_episode)
        val progressContainer: View = view.findViewById(R.id.progress_container)
        val downloadIcon: ImageView = view.findViewById(R.id.image_download_episode)
        val downloadOptionsProgress: ProgressBar = view.findViewById(R.id.download_circular_progress_options)
        val queuedProgress: ProgressBar = view.findViewById(R.id.download_circular_progress_queued)
        val playbackInfo: PlaybackInfoLayout? = view.findViewById(R.id.widget_playback_info_episode)
        val expirationLabel: LabelDetailLayout? = view.findViewById(R.id.expiration_date_episode)
        val purchaseErrorLabel: LabelDetailLayout? = view.findViewById(R.id.purchase_error)
        val dtpErrorLabel: LabelDetailLayout? = view.findViewById(R.id.dtp_error_container)
        val expirationLine: View = view.findViewById(R.id.expiration_line_episode)
        /**
         * Dimension converted to whole pixels, truncating any fraction; it sizes the circular
         * download progress when it is shown.
         */
        val progressSizePx = view.context.resources.getDimension(R.dimen.downloads_progress_big).toInt()
        /**
         * Download state tag from the last bind, or null when there is no download info or it was
         * cancelled. The download click handler reads it at click time, so it always acts on the
         * most recently bound state.
         */
        var downloadKey: String? = null

        /**
         * Views are recycled, so any badge, progress or click listener left from a previous
         * episode is cleared before binding.
         */
        fun resetViews() {
            expirationLabel.gone()
            purchaseErrorLabel.gone()
            dtpErrorLabel.gone()
            expirationLine.visibility = View.INVISIBLE
            progressBar.max = 100
            progressBar.setProgress(0)
            progressContainer.gone()
            downloadGap.gone()
            progressContainer.setOnClickListener(null)
        }

        fun bindItem(item: BFFDetailItem, send2TVInfo: Send2TVInfo) {
            resetViews()

            val playableItem = item.playableItem

            titleText.setText(TextStyler.underline(item.bffItem.title))

            // Only collapsed rows (view type 0) limit the title to one line.
            titleText.setSingleLine(itemViewType == 0)

            numberText.text = item.bffItem.contentOrder.toString()

            // A failed download passes its error message, which makes bindExpirationInfo show the
            // error badge. bindDownloadState may later overwrite this when the download control is
            // bound.
            playableItem.downloadInfo.let {
                if (it?.state.isFailed()) {
                    bindExpirationInfo(item.bffItem, it?.errorMessage)
                } else {
                    bindExpirationInfo(item.bffItem)
                }
            }

            // The progress bar stays at the 0 set in resetViews when there is no resume data.
            if (item.bffItem.playback?.resume != null) {
                updateResumeProgress(item.bffItem.playback?.resume!!)
            }

            bindActionButton(item, send2TVInfo)
            playbackInfo?.setMovieView(item.bffItem, item.playableItem)
            playbackInfo?.setProgressBar(item.bffItem)
            // Tapping an episode expands it, or collapses it when it is already expanded
            clickableLayout.setOnClickListener {
                sendEpisodeEvent(item.playableItem)
                // notifyPosition keeps the old expanded row so that it can be redrawn collapsed.
                // Tapping the expanded row sets expandedPosition to null, and tapping another row
                // moves the expansion there. Each affected row is rebound so its view type, and
                // therefore its layout, changes.
                val notifyPosition = expandedPosition
                val newPosition = expandedPosition
                expandedPosition = if (newPosition != position) position else null
                notifyPosition?.let { notifyItemChanged(it) }
                expandedPosition?.let { notifyItemChanged(it) }
            }
        }

        /**
         * Looks up the ScreenEventListener from Koin on every tap and reports an EPISODE screen
         * event for the tapped playable.
         */
        private fun sendEpisodeEvent(item: VodPlayableItem) {
            val screenEvent : ScreenEventListener = getKoin().get()
            val event = TrackingEventBuilder().apply {
                screen = ScreenName.EPISODE
                setContent(item, null, null)
            }.build()
            screenEvent.onScreenEvent(event)
        }

        fun bindActionButton(item: BFFDetailItem, send2TVInfo: Send2TVInfo) {
            val bffItem = item.bffItem
            val playable = item.playableItem
            val context = actionButton.context

            // Resets any accent tint left by a previous bind before this row's button is chosen.
            actionButton.setColorFilter(context.resources.getColor(R.color.transparent))

            // Later blocks overwrite the icon and listener set by earlier ones. When several flags
            // are set, purchase wins over MileMex, and MileMex wins over play.
            if (bffItem.buttons.isPlayVisible) {

                // isPlayByPlay requires a channel match plus a MOVIE media type; isChannelEnabled
                // checks the channel alone.
                val isPlayByPlay = ChannelMatchers.matchesChannelAndType(send2TVInfo, playable, MediaType.MOVIE)
                val isChannelEnabled = ChannelMatchers.matchesChannel(send2TVInfo, playable)

                when {
                    // While connected to a TV whose channel does not match, the button is hidden
                    // and its click does nothing.
                    send2TVInfo.isConnected && !isChannelEnabled -> {
                        log("[$logTag.setButtonAction] Do not add PLAY button!")
                        actionButton.setOnClickListener { }
                        actionButton.invisible()
                    }
                    isPlayByPlay -> {
                        actionButton.setImageResource(R.drawable.ic_cast_connected_24dp)
                        actionButton.setColorFilter(context.resources.getColor(R.color.accent))
                        actionButton.setOnClickListener { callbacks.onPlayEpisode(bffItem.pid) }
                        actionButton.visible()
                    }
                    else -> {
                        actionButton.setImageResource(R.drawable.ic_detail_play_episode)
                        actionButton.setOnClickListener { callbacks.onPlayEpisode(bffItem.pid) }
                        actionButton.visible()
                    }
                }

                // The download control is only bound when play is visible. Otherwise it stays
                // hidden, as set by resetViews.
                bindDownloadClick(bffItem, playable)
            }

            if (bffItem.buttons.isMileMexVisible) {
                actionButton.setImageResource(R.drawable.ic_external_catchup)
                actionButton.setColorFilter(context.resources.getColor(R.color.accent))
                actionButton.setOnClickListener { callbacks.onMileMexEpisode(bffItem.pid) }
                actionButton.visible()
            }

            if (bffItem.buttons.isPurchaseSeasonVisible || bffItem.buttons.isPurchaseEpisodeVisible) {
                actionButton.setImageResource(R.drawable.ic_detail_rent_episode)
                actionButton.setOnClickListener { callbacks.onPurchaseEpisode(bffItem.pid) }
                actionButton.visible()
            }
        }

        /**
         * Catalog and purchase expiration both write to the same label, so when both produce text
         * the purchase date is the one shown. A missing date becomes 0 before formatting.
         */
        fun bindExpirationInfo(item: BFFVoDItem, errorMessage: String? = null) {

            var hasExpirationBadge = false

            if (item.bars.isCatalogExpirationVisible) {
                val availableUntilMillis = item.availableUntil ?: 0L
                val catalogExpiration = DeviceUtils.formatValidityDate(itemView.context, availableUntilMillis, GvpConfiguration.getServerTimeSeconds(), true)
                if (catalogExpiration?.isNotEmpty() == true) {
                    expirationLabel?.showText(catalogExpiration)
                    hasExpirationBadge = true
                }
            }

            if (item.bars.isPurchaseExpirationVisible) {
                val purchaseExpiration = DeviceUtils.formatValidityDate(itemView.context, item.rights?.endDate?.toLong() ?: 0, GvpConfiguration.getServerTimeSeconds(), false)
                if (purchaseExpiration?.isNotEmpty() == true) {
                    expirationLabel?.showText(purchaseExpiration)
                    hasExpirationBadge = true
                }
            }

            if (item.bars.isPurchaseErrorVisible) {
                purchaseErrorLabel?.setPurchaseNotAvailable()
                hasExpirationBadge = true
            }

            // An error message that is null or empty does not count as an error badge.
            val hasDtpError = !errorMessage.isNullOrEmpty()
            dtpErrorLabel?.showWarning(errorMessage)

            // The badge line follows a precedence: download error first, then any expiration or
            // purchase error, otherwise every label and the line are hidden.
            when {
                hasDtpError -> showBadge(BadgeType.ERROR)
                hasExpirationBadge -> showBadge(BadgeType.EXPIRATION)
                else -> {
                    purchaseErrorLabel.gone()
                    expirationLabel.gone()
                    dtpErrorLabel.gone()
                    hideBadge()
                }
            }
        }

        /**
         * Non-downloadable items hide the download area and drop its listener, so a recycled row
         * cannot trigger a download.
         */
        fun bindDownloadClick(item: BFFVoDItem, playableItem: VodPlayableItem) {
            if (!CatalogUtils.isDownloadable(item)) {
                downloadGap.gone()
                progressContainer.gone()
                progressContainer.setOnClickListener(null)
                return
            }

            downloadGap.visible()
            progressContainer.visible()

            bindDownloadState(item, playableItem)

            progressContainer.setOnClickListener {
                // No known state, or an unknown one, starts a download. A queued state ignores the
                // tap, and every other state opens the download actions.
                when {
                    (downloadKey == null || downloadKey.isUnknown()) -> callbacks.onDownload(item.pid)
                    (downloadKey.isQueued()) -> { /* Nothing to do */ }
                    else -> callbacks.onShowD2PActionsEpisode(item.pid)
                }
            }
        }

        fun bindDownloadState(item: BFFVoDItem, playableItem: VodPlayableItem) {
            val downloadItem = playableItem.downloadInfo

            downloadKey = resolveDownloadKey(downloadItem)

            // When isLicenceValid returns true, the row shows the Failed icon, hides the progress
            // and shows the licence message as a download error.
            if (downloadItem?.isLicenceValid() == true) {
                applyStateIcon(downloadIcon, DownloadState2.Failed.tag, R.dimen.downloads_progress)
                updateD2pProgress(false, 0)
                bindExpirationInfo(item, itemView.context.getString(R.string.downloads_expirence_licence))
            } else {
                // showIcon follows isActiveState for the current key. That choice determines both
                // whether the circular progress shows and which icon size is used.
                val showIcon = isActiveState(downloadKey)
                val isError = downloadKey.isFailed()
                if (isError) {
                    bindExpirationInfo(item, downloadItem?.errorMessage)
                } else {
                    bindExpirationInfo(item)
                }
                // A missing progress value is treated as 0.
                updateD2pProgress(showIcon, downloadItem?.progressUpdating ?: 0)
                updateDownloadIcon(showIcon)
            }
        }

        /**
         * Cancelled downloads and missing info both map to null, which the click handler treats as
         * "start a download".
         */
        private fun resolveDownloadKey(downloadItem: DownloadItemInfo?): String? {
            return if (downloadItem?.state.isCancel() || downloadItem == null) null
            else downloadItem.state
        }

        /**
         * The bar is set to one of three steps: -1 gives 100, 0 gives 0, and any positive time
         * gives 50. Other negative values leave it unchanged.
         */
        fun updateResumeProgress(resume: BFFResume) {
            when {
                resume.time == -1 -> progressBar.setProgress(100)
                resume.time == 0 -> progressBar.setProgress(0)
                resume.time > 0 -> progressBar.setProgress(50)
            }
        }

        private fun updateD2pProgress(showIcon: Boolean, progress: Int) {
            // For a known state: queued hides the circular progress; an active state sizes it,
            // fades it in if needed and animates only when the value changes; otherwise it fades
            // out if it is still visible.
            if (downloadKey != null && !downloadKey.isUnknown()) {
                if (downloadKey.isQueued()) {
                    downloadOptionsProgress.gone()
                    return
                }

                if (showIcon) {
                    downloadOptionsProgress.apply {
                        layoutParams.width = progressSizePx
                        layoutParams.height = progressSizePx

                        if (visibility != View.VISIBLE) {
                            fadeIn()
                        }
                        if (this.progress != progress) {
                            this.animateProgress(progress)
                        }
                    }
                } else {
                    if (downloadOptionsProgress.visibility != View.GONE) {
                        fadeOut(downloadOptionsProgress)
                    } else {
                        logWarning("[$logTag.setD2PProgress] can´t update anything")
                    }
                }
            } else {
                // With no known state, visibility simply follows showIcon.
                downloadOptionsProgress.setVisibleIf(showIcon)
            }
        }

        private fun showBadge(type : BadgeType) {
            expirationLine.visible()
            when(type) {
                BadgeType.ERROR -> expirationLine.setBackgroundResource(R.drawable.episode_d2p_error_shape)
                BadgeType.EXPIRATION -> expirationLine.setBackgroundResource(R.drawable.episode_expiration_shape)
            }
        }

        private fun hideBadge() {
            expirationLine.gone()
        }

        /**
         * A queued download swaps the icon for the queued spinner. Otherwise the state icon is
         * drawn at the larger downloads_image size when active, and at downloads_progress size
         * when not.
         */
        private fun updateDownloadIcon(showIcon: Boolean) {
            if (downloadKey.isQueued()) {
                queuedProgress.setVisibleIf(true)
                downloadIcon.setVisibleIf(false)
            } else {
                queuedProgress.setVisibleIf(false)
                downloadIcon.setVisibleIf(true)
                val height = if (showIcon) R.dimen.downloads_image else R.dimen.downloads_progress
                applyStateIcon(downloadIcon, downloadKey, height)
            }
        }
    }
}
