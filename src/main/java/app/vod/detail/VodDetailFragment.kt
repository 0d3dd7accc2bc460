/*
 * Shows the detail screen for one movie or series by observing six state streams from
 * VodDetailViewModel and redrawing the cover, labels, action buttons, season spinner, episode
 * list, related content and cast label from each state. User taps arrive through the listener
 * overrides at the bottom, which log and forward to the view model. The view model answers through
 * the observed states, so most visible changes happen in the process* handlers rather than in the
 * tap handlers. Purchase flows advance one state at a time, each state opening a dialog whose
 * buttons call back into the view model. The D2P action dialog is kept in d2pDialog, and the D2P
 * states refresh it while it is open for the same item id.
 */
package app.vod.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.gvp.util.ListStringUtils
import app.security.DeviceSecurityStatus
import analytics2.AnalyticsTracker
import analytics.Breadcrumb
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.analytics.model2.TrackingEvent
import app.analytics.model2.TrackingEvent2
import analytics.ScreenEventListener
import com.melvero.mca.go.send2tv.LoggerSend2TV
import app.model.detail.BFFDetailItem
import app.model.detail.Send2TVInfo
import app.model.detail.ChannelMatchers.matchesChannel
import app.model.detail.ChannelMatchers.matchesChannelAndType
import app.ui.dialog.alert.DialogHelper
import app.model.vod.VodPlayableItem
import app.common.TextStyler
import app.ui.decoration.BottomSpacingDecoration
import app.di.modules.BffRepositoryModule
import app.downloads.cover.CoverDialogFragment
import app.downloads.cover.ProgressListener
import app.downloads.cover.PlaybackListener
import app.d2p.events.ContentNavigator
import app.d2p.events.BaseNavigator
import app.download.state.DownloadState2
import app.download.state.DownloadItemInfo
import app.download.state.DownloadState
import app.download.state.isFailed
import app.ui.card.CardFactory
import app.ui.card.CardType
import app.util.StringFormatter
import com.melvero.mca.gvpclient.model.bff.isDownloadable
import app.util.gone
import app.util.isIntentResolvable
import app.pin.bindResetPinText
import app.util.visible
import app.util.setVisibleIf
import app.detail.livebuttons.VodButtonsAdapter
import app.detail.livebuttons.DetailAction
import app.detail.livebuttons.EpisodesAdapter
import app.detail.livebuttons.PlaybackActionListener
import app.detail.livebuttons.RelatedMoviesAdapter
import app.detail.livebuttons.SeasonSpinnerAdapter
import playback.listeners.PlayerListener
import app.pricing.PriceFormatter
import app.catalog.season.VodDetailViewModel
import arrow.core.toOption
import com.melvero.mca.go.common.activities.BaseActivity
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.gvpclient.model.bff.BFFRelated
import com.melvero.mca.gvpclient.model.bff.BFFSeason
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.isMovieType
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import com.melvero.mca.gvpclient.model.type.TagType
import com.tid.enjoy.R
import android.widget.FrameLayout
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.common.widgets.layouts.LabelDetailLayout
import com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout
import com.melvero.mca.go.common.widgets.layouts.VoDDetailCoverLayout
import com.melvero.mca.go.common.widgets.recyclerViews.ButtonsRecyclerView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorCheckedTextView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.currentScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Use the [VodDetailFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VodDetailFragment : BaseDetailFragment(), LoggerSend2TV, PlayerListener, ProgressListener, PlaybackActionListener {
    /**
     * FACTORY
     */

    companion object {

        /**
         * The simple class name, used as the bracketed prefix of this class's log messages.
         */
        val TAG: String = VodDetailFragment::class.java.simpleName

        /**
         * The keys "id", "trackID" and "uxReference" written here are read back by the viewModel
         * parameters, relatedAdapter and observeViewModel. Renaming a key means changing every one
         * of those readers.
         */
        @JvmStatic
        fun newInstance(id: Long, trackId: String?, uxReference: String?) =
            VodDetailFragment().apply {
                // A fresh Bundle replaces any arguments the instance had, so these three values
                // are the only arguments the fragment carries.
                val args = Bundle()
                args.putLong("id", id)
                args.putString("trackID", trackId)
                args.putString("uxReference", uxReference)
                arguments = args
            }
    }

    /**
     * Views of fragment_detail_vod
     */
    private val buttonsRecyclerView: ButtonsRecyclerView get() = requireView().findViewById(R.id.buttonsRecyclerView)
    /**
     * Each of these getters calls findViewById on every read, so no view reference is held between
     * reads. Reading one before onViewCreated or after the view is destroyed throws from
     * requireView.
     */
    private val chromecastLabel: LabelDetailLayout get() = requireView().findViewById(R.id.chromecastLabel)
    private val containerInfo: View get() = requireView().findViewById(R.id.containerInfo)
    private val cover: VoDDetailCoverLayout get() = requireView().findViewById(R.id.cover)
    private val d2pErrorLabel: LabelDetailLayout get() = requireView().findViewById(R.id.d2pErrorLabel)
    private val episodesRecyclerView: RecyclerView get() = requireView().findViewById(R.id.episodesRecyclerView)
    private val errorView: View get() = requireView().findViewById(R.id.errorView)
    private val expirationDateLabel: LabelDetailLayout get() = requireView().findViewById(R.id.expirationDateLabel)
    private val playbackInfoLayout: PlaybackInfoLayout get() = requireView().findViewById(R.id.playbackInfoLayout)
    private val relatedContentsFrameLayout: FrameLayout get() = requireView().findViewById(R.id.relatedContentsFrameLayout)
    private val retrySeriesTextView: DecoratorTextView get() = requireView().findViewById(R.id.retrySeriesTextView)
    private val retryTextView: DecoratorTextView get() = requireView().findViewById(R.id.retryTextView)
    private val seasonSpinner: Spinner get() = requireView().findViewById(R.id.seasonSpinner)
    private val seriePlaybackInfoLink: DecoratorCheckedTextView get() = requireView().findViewById(R.id.seriePlaybackInfoLink)
    private val seriesErrorView: View get() = requireView().findViewById(R.id.seriesErrorView)
    private val upsellingLabel: LabelDetailLayout get() = requireView().findViewById(R.id.upsellingLabel)
    private val upsellingLabelSecond: LabelDetailLayout get() = requireView().findViewById(R.id.upsellingLabelSecond)
    private val warningLabel: LabelDetailLayout get() = requireView().findViewById(R.id.warningLabel)

    /**
     * Fixed VoDItem
     */
    private var vodItem: BFFVoDItem? = null

    /**
     * Services
     */

    private val recommendationProvider: CardFactory by inject()

    /**
     * Receives the detail-view, content-action and season-change screen events built with
     * TrackingEventBuilder in this class.
     */
    private val analyticsTracker: ScreenEventListener by inject()

    /**
     * View model & Adapter
     */

    private val viewModel: VodDetailViewModel by currentScope.viewModel(this, BffRepositoryModule.classQualifier) {
        // The view model gets the host activity, the id wrapped as an Option, and the two tracking
        // strings, with empty strings when the arguments lack them. The Option is empty only when
        // the fragment has no arguments, because getLong gives 0 for a missing key.
        parametersOf(
            activity,
            arguments?.getLong("id").toOption(),
            arguments?.getString("trackID") ?: "",
            arguments?.getString("uxReference") ?: ""
        )
    }


    /**
     * Accounting
     */

    private var analyticsSent = false

    /**
     * Episodes
     */
    private val episodesAdapter: EpisodesAdapter by lazy { EpisodesAdapter(this) }

    /**
     * Season Spinner
     */
    private val seasonAdapter: SeasonSpinnerAdapter by lazy { SeasonSpinnerAdapter(activity?.applicationContext!!) }

    /**
     * Buttons
     */
    private val buttonsAdapter: VodButtonsAdapter by lazy { VodButtonsAdapter(this) }

    /**
     * Related content
     */

    private val relatedAdapter by lazy {
        // Built lazily, on first use inside setupViews, so it needs the fragment attached to an
        // activity at that moment or the !! throws.
        val applicationContext = activity?.applicationContext!!
        val thumbWidth = recommendationProvider.thumbWidth
        val trackId = arguments?.getString("trackID")
        val uxReference = arguments?.getString("uxReference")
        // Recommendation taps carry the track id and ux reference this fragment was created with,
        // under the related-content section name.
        val crumb = Breadcrumb(trackId, uxReference, TrackingEvent.BROWSE_DETAIL_RECOMMENDATION)
        crumb.withSectionName(getString(R.string.related_content_title))
        RelatedMoviesAdapter(applicationContext, thumbWidth, crumb)
    }

    /**
     * D2P action dialog
     */
    private var d2pDialog: PlaybackListener? = null


    /**
     * Does nothing when the host is not a BaseActivity, because the safe cast yields null.
     */
    private fun notifyBaseActivity() {
        val baseActivity = (this.activity as? BaseActivity)
        baseActivity?.goToD2P()
    }

    /**
     *  VIEW MODEL OBSERVABLES
     */

    private fun observeViewModel() {
        // Every observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed and registered again by the next onViewCreated. The id falls back to 0 when
        // there are no arguments.
        viewModel.state.observe(viewLifecycleOwner) {
            val id = arguments?.getLong("id") ?: 0L
            processDataState(it, id)
        }
        viewModel.navigationState.observe(viewLifecycleOwner) {
            processActionState(it)
        }
        viewModel.d2pState.observe(viewLifecycleOwner) {
            processCurrentD2PItemState(it)
        }
        viewModel.d2pItemsState.observe(viewLifecycleOwner) {
            processD2PItemsState(it)
        }
        viewModel.purchaseState.observe(viewLifecycleOwner) {
            processPurchaseState(it)
        }
        viewModel.send2TvState.observe(viewLifecycleOwner) {
            processSend2TVState(it)
        }
    }

    /**
     * DATA STATE
     */

    private fun processDataState(dataState: DataState, id: Long) {

        // A movie state and a series state draw different widgets, and any other state is only
        // logged.
        logInfo("[$TAG.processDataState] $dataState")
        when (dataState) {
            is DataState.ErrorDataState -> {
                logInfo("[$TAG.observe] Error! ${dataState.error}")
                // The retry listeners set up in setupViews hide this view again and reload.
                errorView.visible()
            }
            is DataState.SuccessMovieDataState -> {

                logInfo("[$TAG.observe] MOVIE -> id[${dataState.movieItem.id}] title[${dataState.movieItem.title}]")

                // A lite state draws the screen but neither replaces vodItem nor sends the
                // detail-view event. Tracking therefore waits for the full state, and the one-shot
                // flag in trackDetailView stays unset until then.
                if (!dataState.fromLite) {
                    vodItem = dataState.movieItem
                    trackDetailView()
                }

                log("[$TAG.observe] MOVIE -> setCover...")
                // The cover and labels are drawn before the buttons and labels that depend on cast
                // state.
                setCover(dataState.movieItem)

                log("[$TAG.observe] MOVIE -> setMovieButtons...")
                setMovieButtons(
                    dataState.movieItem,
                    dataState.playableItem,
                    dataState.send2tvInfo
                )

                log("[$TAG.observe] MOVIE -> setLabels...")
                setMovieLabels(dataState.movieItem)

                log("[$TAG.observe] MOVIE -> updateChromeCastLabel...")
                // Uses the same Send2TVInfo as the buttons, so the PLAY button and the cast label
                // agree on whether this movie is already playing.
                updateChromeCastLabel(dataState.playableItem, dataState.send2tvInfo)

                // Without download info the D2P label is cleared, so no warning from an earlier
                // state stays on screen.
                dataState.playableItem.downloadInfo?.let {
                    setD2pLabelForItem(
                        dataState.movieItem,
                        it
                    )
                } ?: kotlin.run { clearD2pError() }

                log("[$TAG.observe] MOVIE -> setPlaybackInfo...")
                // Movies always show the playback info layout. For series it only appears when the
                // user expands it with the link from setSeriesLink.
                setPlaybackInfo(dataState.movieItem, dataState.playableItem)

                log("[$TAG.observe] MOVIE -> setRelatedContent...")
                // A null related list becomes empty, which hides the related section.
                setRelatedContent(dataState.movieItem.related.orEmpty())

            }
            is DataState.SuccessSeriesDataState -> {

                logInfo("[$TAG.observe] SERIES -> id[${dataState.seriesItem.id}] title[${dataState.seriesItem.title}]")
                // For a series, the tracked item is the relevant episode. Without one, no event is
                // sent and vodItem keeps its previous value.
                if (!dataState.fromLite) {
                    dataState.relevantEpisodeItem?.let {
                        vodItem = it
                        trackDetailView()
                    }
                }

                log("[$TAG.observe] SERIES -> setCover...")
                setCover(dataState.seriesItem)

                log("[$TAG.observe] SERIES -> setSeriesButtons...")
                // The relevant episode item is passed second, so season-level buttons such as PLAY
                // and RENT come from the episode while subscription, follow and trailer come from
                // the series.
                setSeriesButtons(
                    dataState.seriesItem,
                    dataState.relevantEpisodeItem,
                    dataState.relevantEpisodePlayableItem,
                    dataState.relevantSeasonPlayableItem,
                    dataState.relevantEpisodeNumber,
                    dataState.relevantSeasonNumber,
                    dataState.send2tvInfo
                )

                log("[$TAG.observe] SERIES -> setLabels...")
                // Series use the same label routine as movies, driven by the series item's own bar
                // flags.
                setMovieLabels(dataState.seriesItem)

                log("[$TAG.observe] SERIES -> updateChromeCastLabel...")
                // The cast label looks at the relevant episode first and then at every episode in
                // the current season.
                updateChromeCastLabelFromList(
                    dataState.relevantEpisodePlayableItem,
                    dataState.episodes.map { it.playableItem },
                    dataState.send2tvInfo
                )

                log("[$TAG.observe] SERIES -> setLinkMoreDetails...")
                setSeriesLink(dataState.seriesItem)


                log("[$TAG.observe] SERIES -> setSeasonSpinner...")
                // The series title is passed along so the season-change analytics event can name
                // the series.
                setSeasonSpinner(dataState.seasons, dataState.seriesItem.title)

                log("[$TAG.observe] SERIES -> setEpisodes...")
                // An empty episode list leaves the recycler as it was.
                setEpisodes(dataState.episodes, dataState.send2tvInfo)

                log("[$TAG.observe] SERIES -> setRelatedContent...")
                setRelatedContent(dataState.seriesItem.related.orEmpty())

            }
            else -> logWarning("[$TAG.state.observe] $dataState not controlled")
        }
    }



    /**
     * PURCHASE ACTION STATE
     */

    private fun processPurchaseState(purchaseState: PurchaseViewState) {
        // Each purchase state opens exactly one dialog, and that dialog's buttons report back to
        // the view model, which then emits the next state. Null titles and names are passed on as
        // empty strings.
        logInfo("[$TAG.processPurchaseState] $purchaseState")
        when (purchaseState) {
            is PurchaseViewState.MoviePurchaseViewState -> {
                // Movies, episodes and seasons all end in showPurchaseConfirmation. The episode
                // and season variants only build a longer title first.
                showPurchaseConfirmation(
                    purchaseState.id,
                    purchaseState.title.orEmpty(),
                    purchaseState.catalogItemType,
                    purchaseState.priceItem
                )
            }
            is PurchaseViewState.EpisodePurchaseViewState -> {
                // The episode title is the series name followed by the purchase_episode string
                // filled with the episode and season numbers.
                showEpisodePurchase(
                    purchaseState.id,
                    purchaseState.seriesName.orEmpty(),
                    purchaseState.seasonNumber,
                    purchaseState.orderEpisode,
                    purchaseState.catalogItemType,
                    purchaseState.priceItem
                )
            }
            is PurchaseViewState.SeasonPurchaseViewState -> {
                // Like the episode case, but the title uses the purchase_season string with only
                // the season number.
                showSeasonPurchase(
                    purchaseState.id,
                    purchaseState.seriesName.orEmpty(),
                    purchaseState.seasonNumber,
                    purchaseState.catalogItemType,
                    purchaseState.priceItem
                )
            }
            is PurchaseViewState.SuccessPurchaseState -> showConfirmPurchaseDialog(purchaseState.message)
            is PurchaseViewState.PinRequiredState -> showPinDialog()
            is PurchaseViewState.SelectSeasonOrEpisodeViewState -> showRentDialog(
                purchaseState.episodeId,
                purchaseState.seriesName.orEmpty(),
                purchaseState.orderEpisode,
                purchaseState.seasonNumber
            )
            is PurchaseViewState.SelectPriceForSeasonViewState -> showSeasonPriceDialog(
                purchaseState.seriesName.orEmpty(),
                purchaseState.seasonNumber,
                purchaseState.pricings
            )
            is PurchaseViewState.SelectPriceForEpisodeViewState -> {
                // Episode and season price choices share showPriceListDialog and differ only in
                // the title.
                showEpisodePriceDialog(
                    purchaseState.seriesName.orEmpty(),
                    purchaseState.seasonNumber,
                    purchaseState.orderEpisode,
                    purchaseState.pricings)
            }
            is PurchaseViewState.ErrorPurchaseState -> showPurchaseWarning(purchaseState.message)
            is PurchaseViewState.PurchaseDismissState -> showPurchaseErrorDialog()
            is PurchaseViewState.ErrorRetryPurchaseState -> showRetryDialog(purchaseState.message)
            else -> logWarning("[$TAG.purchaseStateState.observe] $purchaseState not controlled")
        }
    }

    /**
     * SEND2TV STATE
     */

    private fun processSend2TVState(send2tvState: Send2TVState) {
        // A cast change only redraws the buttons and the cast label, and for series also the
        // episode rows. The cover, labels and lists keep what the last data state drew.
        logInfo("[$TAG.processSend2TVState] $send2tvState")
        when (send2tvState) {
            is Send2TVState.MovieSend2TVState -> {
                // Rebuilding the buttons re-runs the PLAY and TRAILER checks against the new cast
                // state.
                setMovieButtons(
                    send2tvState.movieItem,
                    send2tvState.playableItem,
                    send2tvState.send2tvInfo
                )
                updateChromeCastLabel(
                    send2tvState.playableItem,
                    send2tvState.send2tvInfo
                )
            }
            is Send2TVState.SeriesSend2TVState -> {
                setSeriesButtons(
                    send2tvState.seriesItem,
                    send2tvState.relevantEpisodeItem,
                    send2tvState.relevantEpisodePlayableItem,
                    send2tvState.relevantSeasonPlayableItem,
                    send2tvState.relevantEpisodeNumber,
                    send2tvState.relevantSeasonNumber,
                    send2tvState.send2tvInfo
                )
                updateChromeCastLabelFromList(
                    send2tvState.relevantEpisodePlayableItem,
                    send2tvState.episodes.map { it.playableItem },
                    send2tvState.send2tvInfo
                )
                // Without this the episode rows would keep showing the cast state from the last
                // data state.
                episodesAdapter.updateSend2TvInfo(send2tvState.send2tvInfo)
            }
            else -> logWarning("[$TAG.send2tvState.observe] $send2tvState not controlled")
        }
    }

    /**
     * ACTION STATE
     */

    private fun processActionState(actionState: ActionState) {
        // Only the external-url and subscribe actions change the screen. The remaining handled
        // actions only send analytics.
        logInfo("[$TAG.processActionState] $actionState")
        when (actionState) {
            is ActionState.MileMexActionState -> {
                // Null pid or url become empty strings before the intent is built.
                openExternalUrl(actionState.pid.orEmpty(), actionState.url.orEmpty())
            }
            is ActionState.SubscribeActionState -> showSubscriptionPicker(actionState.compatibleSubscriptions.orEmpty())
            is ActionState.Share -> {
                // Share, remove-from-list and add-to-list only send a content-action event here,
                // each mapped to a different TrackingEvent2 kind.
                actionState.bffVoDItem?.let { sendContentAction(TrackingEvent2.ImpressionEvent, it) }
            }
            is ActionState.RemoveFromList -> actionState.bffVoDItem?.let { sendContentAction(TrackingEvent2.ClickEvent, it) }
            is ActionState.AddToList -> actionState.bffVoDItem?.let { sendContentAction(TrackingEvent2.ViewEvent, it) }
            else -> logWarning("[$TAG.d2pState.observe] $actionState not controlled")
        }
    }


    /**
     * D2P ACTION STATE
     */

    private fun processD2PItemsState(itemsState: D2PViewState) {
        // List-level download updates: the movie variant refreshes the single movie, and the
        // episode variant refreshes every episode row at once.
        logInfo("[$TAG.processD2PItemsState] $itemsState")
        when (itemsState) {
            is D2PViewState.UpdateD2PMovieState -> {
                val downloadInfo = itemsState.playableItem.downloadInfo
                // The buttons adapter gets the new download info, and the movie label is
                // recomputed with isMovie true and no season number (-1).
                downloadInfo?.let { buttonsAdapter.updatePricingInfo(it) }
                downloadInfo?.let { setD2pErrorLabel(it, true, -1) }
                    ?: kotlin.run { clearD2pError() }
                // Reaches the action dialog only if it is open for this same item id.
                updateD2PActionDialogById(itemsState.playableItem.id, downloadInfo)
            }
            is D2PViewState.UpdateD2PEpisodeListState -> {
                // Only the relevant episode's download info drives the main buttons. The other
                // episodes only update their own rows.
                itemsState.relevantEpisodePlayableItem?.downloadInfo?.let {
                    buttonsAdapter.updatePricingInfo(it)
                }
                // A null list becomes empty and null entries are dropped before the adapter and
                // dialog see them.
                val episodes = itemsState.playableItemList.orEmpty().filterNotNull()
                episodesAdapter.updateDownloadState(episodes)
                // The open dialog finds its own item in this list by id.
                updateD2PActionDialog(episodes)
            }
            else -> logWarning("[$TAG.episodeState.observe] $itemsState not controlled")
        }
    }

    /**
     * Single-item download updates, plus the states that open dialogs or leave the screen.
     */
    private fun processCurrentD2PItemState(episodeState: D2PViewState) {
        logInfo("[$TAG.processCurrentD2PItemState] $episodeState")
        when (episodeState) {
            is D2PViewState.UpdateD2PMovieState -> {
                val downloadInfo = episodeState.playableItem.downloadInfo
                downloadInfo?.let { buttonsAdapter.updatePricingInfo(it) }
                downloadInfo?.let { setD2pErrorLabel(it, true, -1) }
                    ?: kotlin.run { clearD2pError() }
                updateD2PActionDialogById(episodeState.playableItem.id, downloadInfo)
            }
            is D2PViewState.UpdateD2PEpisodeState -> {
                // Refreshes just that episode's row button, then the main buttons, the label and
                // the dialog as for a movie.
                episodesAdapter.updateDownloadButton(episodeState.playableItem)
                val downloadInfo = episodeState.playableItem.downloadInfo
                downloadInfo?.let { buttonsAdapter.updatePricingInfo(it) }
                // Episode labels use isMovie false and the state's season number, so a failure
                // reads as a season message.
                downloadInfo?.let { setD2pErrorLabel(it, false, episodeState.seasonNumber) }
                    ?: kotlin.run { clearD2pError() }
                updateD2PActionDialogById(episodeState.playableItem.id, downloadInfo)
            }
            is D2PViewState.UpdateD2PRelevantEpisodeState -> {
                // The row is refreshed as in UpdateD2PEpisodeState.
                episodesAdapter.updateDownloadButton(episodeState.playableItem)
                val downloadInfo = episodeState.playableItem.downloadInfo
                // Unlike UpdateD2PEpisodeState, the relevant-episode state leaves the buttons' download
                // state untouched.
                downloadInfo?.let { setD2pErrorLabel(it, false, episodeState.seasonNumber) }
                    ?: kotlin.run { clearD2pError() }
                updateD2PActionDialogById(episodeState.playableItem.id, downloadInfo)
            }
            is D2PViewState.RootErrorState -> {
                // Shows the DRM error dialog with the device security status carried by the state.
                showDrmError(episodeState.drmCheck)
            }
            is D2PViewState.D2PIdleState -> {
                // Hands navigation to the host activity through goToD2P.
                notifyBaseActivity()
            }
            is D2PViewState.GoToD2PActionDialogState -> {
                // showD2PActionDialog ignores this state if a dialog is already open.
                showD2PActionDialog(episodeState.playableItem)
            }
            is D2PViewState.D2PReadyState -> {
                // This state opens the no-connection dialog.
                showNoConnectionError()
            }
            else -> logWarning("[$TAG.d2pState.observe] $episodeState not controlled")
        }
    }


    /**
     * Views
     */
    private fun setupViews() {


        //Cover
        cover.setSize(screenWidth, coverHeight)

        // Forces the info container to screen width, creating wrap-content-height params when the
        // view has none yet.
        val params = containerInfo.layoutParams
        if (params != null) {
            params.width = screenWidth
        } else {
            val layoutParams =
                ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            containerInfo.layoutParams =
                layoutParams
        }

        // Each label is sized to the full screen width before any state fills it.
        warningLabel.setSize(screenWidth)
        expirationDateLabel.setSize(screenWidth)
        d2pErrorLabel.setSize(screenWidth)
        chromecastLabel.setSize(screenWidth)
        upsellingLabel.setSize(screenWidth)
        upsellingLabelSecond.setSize(screenWidth)

        //Episodes
        val padding = resources.getDimensionPixelSize(R.dimen.padding_detail)

        // Nested scrolling is off so the list scrolls with the page. Spacing is a third of
        // padding_detail in whole pixels: a padding of 50px gives 16px. With itemAnimator null,
        // single-row download updates redraw without change animations.
        episodesRecyclerView.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(BottomSpacingDecoration(padding / 3))
            adapter = episodesAdapter
            itemAnimator = null
        }


        //Buttons
        buttonsRecyclerView.apply {
            //TABLETS TWO LINES FIX
            if (this@VodDetailFragment.isTablet) {
                // On tablets the buttons span the screen minus padding on both sides: a 1200px
                // screen with 48px padding gives 1104px, plus bottom padding.
                this.setWidth(screenWidth - (padding * 2))
                this.setPadding(0, 0, 0, padding)
            }
            adapter = buttonsAdapter
            // Removing the animator keeps the list still when setActions replaces the buttons
            // after each state.
            itemAnimator = null
        }

        //Related content

        val card = recommendationProvider.createCard(
            CardType.RELATED_CONTENT,
            null,
            null
        )

        // Passing relatedAdapter here is its first access, so the lazy block and its breadcrumb
        // run at this point.
        recommendationProvider.bindRecycler(
            card,
            relatedAdapter,
            Breadcrumb(eventType = TrackingEvent.BROWSE_DETAIL_RECOMMENDATION_SWIPE)
        )
        // The card stays in the frame for the fragment's life. setRelatedContent only toggles the
        // frame's visibility.
        relatedContentsFrameLayout.addView(card)


        //Error
        retrySeriesTextView.setOnClickListener {
            // Hides the error view before reloading. Success or a new error arrives through the
            // state observer.
            seriesErrorView.visibility = View.GONE
            viewModel.loadDetail()
        }
        // Same retry path as the series error view, but for the general error view.
        retryTextView.setOnClickListener {
            errorView.visibility = View.GONE
            viewModel.loadDetail()
        }

        //SeasonSpinner
        seasonSpinner.apply {
            // The spinner starts hidden and only shows once setSeasonSpinner receives at least one
            // season.
            adapter = seasonAdapter
            setVisibleIf(false)
        }

    }

    //FRAGMENT LIFE-CYCLE
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_detail_vod, container, false)
    }

    /**
     * On becoming visible again, the flag is cleared so trackDetailView sends a fresh event for
     * the current vodItem, and the detail is reloaded. The full state that follows calls
     * trackDetailView again, but the flag is already set, so only one event goes out per showing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        analyticsSent = false
        trackDetailView()
        onReload()
    }

    /**
     * Views and adapters are set up before observing, so any state already held by the view model
     * is drawn into ready widgets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    /**
     * Only logs.
     */
    override fun onContentHidden() {
        logInfo("[$TAG.prepareForPause]")
    }

    /**
     * Only logs.
     */
    override fun onContentShown() {
        logInfo("[$TAG.prepareForResume]")
    }


    /**
     * Public so the host can request a reload. The result comes back through the state observer.
     */
    fun onReload() {
        logInfo("[$TAG.onReload]")
        viewModel.loadDetail()
    }


    /**
     * ANALYTICS
     */
    private fun trackDetailView() {
        // Sends at most one detail-view event until onHiddenChanged clears the flag. The flag is
        // set even when vodItem is null or build returns null, so in those cases nothing is sent
        // until the next reset.
        if (!this.analyticsSent) {
            vodItem?.let {
                val eventBuilder = TrackingEventBuilder()
                eventBuilder.setScreen(ScreenName.DETAIL)
                eventBuilder.setActivity(this.activity)
                eventBuilder.setContent(it, null, null, null)
                val event = eventBuilder.build()
                event?.let {
                    analyticsTracker.onScreenEvent(it)
                }
            }
            this.analyticsSent = true
        }
    }

    /**
     * Builds a content-actions event for the given item, with the TrackingEvent2 value as the
     * content kind.
     */
    private fun sendContentAction(action: TrackingEvent2, item: BFFVoDItem) {
        val eventBuilder = TrackingEventBuilder()
        eventBuilder.setScreen(ScreenName.CONTENT_ACTIONS)
        eventBuilder.setActivity(this.activity)
        eventBuilder.setContent(item, null, null, null)
        eventBuilder.setContentKind(action)
        analyticsTracker.onScreenEvent(eventBuilder.build())
    }

    /**
     * Fills the season spinner, preselects the relevant season and reports later user choices to
     * the view model, or hides the spinner when there are no seasons.
     */
    private fun setSeasonSpinner(seasons: List<BFFSeason>, title: String?) {
        if (seasons.isNotEmpty()) {
            // Gives -1 when no season is relevant. For seasons S1, S2, S3 with S2 relevant it
            // gives 1.
            val selectedPosition =
                seasons.indexOfFirst { it.isRelevant }

            logInfo("[$TAG.setSeasonSpinner] SelectedPosition is $selectedPosition")

            seasonAdapter.seasons = seasons
            // The index is stored before setSelection, so the callback that selection may trigger
            // finds the same position and does nothing.
            seasonAdapter.selectedIndex = selectedPosition
            seasonSpinner.apply {
                this.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Only a real change of season goes further, which keeps the initial
                            // selection from reloading the season.
                            if (seasonAdapter.selectedIndex != position) {
                                logInfo("[$TAG.setSeasonSpinner.onItemSelected] position=$position")
                                seasonAdapter.selectedIndex = position
                                val selectedSeason = seasonAdapter.getItem(position)

                                // The season change is tracked with the chosen season and the
                                // series title.
                                analyticsTracker.onScreenEvent(
                                    TrackingEventBuilder().apply {
                                        setScreen(ScreenName.SEASON_CHANGE)
                                        setContent(selectedSeason, title)
                                    }.build()
                                )
                                // The view model loads the chosen season, and its episodes come
                                // back through a new data state.
                                this@VodDetailFragment.viewModel.updateSeasonInfo(selectedSeason)
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            logInfo("[$TAG.setSeasonSpinner.onNothingSelected] ")
                        }
                    }
                // animate is false so the preselection is applied without the spinner animation.
                setSelection(selectedPosition, false)
                visible()
            }
        } else seasonSpinner.gone()
    }


    /**
     * CHROMECAST LABEL
     */

    private fun updateChromeCastLabel(playableItem: VodPlayableItem, send2TVInfo: Send2TVInfo) {
        // Order matters: the movie match wins over the trailer match, and the not-available text
        // only applies when connected to a channel that does not match. In every other case the
        // label is hidden.
        logInfo("[$TAG.updateChromeCastLabel] ${playableItem.id} $send2TVInfo")

        when {
                matchesChannelAndType(send2TVInfo, playableItem, MediaType.MOVIE) -> { //CC - MOVIE/VOD
                    chromecastLabel.setChromeCastInfo(playableItem, false)
                }
                matchesChannelAndType(send2TVInfo, playableItem, MediaType.TRAILER) -> { //CC - TRAILER
                    chromecastLabel.setChromeCastInfo(playableItem, true)
                }
                send2TVInfo.isConnected && !matchesChannel(send2TVInfo, playableItem) -> { //CC - CONTENT NOT AVAILABLE
                    chromecastLabel.setContentNotAvailableForCC()
                }
                else -> chromecastLabel.gone()
        }

    }

    /**
     * Tries the relevant episode first. When connected, it then takes the first episode that
     * matches as playing movie media. For episodes A, B, C where only B matches, the label shows B
     * and the early return keeps it from being hidden.
     */
    private fun updateChromeCastLabelFromList(playableItem: VodPlayableItem?, episodes: List<VodPlayableItem>, send2TVInfo: Send2TVInfo) {
        logInfo("[$TAG.updateChromeCastLabel] ${playableItem?.id} $send2TVInfo")

        if (playableItem != null && matchesChannelAndType(send2TVInfo, playableItem, MediaType.MOVIE)) {
            chromecastLabel.setChromeCastInfo(playableItem, false)
            return
        } else if (send2TVInfo.isConnected) {
            episodes.forEach {
                if (matchesChannelAndType(send2TVInfo, it, MediaType.MOVIE)) {
                    chromecastLabel.setChromeCastInfo(it, false)
                    return
                }
            }
        }

        // Reached only when nothing matched.
        chromecastLabel.gone()

    }

    /**
     * Each bar flag is checked on its own and only sets its label; a false flag leaves that label
     * as it was. When both expiration flags are set, the purchase end date is written last and
     * stays on screen. A missing date is passed as 0.
     */
    private fun setMovieLabels(movieItem: BFFVoDItem) {
        if (movieItem.bars.isBlockTvodVisible)
            warningLabel.setBlockTVOD()
        if (movieItem.bars.isCatalogExpirationVisible) {
            expirationDateLabel.setPriceInfo(movieItem.availableUntil ?: 0L, false)
        }
        if (movieItem.bars.isPurchaseExpirationVisible) {
            expirationDateLabel.setPriceInfo(movieItem.rights?.endDate?.toLong() ?: 0L, false)
        }
        if (movieItem.bars.isPurchaseErrorVisible)
            warningLabel.setPurchaseNotAvailable()
        if (movieItem.bars.isPlaybackErrorVisible)
            warningLabel.setPlaybackNotAvailable()
        if (movieItem.bars.isSubscribeOnlyVisible)
            upsellingLabel.setUpsellingUnderSubscriptionLabel()
        if (movieItem.bars.isSubscribeErrorVisible)
            upsellingLabelSecond.setSubscribeErrorVisible()
    }

    /**
     * A list of exactly one subscription skips the picker. Any other size, empty included, opens
     * the choice dialog.
     */
    private fun showSubscriptionPicker(compatibleSubscriptions: List<SubscriptionItem>) {
        val logMessage = "[showAvailableSubscriptionsPopUp]: compatibleSubscriptions.size[$compatibleSubscriptions.size]"
        if (compatibleSubscriptions.size == 1)
            goToSubscriptionDetail(compatibleSubscriptions[0].id)
        else {
            DialogHelper.showSubscriptionsChoice(this.activity, compatibleSubscriptions)
                .apply {
                    // create() runs before getButton because the dialog buttons only exist after
                    // creation. The custom click listener replaces the default dismiss, so tapping
                    // the positive button with nothing checked (position -1) leaves the dialog
                    // open.
                    this.create()
                    val dialog = this
                    this.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener {
                            val position = dialog.listView.checkedItemPosition
                            if (position >= 0) {
                                (dialog.listView.getItemAtPosition(position) as? SubscriptionItem)?.let {
                                    // The selected row is used only if it is a SubscriptionItem,
                                    // but the dialog closes either way once a row was checked.
                                    goToSubscriptionDetail(it.id)
                                }
                                dialog.dismiss()
                            }
                        }
                    this.show()
                }
        }

    }

    /**
     * D2P
     */

    private fun createPlayerDialog(item: VodPlayableItem): PlaybackListener {
        // The dialog is full screen with animation and targets this fragment, with the item id as
        // the request code.
        return CoverDialogFragment.newInstance(
            item,
            false
        ).also {
            it.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation)
            it.setTargetFragment(this, item.id.toInt())
        }
    }

    /**
     * Clearing the reference lets the next GoToD2PActionDialogState open a new dialog.
     */
    override fun onFinished() {
        d2pDialog?.dismiss()
        d2pDialog = null
    }

    private fun updateD2PActionDialogById(id: Long, downloadItemInfo: DownloadItemInfo?) {
        d2pDialog?.let {
            // The dialog's label is parsed as the item id it was opened for. Updates for other ids
            // are only logged.
            if (it.label.toLong() == id) {

                // Missing download info is shown as the Unknown state tag with progress 0.
                it.onSelected(
                        downloadItemInfo?.state ?: DownloadState2.Unknown.tag,
                        downloadItemInfo?.progress ?: 0,
                        false
                )

            } else {
                logInfo("[$TAG.updateD2PActionDialog] D2PActionDialog is open for another item")
            }

        } ?: logInfo("[$TAG.updateD2PActionDialog] D2PActionDialog is not open!")
    }

    /**
     * Finds the dialog's own item in the list by id and pushes its state and progress, with the
     * same defaults as updateD2PActionDialogById.
     */
    fun updateD2PActionDialog(list: List<VodPlayableItem>) {
        d2pDialog?.let {
            val mediaItem = list.find { item -> item.id == it.label.toLong() }

            if (mediaItem != null) {
                it.onSelected(
                    mediaItem.downloadInfo?.state ?: DownloadState2.Unknown.tag,
                    mediaItem.downloadInfo?.progress ?: 0,
                    false
                )
            } else {
                logWarning("[$TAG.updateD2PActionDialog] D2PActionDialog is open for other item which is not in the list??")
            }
        } ?: logInfo("[$TAG.updateD2PActionDialog] D2PActionDialog is not open!")
    }

    private fun showD2PActionDialog(item: VodPlayableItem) {
        // At most one dialog is open at a time, and nothing opens while the fragment has no
        // fragment manager.
        if (d2pDialog == null) {
            fragmentManager?.beginTransaction()?.let { transaction ->
                d2pDialog = createPlayerDialog(
                    item
                )
                (d2pDialog as? CoverDialogFragment)?.show(transaction, item.id.toString())
            }
        } else {
            logWarning("[$TAG.showD2PActionDialog] D2PActionDialog is open!")
        }
    }

    /**
     * The dialog reports the chosen action. The reference is dropped first, so later state updates
     * no longer go to that dialog, and the view model acts on the item id and action.
     */
    override fun onProgress(id: Long, action: DownloadState) {
        d2pDialog = null
        viewModel.selectD2PAction(id, action)
    }


    /**
     * WARNINGS
     */
    private fun showNoConnectionError() {
        // Skipped when the fragment has no activity.
        activity?.let { DialogHelper.showNoConnectionError(it) }
    }

    private fun showDrmError(error: DeviceSecurityStatus?) {
        // Uses the login error title together with the device security status.
        activity?.let { DialogHelper.showDrmError(it, R.string.login_error_dialog_title, error) }
    }

    /**
     * Tapping the button and cancelling both end in onErrorDismissed.
     */
    private fun showPurchaseWarning(error: String?) {
        DialogHelper.showTitleResDialog(
            this.activity,
            R.string.dialog_error_title_purchase,
            error,
            dialogClickListener { viewModel.onErrorDismissed() },
            true,
            dialogCancelListener { viewModel.onErrorDismissed() }
        )
    }

    /**
     * Retry, cancel and dismiss each call a different view-model method, so the purchase flow
     * knows which way the user left.
     */
    private fun showRetryDialog(purchaseError: String?) {
        DialogHelper.showIconDialog(
            context,
            context?.getString(R.string.dialog_error_title_purchase) ?: "",
            purchaseError,
            R.string.dialog_button_retry,
            dialogClickListener { viewModel.onPurchaseErrorRetryPositive() },
            R.string.dialog_button_cancel,
            dialogClickListener { viewModel.onPurchaseAborted() },
            true,
            dialogCancelListener { viewModel.onSubscribeDismissed() }
        )
    }

    /**
     * The button and cancelling lead to different outcomes: the button calls
     * onPurchaseSuccessSubscriptionPositive, a cancel calls onPurchaseSuccessPositive.
     */
    private fun showConfirmPurchaseDialog(purchaseSuccess: String?) {
        DialogHelper.showListenerDialog(
            this.activity,
            context?.getString(R.string.dialog_title_confirm_purchase) ?: "",
            purchaseSuccess,
            dialogClickListener { viewModel.onPurchaseSuccessSubscriptionPositive() },
            true,
            dialogCancelListener { viewModel.onPurchaseSuccessPositive() }
        )
    }


    /**
     * Shows a fixed error message; the button and cancelling map to separate view-model calls.
     */
    private fun showPurchaseErrorDialog() {
        DialogHelper.showTitleResDialog(
            this.activity,
            R.string.dialog_error_title_purchase,
            context?.getString(R.string.dialog_message_sia_error_purchase) ?: "",
            dialogClickListener { viewModel.onPurchaseErrorDismiss() },
            true,
            dialogCancelListener { viewModel.onPurchaseErrorCancel() }
        )
    }

    private fun showPinDialog() {
        // The message text comes from the Context that Koin provides, not from this fragment's
        // context.
        val pinError = get<Context>().getString(R.string.dialog_message_configure_pin)
        DialogHelper.showTitleResDialog(
            this.activity,
            R.string.dialog_title_purchase,
            pinError,
            dialogClickListener { viewModel.onPinCancelled() },
            true,
            dialogCancelListener { viewModel.onDialogDismissed() }
        )
    }

    /**
     * DIALOG LISTENERS
     */
    fun dialogClickListener(function: () -> Unit): DialogInterface.OnClickListener {
        // Adapts a no-argument lambda to a click listener, ignoring the dialog and the button
        // index.
        return DialogInterface.OnClickListener { _, _ -> function() }
    }

    fun dialogCancelListener(function: () -> Unit): DialogInterface.OnCancelListener {
        // Same adaptation for cancel listeners.
        return DialogInterface.OnCancelListener { function() }
    }

    /**
     * D2P ERROR MESSAGES
     */
    private fun clearD2pError() {
        // A null warning is how the label is cleared.
        d2pErrorLabel.showWarning(null)
    }

    private fun setD2pLabelForItem(
        item: BFFVoDItem,
        downloadInfo: DownloadItemInfo
    ) {
        // Movies use isMovie true with no season (-1). Series use the first relevant season's
        // number, or -1 when no relevant season exists.
        if (item.isMovieType()) {
            setD2pErrorLabel(downloadInfo, true, -1)
        } else {
            val season: BFFSeason? = item.seasons?.firstOrNull { it.isRelevant }
            val seasonNumber = season?.seasonNumber ?: -1
            setD2pErrorLabel(downloadInfo, false, seasonNumber)
        }
    }

    /**
     * For movies, a valid licence takes priority over a failure, and a failure shows the item's
     * own error message. For series, either condition shows the season message with the number
     * filled in, e.g. season 2 fills downloads_error_season with 2. Null info or no matching case
     * clears the label.
     */
    private fun setD2pErrorLabel(downloadInfo: DownloadItemInfo?, isMovie: Boolean, number: Int) {
        val d2pError = downloadInfo?.let {
            when {
                (isMovie && it.isLicenceValid()) -> getString(R.string.downloads_expirence_licence)
                (isMovie && it.state.isFailed()) -> it.errorMessage
                (!isMovie && (it.isLicenceValid() || it.state.isFailed())) -> StringFormatter.format(getString(R.string.downloads_error_season, number))
                else -> null
            }
        }
        d2pErrorLabel.showWarning(d2pError)
    }

    /**
     * SEASONS AND SERIES - PLAYBACK INFO LAYOUT
     */
    private fun setSeriesLink(bffVoDItem: BFFVoDItem) {
        // Every data state resets the link to collapsed text and unchecked. Each click toggles
        // between showing and hiding the playback info, and isChecked is flipped at the end so the
        // next click takes the other branch.
        seriePlaybackInfoLink.apply {
            text = TextStyler.underlinedResource(activity, R.string.serie_more_details)
            isChecked = false
            setVisibleIf(true)
            setOnClickListener {
                if (seriePlaybackInfoLink.isChecked) {
                    playbackInfoLayout.setVisibleIf(
                        false
                    )
                    seriePlaybackInfoLink.text =
                        TextStyler.underlinedResource(
                            activity,
                            R.string.serie_more_details
                        )
                } else {
                    playbackInfoLayout.apply {
                        // The series view is rebuilt from the item captured when the link was set,
                        // on every expand.
                        this.setSeriesView(bffVoDItem)
                        setVisibleIf(true)
                    }
                    seriePlaybackInfoLink.text =
                        TextStyler.underlinedResource(
                            activity,
                            R.string.serie_less_details
                        )
                }
                seriePlaybackInfoLink.isChecked =
                    !seriePlaybackInfoLink.isChecked
            }
        }
    }

    /**
     * COVER
     */

    private fun setCover(vodItem: BFFVoDItem) {
        // Missing rights count as not watchable.
        val canPlay = vodItem.rights?.canWatch ?: false
        cover.setView(
            vodItem,
            canPlay,
            screenWidth,
            true
        )
    }

    /**
     * RELATED CONTENT
     */

    private fun setRelatedContent(relatedContent: List<BFFRelated>) {
        // An empty list hides the section and leaves the adapter's items as they were.
        if (relatedContent.isNotEmpty()) {
            relatedContentsFrameLayout.setVisibleIf(true)
            relatedAdapter.setItems(relatedContent)
        }
        else relatedContentsFrameLayout.setVisibleIf(
            false
        )
    }

    /**
     * BUTTON ACTIONS
     */
    private fun openExternalUrl(pid: String, url: String) {
        // Opens the url in a new task when some activity can handle it, and otherwise shows the
        // url as a message. The catch-up analytics call runs in both cases, with the id and movie
        // type parsed from the pid.
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val context = context
        if (context != null && context.isIntentResolvable(intent)) {
            getContext()?.startActivity(intent)
        } else {
            BaseNavigator.showMessage(url)
        }
        AnalyticsTracker.trackCatchupPlay(getContext(), ListStringUtils.parseId(pid), MovieType.fromPid(pid))
    }

    /**
     * Tells the view model about the choice before navigating to the subscription's content by id.
     */
    fun goToSubscriptionDetail(subscriptionId: Long) {
        val logMessage = "[goToSubscriptionDetailFragment]: subscriptionId[$subscriptionId]"

        viewModel.onSelectSubscription(subscriptionId)

        ContentNavigator.openVodById(subscriptionId)


    }

    /**
     * PURCHASE
     */

    private fun showEpisodePurchase(
        episodeId: Long,
        seriesName: String,
        seasonNumber: Int,
        orderEpisode: Int,
        type: CatalogItemType,
        item: PriceItem
    ) {

        // The title is the series name, a space, then the episode string filled with the episode
        // number and the season number.
        val title = seriesName + " " + context?.getString(
            R.string.purchase_episode,
            orderEpisode.toString(),
            seasonNumber.toString()
        )

        showPurchaseConfirmation(episodeId, title, type, item)
    }

    private fun showSeasonPurchase(
        seasonId: Long,
        seriesName: String,
        seasonNumber: Int,
        type: CatalogItemType,
        item: PriceItem
    ) {
        val title = seriesName + " " + context?.getString(
            R.string.purchase_season,
            seasonNumber.toString()
        )

        showPurchaseConfirmation(seasonId, title, type, item)

    }

    /**
     * Builds and shows the purchase confirmation with a PIN field. The first parameter is the id
     * of whatever is being bought and is only used for analytics.
     */
    private fun showPurchaseConfirmation(
        seasonId: Long,
        title: String,
        type: CatalogItemType,
        item: PriceItem
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this.activity)

        builder.setTitle(R.string.dialog_title_purchase)

        // The recurrence text is the array entry at recurrenceType.value(). For CUSTOM, that entry
        // is formatted with recurrenceDays.
        var messageRecurrenceType =
            this.activity?.resources?.getStringArray(R.array.recurrence_type_array)!![item.recurrenceType.value()]
        if (item.recurrenceType === RecurrenceType.CUSTOM) messageRecurrenceType = StringFormatter.format(
            this.activity?.resources?.getStringArray(R.array.recurrence_type_array)!![item.recurrenceType.value()],
            item.recurrenceDays
        )

        val dialogText = context?.getString(R.string.dialog_message_create_purchase) ?: ""

        // The message template receives, in order, the title, the recurrence text, the quality
        // name and the formatted price.
        val message = String.format(
            dialogText,
            title,
            messageRecurrenceType,
            item.quality.name,
            PriceFormatter.formatPrice(item)
        )

        builder.setMessage(message)

        // The PIN layout is inflated only when an activity is attached; without it the dialog has
        // no PIN field.
        val layout =
            if (this.activity != null) this.activity!!.layoutInflater.inflate(
                R.layout.pref_dialog_parental_pin,
                null
            ) else null
        builder.setView(layout)

        // The purchase only reaches the view model when the PIN field was found. The confirm event
        // is tracked either way.
        val purchaseCommand = dialogClickListener {
            builder.setCancelable(false)

            val purchasePIN = layout?.findViewById<PayTVTextInputLayout>(R.id.input_text)?.text
            if (purchasePIN != null) {
                viewModel.onPurchaseCreatePositive(purchasePIN)
            }
            AnalyticsTracker.trackPriceEvent(context, seasonId, type, null, TrackingEvent.BROWSE_PURCHASE_CONFIRM)
        }

        builder.setPositiveButton(R.string.dialog_button_purchase, purchaseCommand)

        // Shared by the cancel button and the cancel listener, so both paths record the cancel
        // event.
        val cancelExtras: () -> Unit = {
            AnalyticsTracker.trackPriceEvent(context, seasonId, type, null, TrackingEvent.BROWSE_PURCHASE_CANCEL)
        }

        // The cancel button calls onPurchaseRetryCancelled, while back or outside taps go through
        // cancelFlow and call onPurchaseCancelled.
        val cancelPurchase = dialogClickListener {
            viewModel.onPurchaseRetryCancelled()
            cancelExtras()
        }

        val cancelFlow = dialogCancelListener {
            viewModel.onPurchaseCancelled()
            cancelExtras()
        }

        builder.setNegativeButton(R.string.dialog_button_cancel, cancelPurchase)
        builder.setCancelable(true)
        builder.setOnCancelListener(cancelFlow)

        val dialog: AlertDialog = builder.create()
        // Autofill is switched off on the created dialog before it is shown.
        DialogHelper.disableAutofill(dialog)

        val messageDialog = layout?.findViewById<TextView>(R.id.pref_dialog_parental_pin_reset_pin_text)
        if (messageDialog != null) {
            // When the layout has the reset-PIN text view, it is bound to this dialog.
            bindResetPinText(context as Activity, dialog, messageDialog)
        }
        dialog.show()

    }

    /**
     * Lets the user rent either the episode or the whole season, with cancel going to
     * onPurchaseSeasonNegative.
     */
    private fun showRentDialog(
        episodeID: Long,
        seriesName: String,
        orderEpisode: Int,
        seasonNumber: Int
    ) {
        val rentTitle = context?.getString(R.string.rent_series, seriesName)
        val rentMessage = context?.getString(R.string.purchase_episode_or_season)
        val rentEpisode = context?.getString(
            R.string.purchase_episode,
            orderEpisode.toString(),
            seasonNumber.toString()
        )
        val rentSeason = context?.getString(R.string.purchase_season, seasonNumber.toString())

        DialogHelper.showTwoButtonDialog(
            context,
            rentTitle,
            rentMessage,
            rentEpisode,
            dialogClickListener { viewModel.onPurchaseSeasonOrEpisodeEpisode(episodeID) },
            rentSeason,
            dialogClickListener { viewModel.onPurchaseSeasonOrEpisodeSeason() },
            true,
            dialogCancelListener { viewModel.onPurchaseSeasonNegative() }
        )
    }

    /**
     * Titles the price list with the season and delegates to showPriceListDialog.
     */
    private fun showSeasonPriceDialog(
        seriesName: String,
        seasonNumber: Int,
        list: List<PriceItem>?
    ) {
        showPriceListDialog(
            seriesName + " " + context?.getString(
                R.string.purchase_season,
                seasonNumber.toString()
            ),
            list
        )
    }

    /**
     * Titles the price list with the episode and season and delegates.
     */
    private fun showEpisodePriceDialog(
        seriesName: String,
        seasonNumber: Int,
        orderEpisode: Int,
        list: List<PriceItem>?
    ) {

        showPriceListDialog(
            seriesName + " " + context?.getString(
                R.string.purchase_episode,
                orderEpisode.toString(),
                seasonNumber.toString()
            ),
            list
        )
    }

    /**
     * Starts with no row checked (-1), so selected stays null until the user taps a row. With
     * prices p0 and p1, tapping the second row gives which 1 and selects p1. The select button
     * passes whatever is selected, null included.
     */
    private fun showPriceListDialog(
        title: String,
        pricings: List<PriceItem>?
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        var selected: PriceItem? = null
        // Each price is turned into its display label by PriceFormatter.
        val itemsList = pricings?.map { PriceFormatter.formatPriceLabel(context, it) }
        builder.setSingleChoiceItems(itemsList?.toTypedArray(), -1) { _, which ->
            selected = pricings?.get(which)
        }
        builder.setPositiveButton(R.string.purchase_select_button, dialogClickListener { viewModel.onPurchaseSeriesItemPositive(selected) })
        builder.setNegativeButton(R.string.purchase_cancel_button, dialogClickListener { viewModel.onPurchaseEpisodeNegative() })
        builder.setCancelable(true)
        builder.setOnCancelListener(dialogCancelListener { viewModel.onPurchaseCreateNegative() })
        builder.create().show()
    }


    /**
     * The buttons adapter reports the chosen price, and the view model starts the movie purchase
     * with it.
     */
    override fun onPriceItemSelected(priceItem: PriceItem) {
        logInfo("[$TAG.onPurchaseMovieClicked]")
        viewModel.onPurchaseMovie(priceItem)
    }

    /**
     * Opens the price choice for the movie through the view model.
     */
    override fun onPurchaseSelection() {
        logInfo("[$TAG.onPurchaseSelectionClicked]")
        viewModel.onPurchaseSelectMovie()
    }

    /**
     * Playback itself is handled by the view model.
     */
    override fun onPlayVod() {
        logInfo("[$TAG.onPlayClicked]")
        viewModel.onPlay()
    }

    /**
     * Download of the current movie or relevant episode.
     */
    override fun onDownload() {
        logInfo("[$TAG.onDownloadClicked]")
        viewModel.onDownload()
    }

    /**
     * Series use the FOLLOW tag, while movies use FAVORITE through the my-list callbacks below.
     */
    override fun onFollow() {
        logInfo("[$TAG.onFollowClicked]")
        viewModel.tagProduct(TagType.FOLLOW)
    }

    override fun onUnfollow() {
        logInfo("[$TAG.onUnfollowClicked]")
        viewModel.untagProduct(TagType.FOLLOW)
    }

    /**
     * Removes the FAVORITE tag.
     */
    override fun onRemoveToMyListClicked() {
        logInfo("[$TAG.onRemoveToMyListClicked]")
        viewModel.untagProduct(TagType.FAVORITE)
    }

    /**
     * Adds the FAVORITE tag.
     */
    override fun onAddToMyListClicked() {
        logInfo("[$TAG.onAddToMyListClicked]")
        viewModel.tagProduct(TagType.FAVORITE)
    }

    /**
     * The view model answers with SubscribeActionState, which showSubscriptionPicker handles.
     */
    override fun onSubscribeClicked() {
        logInfo("[$TAG.onSubscribeClicked]")
        viewModel.onSubscribe()
    }

    override fun onPlayTrailerClicked() {
        logInfo("[$TAG.onPlayTrailerClicked]")
        viewModel.onPlayTrailer()
    }

    /**
     * The answer arrives as ActionState.Share.
     */
    override fun onShareClicked() {
        logInfo("[$TAG.onShareClicked]")
        viewModel.onShare()
    }

    override fun onAmazonClicked() {
        logInfo("[$TAG.onAmazonClicked]")
        viewModel.onAmazon()
    }

    /**
     * The view model decides whether to open the action dialog, which comes back as
     * GoToD2PActionDialogState.
     */
    override fun onShowD2PActionsClicked() {
        logInfo("[$TAG.onShowD2PActionsClicked]")
        viewModel.onShowD2PActions()
    }

    /**
     * Episode-row callbacks identify the episode by its pid string rather than by numeric id.
     */
    override fun onPlayEpisode(id: String) {
        logInfo("[$TAG.onPlayEpisode] pid[$id]")
        viewModel.playDownloadedEpisodeByPid(id)
    }

    /**
     * The pid-based counterpart of onShowD2PActionsClicked.
     */
    override fun onShowD2PActionsEpisode(id: String) {
        logInfo("[$TAG.onShowD2PActions] pid[$id]")
        viewModel.onShowD2PActionsByPid(id)
    }

    /**
     * Asks the view model for the episode with this pid.
     */
    override fun onDownload(id: String) {
        logInfo("[$TAG.onDownload] pid[$id]")
        viewModel.getEpisodeFor(id)
    }



    /**
     * The answer comes back as MileMexActionState and opens an external url.
     */
    override fun onMileMexClicked() {
        logInfo("[$TAG.onMileMexClicked]")
        viewModel.onMileMex()
    }

    /**
     * The pid-based counterpart of onMileMexClicked for an episode row.
     */
    override fun onMileMexEpisode(id: String) {
        logInfo("[$TAG.onMileMexEpisode] pid[$id]")
        viewModel.onMileMexByPid(id)
    }

    /**
     * The view model answers with one of the episode purchase states.
     */
    override fun onPurchaseEpisode(id: String) {
        logInfo("[$TAG.onPurchaseEpisode] pid[$id]")
        viewModel.onPurchaseEpisode(id)
    }

    /**
     * The view model answers with the season-or-episode choice or a price list.
     */
    override fun onPurchaseSeriesClicked() {
        logInfo("[$TAG.onPurchaseSeriesClicked]")
        viewModel.onPurchaseSeries()
    }

    /**
     * Only a non-empty list replaces the adapter model and shows the recycler.
     */
    private fun setEpisodes(items: List<BFFDetailItem>, mediaItem: Send2TVInfo) {
        logInfo("[$TAG.setEpisodes] Episodes: ${items.size}")

        if (items.isNotEmpty()) {
            episodesAdapter.updateModel(items, mediaItem)
            episodesRecyclerView.visible()
        }

    }

    /**
     * Fills the movie view and progress bar and makes the layout visible.
     */
    private fun setPlaybackInfo(item: BFFVoDItem, playableItem: VodPlayableItem) {
        playbackInfoLayout.apply {
            setMovieView(item, playableItem)
            setProgressBar(item)
            setVisibleIf(true)
        }
    }

    /**
     * Builds the movie's action list in display order: play, external, rent, subscription,
     * external store, my-list, trailer, and share last. It then hands the list to the adapter
     * together with the cast state.
     */
    private fun setMovieButtons(
        item: BFFVoDItem,
        playableItem: VodPlayableItem,
        mediaItem: Send2TVInfo
    ) {


        val buttonsList = mutableListOf<DetailAction>()

        item.buttons.let { buttons ->

            if (buttons.isPlayVisible) {

                // PLAY is left out when the cast device already plays this movie, or when it is
                // connected to a channel this item does not match.
                val playingItself = matchesChannelAndType(mediaItem, playableItem, MediaType.MOVIE)
                val differentChannel = !matchesChannel(mediaItem, playableItem)

                if (playingItself || (mediaItem.isConnected && differentChannel)) {
                    logInfo("[$TAG.setMovieButtons] Do not add PLAY button!")
                } else {
                    buttonsList.add(DetailAction.PLAY_VOD)

                    // Download info is only given to the adapter for downloadable items.
                    if (item.isDownloadable()) buttonsAdapter.setPricingInfo(playableItem.downloadInfo)
                }
            }

            if (buttons.isMileMexVisible) buttonsList.add(DetailAction.EXTERNAL_CATCHUP)

            if (buttons.isPurchaseVisible) {
                item.pricings?.let {
                    // More than one price gives a spinner; one or none gives a single rent button.
                    // For two prices the list gets RENT_SPINNER.
                    if (it.size > 1) buttonsList.add(DetailAction.RENT_SPINNER)
                    else buttonsList.add(DetailAction.RENT)

                    buttonsAdapter.setPrices(it)
                }
            }

            // Subscription titles become the adapter's labels, with a null title becoming an empty
            // string.
            if (buttons.isSubscribeVisible) {
                buttonsList.add(DetailAction.SUBSCRIPTION)
                val subscriptions = mutableListOf<String>()

                item.subscriptions?.let {
                    it.mapTo(subscriptions) { subscription -> subscription.title.orEmpty() }
                }
                buttonsAdapter.setLabels(subscriptions)

            }

            if (buttons.isAmazonVisible) buttonsList.add(DetailAction.AMAZON)

            // With tags present, favorite decides between remove and add. Without tags, neither
            // button is added.
            item.tags?.let {
                if (it.favorite)
                    buttonsList.add(DetailAction.REMOVE_FROM_MY_LIST)
                else buttonsList.add(DetailAction.ADD_TO_MY_LIST)
            }

            if (buttons.isTrailerVisible) {

                // The trailer gets the same cast checks as PLAY, but for trailer media.
                val playingItself = matchesChannelAndType(mediaItem, playableItem, MediaType.TRAILER)
                val differentChannel = !matchesChannel(mediaItem, playableItem)

                if (playingItself || (mediaItem.isConnected && differentChannel)) {
                    logInfo("[$TAG.setMovieButtons] Do not add TRAILER button!")
                } else buttonsList.add(DetailAction.PLAY_TRAILER)
            }
            // Share is always the last button.
            buttonsList.add(DetailAction.SHARE)
            buttonsAdapter.setActions(buttonsList, mediaItem, object : playback.listeners.ProgressListener {
                // The adapter reports how many buttons it holds, and the layout manager is set
                // from it. On tablets this depends on the width fixed in setupViews.
                override fun onProgress(buttonCount: Int) {
                    buttonsRecyclerView
                        .setLayoutManager(this@VodDetailFragment.isTablet, buttonCount)
                }
            })
        }
    }

    /**
     * Season-level buttons come from the second argument, which callers fill with the relevant
     * episode item. Series-level buttons come from the series item. Without a relevant episode,
     * only the series-level buttons and share are built.
     */
    private fun setSeriesButtons(item: BFFVoDItem, seriesItem: BFFVoDItem?, episodePlayableItem: VodPlayableItem?, relevantSeasonPlayableItem: VodPlayableItem?, episodeNumber: Int, seasonNumber: Int, mediaItem: Send2TVInfo) {

        val buttonsList = mutableListOf<DetailAction>()


        seriesItem?.let {
            it.buttons.let { seasonButtons ->

                if (seasonButtons.isPlayVisible) {

                    // Without a playable episode, PLAY is added with no cast checks.
                    if (episodePlayableItem != null) {

                        val playingItself = matchesChannelAndType(mediaItem, episodePlayableItem, MediaType.MOVIE)
                        val differentChannel = !matchesChannel(mediaItem, episodePlayableItem)

                        if (playingItself || (mediaItem.isConnected && differentChannel)) {
                            logInfo("[$TAG.setSeriesButtons] Do not add PLAY button!")
                        } else {
                            buttonsList.add(DetailAction.PLAY_VOD)

                            // Download info goes to the adapter only when the relevant episode is
                            // downloadable.
                            if (it.isDownloadable()) buttonsAdapter.setPricingInfo(episodePlayableItem.downloadInfo)
                        }

                    } else buttonsList.add(DetailAction.PLAY_VOD)
                }


                // Either purchase flag adds one RENT button, and the choice between episode and
                // season happens later in the rent dialog.
                if (seasonButtons.isPurchaseSeasonVisible || seasonButtons.isPurchaseEpisodeVisible)
                    buttonsList.add(DetailAction.RENT)
            }
        }

        item.buttons.let {
            if (it.isSubscribeVisible) {
                buttonsList.add(DetailAction.SUBSCRIPTION)
                val subscriptions = mutableListOf<String>()

                item.subscriptions?.let {
                    it.mapTo(subscriptions) { subscription -> subscription.title.orEmpty() }
                }
                buttonsAdapter.setLabels(subscriptions)
            }
            if (it.isAmazonVisible) buttonsList.add(DetailAction.AMAZON)

            // Series offer follow and unfollow, chosen by the follow tag.
            item.tags?.let { tags ->
                if (tags.follow) buttonsList.add(DetailAction.UNFOLLOW)
                else buttonsList.add(DetailAction.FOLLOW)
            }

            if (it.isTrailerVisible) {

                // The trailer check uses the relevant season's playable item. Without one, the
                // trailer is added unchecked.
                if (relevantSeasonPlayableItem != null) {

                    val playingItself = matchesChannelAndType(mediaItem, relevantSeasonPlayableItem, MediaType.TRAILER)
                    val differentChannel = !matchesChannel(mediaItem, relevantSeasonPlayableItem)

                    if (playingItself || (mediaItem.isConnected && differentChannel)) {
                        logInfo("[$TAG.setSeriesButtons] Do not add TRAILER button!")
                    } else buttonsList.add(DetailAction.PLAY_TRAILER)

                } else buttonsList.add(DetailAction.PLAY_TRAILER)
            }

            // The adapter gets the episode and season numbers, which the series buttons use.
            buttonsAdapter.setEpisodeInfo(episodeNumber, seasonNumber)


            buttonsList.add(DetailAction.SHARE)
            buttonsAdapter.setActions(buttonsList, mediaItem, object :
                playback.listeners.ProgressListener {
                override fun onProgress(buttonCount: Int) {
                    buttonsRecyclerView
                        .setLayoutManager(this@VodDetailFragment.isTablet, buttonCount)
                }
            })
        }
    }


}
