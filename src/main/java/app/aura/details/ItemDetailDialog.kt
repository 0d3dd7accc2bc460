/*
 * Shows a detail dialog for a catalog item or series episode, filling its title, subtitle,
 * air-time and duration views and building the row of action buttons. bindState receives the item
 * paired with a playback state, binds non-series items directly, stores the item and, once content
 * is ready, passes it to handleDetailState. handleDetailState binds the episode if one is present
 * and picks the primary action and label from the content type; showActions then stores the
 * playable media and fills the adapter. onActionClicked routes taps to play, trailer, purchase,
 * detail or share, and most of these close the dialog first.
 */
package app.aura.details

import app.aura.actions.ActionState
import app.aura.actions.ActionState.DetailAction
import app.aura.actions.ActionState.MileMexAction
import app.aura.actions.ActionState.PlayAction
import app.aura.actions.ActionState.ShareAction
import app.aura.actions.ActionState.TrailerAction
import app.content.state.AudioContent
import app.content.state.ContentReadyState
import app.content.state.EpisodeItem
import app.content.state.ImageContent
import app.content.state.LinkContent
import app.content.state.NoDataState
import app.content.state.PlaybackState
import app.content.state.TextContent
import app.content.state.TitledContent
import app.content.state.VideoContent
import app.model.vod.VodPlayableItem
import app.share.ShareHelper
import app.util.gone
import app.util.visible
import com.melvero.mca.go.common.widgets.layouts.AuraLabelDetailLayout
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.tid.enjoy.R
import com.melvero.mca.go.common.widgets.images.LoadingView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import org.koin.ext.getFullName

class ItemDetailDialog : AuraDetailFragment() {

    companion object {
        val TAG: String = ItemDetailDialog::class.getFullName()
        private val NONE = null

        fun newInstance() = ItemDetailDialog()
    }

    /**
     * Each getter looks the view up again through requireView, so these are only usable between
     * view creation and destruction and throw otherwise.
     */
    private val textView_title get() = requireView().findViewById<DecoratorTextView>(R.id.textView_title)
    private val textView_subtitle get() = requireView().findViewById<DecoratorTextView>(R.id.textView_subtitle)
    private val textview_emitted_time get() = requireView().findViewById<DecoratorTextView>(R.id.textview_emitted_time)
    private val textview_duration get() = requireView().findViewById<DecoratorTextView>(R.id.textview_duration)
    private val loading_view get() = requireView().findViewById<LoadingView>(R.id.loading_view)

    private var media: VodPlayableItem? = null
    private var episode: QuadezoEpisode? = null
    /**
     * Set only in bindState; the detail, purchase and share actions read it, so they throw if they
     * run before any state has been bound.
     */
    private lateinit var item: QuadezoGenericCatalogItem

    /**
     * A null item binds nothing; every view filled here is also registered in viewsToAnimate for
     * the entrance animation.
     */
    private fun bindCatalogItem(content: QuadezoGenericCatalogItem?) {
        content?.run {
            // The casts below throw if the item does not implement L7DItem or VoDItem, so the
            // isL7D branch must match the item's real type.
            if (isL7D()) {
                textview_emitted_time.let {
                    viewsToAnimate.add(it)
                    it.setReleaseDate(releaseDate, 4)
                }
                textView_title.let {
                    viewsToAnimate.add(it)
                    it.setTitleText(content as L7DItem)
                }
            } else {
                textView_title.let {
                    viewsToAnimate.add(it)
                    it.setTitleText(content as VoDItem)
                }
            }

            textview_duration.let {
                viewsToAnimate.add(it)
                it.setDurationText(content.duration, 4)
            }
        }
    }

    private fun bindEpisode() {
        //Hide loading
        loading_view.gone()

        //Bind Episode
        episode?.run {
            // Only network catch-up episodes show an air time; other episodes leave that view as
            // it was.
            if (this.commercializationType == CommercializationType.NETWORK_CATCHUP) {
                textview_emitted_time.let {
                    viewsToAnimate.add(it)
                    it.setReleaseDate(this)
                }
            }

            textView_title.let {
                viewsToAnimate.add(it)
                it.setTitleText(seriesName)
            }
            textView_subtitle?.let {
                viewsToAnimate.add(it)
                // Example: season 2, episode 5 formats downloads_serie_title with "2", "5" and the
                // title; if either number is 0 or negative, only the bare title is shown.
                it.text =
                    if (seasonNumber > 0 && episodeNumber > 0)
                        getString(
                            R.string.downloads_serie_title,
                            seasonNumber.toString(),
                            episodeNumber.toString(),
                            title
                        )
                    else
                        title
            }
            textview_duration.let {
                viewsToAnimate.add(it)
                it.setDurationText(duration, 4)
            }
        }
    }

    /**
     * Used for titled content with no episode; a null title only hides the loading view.
     */
    private fun showTitle(title: String?) {
        //Hide loading
        loading_view.gone()

        title?.let {
            textView_title?.let {
                viewsToAnimate.add(it)
                it.setTitleText(title)
            }
        }
    }

    override fun onActionClicked(action: ActionState) {
        val TAG: String = "[onActionClicked] $action"
        when (action) {
            MileMexAction -> {
                purchaseItem()
            }
            PlayAction -> {
                playMedia(media, MediaType.MOVIE)
            }
            TrailerAction -> {
                playMedia(media, MediaType.TRAILER)
            }
            DetailAction -> playDefault()
            ShareAction -> shareItem()
            else -> Unit
        }
    }

    private fun playL7DItem() {
        detailViewModel.openL7dDetail(episode ?: item, trackId, reference)
    }

    private fun playVodItem() = detailViewModel.openVodDetail(episode ?: item, trackId, reference)

    /**
     * Dismisses before navigating. The episode, if one is set, is opened in preference to the
     * item; e.g. with no episode and a non-L7D item, openVodDetail receives the item.
     */
    private fun playDefault() {
        dismiss()
        if (episode?.commercializationType == CommercializationType.NETWORK_CATCHUP || item.isL7D()) {
            playL7DItem()
        } else {
            playVodItem()
        }
    }

    /**
     * The purchase action hands the stored item to playItem after the dialog closes.
     */
    private fun purchaseItem() {
        dismiss()
        detailViewModel.playItem(item)
    }

    private fun shareItem() = ShareHelper.shareItem(activity, item)

    /**
     * Series items skip bindCatalogItem because their text comes from the episode in bindEpisode.
     * The item is stored before the when below so actions triggered by the new state can use it.
     */
    override fun bindState(detailedItem: Pair<QuadezoGenericCatalogItem, PlaybackState>) {
        super.bindState(detailedItem)
        val TAG: String = "[handleState] $detailedItem"
        val (epg, playbackState) = detailedItem
        if (epg.movieType != MovieType.SERIES) {
            bindCatalogItem(epg)
        }
        this.item = epg
        when (playbackState) {
            is NoDataState -> loading_view.visible()
            is ContentReadyState -> {
                handleDetailState(playbackState.content)
                // Runs after handleDetailState, whose showActions call has already filled the
                // adapter that is animated here.
                animateActions()
            }
            else -> Unit
        }
    }

    fun handleDetailState(detailState: EpisodeItem) {
        detailState.episode?.let {
            episode = it
            bindEpisode()
        }

        // The when takes the first matching branch, so a state matching more than one type gets
        // the earlier mapping. Image content offers Play, audio offers MileMexAction, link and
        // text content show a TVOD or SVOD label with no primary action, and titled content clears
        // the media.
        when (detailState) {
            is ImageContent -> showActions(detailState.source, PlayAction)
            is AudioContent -> showActions(detailState.source, MileMexAction)
            is LinkContent -> {
                showLabel(AuraLabelDetailLayout.LabelState.TVOD)
                showActions(detailState.source, NONE)
            }
            is TextContent -> {
                showLabel(AuraLabelDetailLayout.LabelState.SVOD)
                showActions(detailState.source, NONE)
            }
            is VideoContent -> showActions(detailState.source, NONE)
            is TitledContent -> {
                showTitle(detailState.title)
                showActions(null, null)
            }
            else -> Unit
        }
    }

    /**
     * Builds the list in a fixed order: primary action if given, Trailer if the media has a
     * non-empty trailer list, then Detail and Share. Example: image content with trailers gives
     * Play, Trailer, Detail, Share; titled content gives only Detail, Share.
     */
    private fun showActions(item: VodPlayableItem?, actionState: ActionState?) {
        val actions = mutableListOf<ActionState>()
        actionState?.let {
            actions.add(it)
        }
        // Stored even when null, so Play and Trailer taps then do nothing in playMedia.
        this.media = item
        item?.run {
            getMediasForType(MediaType.TRAILER)?.let {
                if (it.isNotEmpty()) {
                    actions.add(TrailerAction)
                }
            }
        }
        actions.apply {
            add(DetailAction)
            add(ShareAction)
        }.also {
            actionsAdapter.setItems(it)
        }
    }

    /**
     * With no media the dialog stays open and nothing plays; otherwise it closes and the movie or
     * trailer starts with the current track id and reference.
     */
    private fun playMedia(media: VodPlayableItem?, type: MediaType) {
        media?.let {
            val TAG: String = "[play] ${media.title}"
            dismiss()
            detailViewModel.playMovie(it, type, trackId, reference)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
