/*
 * Drives a VOD detail screen for one movie or series. It loads a light and a full detail for the
 * content id through injected use cases, maps the result into a DataState holding playable items
 * and cast info, and exposes that state beside separate LiveData streams for navigation,
 * downloads, purchases and cast state. Most user actions read the current state value to pick the
 * movie, or the series' relevant episode or season, then post to a stream or launch a coroutine.
 * Download and cast updates arrive through EventBus between registration in init and removal in
 * onCleared. Purchases and downloads keep currentPurchase and currentPlayable between choosing an
 * item and confirming it.
 */
package app.catalog.season

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.aura.profile.GvpConfiguration
import app.gvp.util.ListStringUtils.parseId
import analytics.ScreenEventListener
import analytics.Breadcrumb
import com.melvero.mca.aura.model.TrackingInfo
import app.analytics.model.TrackingEventBuilder
import app.analytics.model.ScreenName
import analytics2.AnalyticsTracker
import app.aura.api.AppSettings
import app.common.DeviceUtils
import app.model.vod.VodPlayableItem
import app.data.async.state.CheckPinUseCase
import app.data.async.state.ViewStateCallbacks
import app.ui.base.BaseViewModel
import app.security.DeviceSecurityStatus
import app.cast.events.model.basic.CastLoadingEvent
import app.cast.events.model.basic.CastDisconnectEvent
import app.cast.events.model.basic.CastIdleEvent
import app.cast.events.model.basic.CastPausedEvent
import app.cast.events.model.basic.CastPlayingEvent
import app.cast.events.model.basic.CastConnectedEvent
import app.di.modules.UserProperties
import app.download.core.PlayerControls
import app.download.state.DownloadItemInfo
import app.download.state.DownloadState
import app.activation.ui.AmazonDelegate
import app.d2p.events.CatalogNavigator
import app.catalog.DeepLinks
import com.melvero.mca.go.send2tv.LoggerSend2TV
import app.mapper.bff.BffMapper
import app.model.detail.BFFDetailItem
import app.model.detail.PurchaseItem
import app.model.detail.Send2TVInfo
import app.vod.detail.D2PViewState
import app.vod.detail.DataState
import app.vod.detail.ActionState
import app.vod.detail.PurchaseViewState
import app.vod.detail.Send2TVState
import app.imagedownload.VodItemFetcher
import app.imagedownload.ItemNameResolver
import app.imagedownload.VodItemLoader
import app.imagedownload.ActionHandler
import app.imagedownload.PurchaseUseCase
import app.imagedownload.VodItemHandler
import app.imagedownload.LongValueState
import app.imagedownload.TagFilterUseCase
import app.imagedownload.LongStateValue
import arrow.core.Either
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVCustomPlayer
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.PricingModel
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.bff.BFFSubscription
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.isMovieType
import com.melvero.mca.gvpclient.model.bff.paymentType
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.request.bff.exceptions.ErrorFetchingData
import com.melvero.mca.gvpclient.request.bff.exceptions.ErrorInputData
import com.tid.enjoy.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import com.melvero.mca.gvpclient.model.bff.catalogItemType
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import app.imagedownload.PurchaseCheckResult
import app.imagedownload.ProviderFunction
import app.imagedownload.ItemResolver
import app.imagedownload.LongIdTitleItem
import app.imagedownload.NumberedLabelItem
import app.imagedownload.NumberedNameItem
import app.imagedownload.NumberedTitleItem

/**
 * contentId feeds both initial loads and the error analytics. trackId and uxReference go into the
 * Breadcrumb used when opening playback, and into the DownloadItemInfo of new downloads. The Koin
 * `by inject` delegates are lazy, so each dependency is resolved on first access; d2pController is
 * first read in init, during construction.
 */
class VodDetailViewModel(
    context: Context,
    private val contentId: Option<Long>,
    private val trackId: String,
    private val uxReference: String
) : BaseViewModel(), LoggerSend2TV, KoinComponent {

    companion object {
        private val TAG = VodDetailViewModel::class.java.simpleName
    }

    /**
     * Server time in millis at the start of the last full load, set by sendAnalyticsStartEvent.
     * The success and error events send only while it is above 0 and reset it to 0, so each start
     * gets at most one end event.
     */
    private var startTime = 0L

    /**
     * Resolved under UserProperties.isPlayerSafeKey. isRooted returns its negation, and
     * onDownloadItem refuses to download when it is false.
     */
    private val isDeviceSafe: Boolean by inject(UserProperties.isPlayerSafeKey)

    /**
     * Full-detail source: loadDetail calls fetchVodItem and routes Right to setStateSuccess and
     * Left to setStateError.
     */
    private val detailUseCase: VodItemFetcher by inject()

    /**
     * Light-detail source used by loadLiteDetail. Its success is shown only while no state exists
     * yet, and its failure is only logged.
     */
    private val liteDetailUseCase: VodItemLoader by inject()

    /**
     * downloadItem awaits handle on this use case before the item gets its download info and is
     * added to d2pController.
     */
    private val playableUseCase: ActionHandler by inject()

    /**
     * Callbacks handed to pinChecker. onStop returns the download view to D2PReadyState, and
     * onResume starts the download of currentPlayable. onStart and onPause only log.
     */
    private val pinListener = object : ViewStateCallbacks {
        override fun onStart() {
            log("[$TAG.onErrorPinCode] ")
        }

        override fun onStop() {
            log("[$TAG.onErrorNetwork] ")
            mutableD2pState.postValue(D2PViewState.D2PReadyState)
        }

        override fun onResume() {
            log("[$TAG.setPinChecked] ")
            // currentPlayable is set by onDownloadItem just before the pin check. It is None only
            // when no download was requested first, and the download dialog is then dismissed.
            when (val playableItem = currentPlayable) {
                is None -> {
                    logWarning("[$TAG.setPinChecked] There is no valid VodPlayableItem")
                    mutableD2pState.postValue(D2PViewState.D2PDismissState)
                }
                is Some -> {
                    val item = playableItem.t
                    log("[$TAG.setPinChecked] Starting to Download ${item.id}")
                    downloadItem(item)
                }
            }
        }

        override fun onPause() {
            log("[$TAG.onCancelPinCode] ")
        }
    }

    /**
     * Built with the context and pinListener, so the results of checkPinRequired come back through
     * pinListener. Being lazy, it is first created by the first onDownloadItem call that passes
     * the root check.
     */
    private val pinChecker: CheckPinUseCase by inject { parametersOf(context, pinListener) }

    /**
     * Its resolveName result is used as a url by onAmazon and sendMileMex.
     */
    private val urlUseCase: ItemNameResolver by inject()

    /**
     * Receives the item in shareItem after the Share navigation state has already been posted.
     */
    private val shareUseCase: VodItemHandler by inject { parametersOf(context) }

    /**
     * filterByTag's result type decides, in tagItemAsync, whether the item was added to or removed
     * from a list.
     */
    private val tagUseCase: TagFilterUseCase by inject { parametersOf(context) }

    /**
     * Creates movie, season and episode purchases and executes the stored purchase with a pin.
     * Every call returns an Either that is matched Right or Left.
     */
    private val purchaseUseCase: PurchaseUseCase by inject()

    /**
     * Holds the downloaded items. findPlayableById searches getItems(), and selectD2PAction maps
     * each DownloadState to one of its calls.
     */
    private val d2pController: PlayerControls by inject()

    /**
     * Main screen state. Nearly every getter and action casts its current value, so before a
     * success state is posted they return null and the actions do nothing. postValue hands the
     * value to the main thread later, so reading value right after a post can still return the old
     * state.
     */
    private val mutableState = MutableLiveData<DataState>()
    val state: LiveData<DataState> = mutableState

    private val mutableNavigationState = MutableLiveData<ActionState>()
    val navigationState: LiveData<ActionState> = mutableNavigationState

    /**
     * Single-item download updates and download dialogs: action dialog, dismiss, ready, idle and
     * root error.
     */
    private val mutableD2pState = MutableLiveData<D2PViewState>()
    val d2pState: LiveData<D2PViewState> = mutableD2pState

    /**
     * Bulk download updates from receiveD2PItems, kept apart from d2pState so that list refreshes
     * and dialog states do not overwrite each other.
     */
    private val mutableD2pItemsState = MutableLiveData<D2PViewState>()
    val d2pItemsState: LiveData<D2PViewState> = mutableD2pItemsState

    /**
     * Purchase dialog flow. Most cancel and dismiss callbacks return it to PurchaseIdleState.
     */
    internal val mutablePurchaseState = MutableLiveData<PurchaseViewState>()
    val purchaseState: LiveData<PurchaseViewState> = mutablePurchaseState

    private val mutableSend2TvState = MutableLiveData<Send2TVState>()
    val send2TvState: LiveData<Send2TVState> = mutableSend2TvState

    /**
     * Item waiting for the pin check before its download starts. It is replaced on each
     * onDownloadItem call and is not cleared afterwards.
     */
    private var currentPlayable: Option<VodPlayableItem> = Option.empty()
    /**
     * Purchase chosen by onPurchaseMovie or the season and episode selectors. Confirm, retry and
     * price selection read it, and the dismiss callbacks leave it set.
     */
    private var currentPurchase: Option<PurchaseItem> = Option.empty()

    private val analytics: ScreenEventListener by inject()

    /**
     * Both loads are launched at once. setStateLiteSuccess posts only while state is still null,
     * so a light result cannot replace a full result or an error already in place. The guard
     * matters because EventBus throws when the same subscriber registers twice.
     */
    init {
        log("[$TAG.init] $contentId downloadedItems = ${d2pController.getItems().size}")
        loadLiteDetail()
        loadDetail()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters before the view model goes away so that EventBus stops delivering download and
     * cast events to it.
     */
    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }

    /**
     * EventBus calls this on a background thread for each single download update. The id check is
     * needed because the update can belong to any downloaded title. downloadInfo is written onto
     * the playable objects held inside the current DataState, so that state changes in place. In
     * series state, an item that is both the relevant episode and in the episode list is posted
     * twice.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveD2PItem(item: VodPlayableItem) {
        log("[$TAG.receiveD2PItem]: receiveD2PItem: ${item.title} -- ${item.downloadInfo?.trackId} ${item.downloadInfo?.progress}")
        when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                getMoviePlayable()?.let {
                    log("[$TAG.receiveD2PItem] Movie...")
                    if (it.id == item.id) {
                        it.downloadInfo = item.downloadInfo
                        mutableD2pState.postValue(D2PViewState.UpdateD2PMovieState(it))
                    }
                }
            }
            is DataState.SuccessSeriesDataState -> {
                getRelevantEpisodePlayable()?.let {
                    log("[$TAG.receiveD2PItem] Relevant episode...")
                    if (it.id == item.id) {
                        it.downloadInfo = item.downloadInfo
                        mutableD2pState.postValue(
                            D2PViewState.UpdateD2PRelevantEpisodeState(
                                it,
                                getRelevantSeasonNumber()
                            )
                        )
                    }
                }
                // The list lookup parses each episode's pid and compares it to the update's id,
                // independently of the relevant-episode check above.
                findEpisodePlayableById(item.id)?.let {
                    log("[$TAG.receiveD2PItem] Episode ${it.id}...")
                    it.downloadInfo = item.downloadInfo
                    mutableD2pState.postValue(D2PViewState.UpdateD2PEpisodeState(it, getRelevantSeasonNumber()))
                }
            }
            else -> {
                logWarning("[$TAG.receiveD2PItem] Do nothing...")
            }
        }
    }

    /**
     * Bulk update. In movie state the movie is posted even when the list does not contain it,
     * keeping its old download info. In series state the whole list goes out with the relevant
     * episode, or with null when the state has no relevant episode, such as a season without
     * episodes.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveD2PItems(items: List<VodPlayableItem>) {
        log("[$TAG.receiveD2PItems]: receiveD2PItems: ${items.size}")
        when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                getMoviePlayable()?.let {
                    val item = items.find { item -> item.id == it.id }
                    item?.let { updatedItem ->
                        log("[$TAG.receiveD2PItems] Movie...")
                        it.downloadInfo = updatedItem.downloadInfo
                    }
                    mutableD2pItemsState.postValue(D2PViewState.UpdateD2PMovieState(it))
                }
            }
            is DataState.SuccessSeriesDataState -> {
                getRelevantEpisodePlayable()?.let {
                    val item = items.find { item -> item.id == it.id }
                    item?.let { updatedItem ->
                        log("[$TAG.receiveD2PItems] Relevant episode...")
                        it.downloadInfo = updatedItem.downloadInfo
                    }
                    mutableD2pItemsState.postValue(D2PViewState.UpdateD2PEpisodeListState(items, it))
                } ?: run {
                    log("[$TAG.receiveD2PItems] List of episodes...")
                    mutableD2pItemsState.postValue(D2PViewState.UpdateD2PEpisodeListState(items, null))
                }
            }
            else -> {
                logWarning("[$TAG.receiveD2PItems] Do nothing...")
            }
        }
    }

    /**
     * A movie plays itself and a series plays its relevant episode, both as MediaType.MOVIE.
     * Before a success state nothing happens.
     */
    fun onPlay() {
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.onPlay] Movie...")
                getMoviePlayable()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.onPlay] Relevant episode...")
                getRelevantEpisodePlayable()
            }
            else -> {
                null
            }
        }
        item?.let {
            playWithType(MediaType.MOVIE, it)
        }
    }

    /**
     * For a series the trailer comes from the relevant season's playable item rather than from the
     * episode.
     */
    fun onPlayTrailer() {
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.onPlayTrailer] Movie...")
                getMoviePlayable()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.onPlayTrailer] Relevant season...")
                getRelevantSeasonPlayable()
            }
            else -> {
                null
            }
        }
        item?.let {
            playWithType(MediaType.TRAILER, it)
        }
    }

    /**
     * This getter and the ones below cast the current state. Each returns null when the state is
     * of the other kind, is an error or is not set yet. The season number falls back to -1 and the
     * series title to an empty string.
     */
    fun getRelevantSeason(): BFFRelevantSeason? {
        return getSeriesItem()?.relevantSeason
    }

    private fun getRelevantSeasonNumber(): Int {
        return (mutableState.value as? DataState.SuccessSeriesDataState)?.relevantSeasonNumber ?: -1
    }

    fun getRelevantSeasonPlayable(): VodPlayableItem? {
        return (mutableState.value as? DataState.SuccessSeriesDataState)?.relevantSeasonPlayableItem
    }

    fun getSeriesItem(): BFFVoDItem? {
        return (mutableState.value as? DataState.SuccessSeriesDataState)?.seriesItem
    }

    private fun getSeriesTitle(): String {
        return (mutableState.value as? DataState.SuccessSeriesDataState)?.seriesItem?.title ?: ""
    }

    fun getMovie(): BFFVoDItem? {
        return (mutableState.value as? DataState.SuccessMovieDataState)?.movieItem
    }

    fun getMoviePlayable(): VodPlayableItem? {
        return (mutableState.value as? DataState.SuccessMovieDataState)?.playableItem
    }

    fun getRelevantEpisode(): BFFVoDItem? {
        return (mutableState.value as? DataState.SuccessSeriesDataState)?.relevantEpisodeItem
    }

    fun getRelevantEpisodePlayable(): VodPlayableItem? {
        return (mutableState.value as? DataState.SuccessSeriesDataState)?.relevantEpisodePlayableItem
    }

    /**
     * Builds a new Send2TVInfo on each call from the pairing and player objects resolved through
     * Koin. Playing id and media type are filled in only when the player holds content, whose
     * content string is parsed to an id (an absent one is replaced by an empty string before
     * parsing).
     */
    private fun getSend2TvState(): Send2TVInfo {
        val info = Send2TVInfo()
        info.isConnected = get<Send2TVPairing>().isConnected
        val player: Send2TVCustomPlayer = get<Send2TVPlay>()
        info.deviceType = player.deviceType
        when (val send2TvContent = player.send2TVContent) {
            is None -> {
            }
            is Some -> {
                val playerContent = send2TvContent.t
                info.playingContentId = parseId(playerContent.content.getOrElse { "" })
                info.playingMediaType = playerContent.mediaType
            }
        }
        return info
    }

    /**
     * Looks up the downloaded copy whose id equals the parsed pid and returns its download info,
     * or null when the item is not downloaded. setStateSuccess and episodesFor use it to carry
     * download progress into freshly mapped playables.
     */
    private fun getPlayableDetailByPid(pid: String?): DownloadItemInfo? {
        return findPlayableById(parseId(pid))?.downloadInfo
    }

    /**
     * Prefers the copy held by d2pController, which carries current download info, over the one in
     * state. It falls back to the state item when that item is not downloaded, and dismisses when
     * there is no item at all.
     */
    fun onShowD2PActions() {
        log("[$TAG.onShowD2PActions]")
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.onShowD2PActions] Movie...")
                getMoviePlayable()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.onShowD2PActions] Relevant episode...")
                getRelevantEpisodePlayable()
            }
            else -> {
                null
            }
        }
        if (item != null) {
            val action = findPlayableById(item.id) ?: item
            mutableD2pState.postValue(D2PViewState.GoToD2PActionDialogState(action))
        } else {
            mutableD2pState.postValue(D2PViewState.D2PDismissState)
        }
    }

    /**
     * The pid is compared as a string with each episode's bffItem pid, so only series state can
     * find a match.
     */
    fun onShowD2PActionsByPid(pid: String) {
        log("[$TAG.onShowD2PActions] $pid")
        val item = findEpisodePlayable(pid)
        if (item != null) {
            val action = findPlayableById(item.id) ?: item
            mutableD2pState.postValue(D2PViewState.GoToD2PActionDialogState(action))
        } else {
            mutableD2pState.postValue(D2PViewState.D2PDismissState)
        }
    }

    /**
     * A series shares the series item itself, not its relevant episode.
     */
    fun onShare() {
        log("[$TAG.onShare]")
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.onShare] Movie...")
                getMovie()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.onShare] Series...")
                getSeriesItem()
            }
            else -> {
                null
            }
        }
        log("[$TAG.onShare] item: [$item]")
        item?.let {
            shareItem(it)
        }
    }

    /**
     * Null subscriptions only log. An empty list still posts SubscribeActionState.
     */
    fun onSubscribe() {
        log("[$TAG.onSubscribe] ")
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.onSubscribe] Movie...")
                getMovie()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.onSubscribe] Series...")
                getSeriesItem()
            }
            else -> {
                null
            }
        }
        item?.subscriptions?.let { subscription ->
            setStateSubscription(subscription)
        } ?: run {
            log("[$TAG.onSubscribe] There aren't subscriptions!")
        }
    }

    /**
     * The url is resolved inside a coroutine and then opened through AmazonDelegate with the
     * Context resolved from Koin.
     */
    fun onAmazon() {
        log("[$TAG.onAmazon]")
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.onAmazon] Movie...")
                getMovie()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.onAmazon] Series...")
                getSeriesItem()
            }
            else -> {
                null
            }
        }
        item?.let {
            launch {
                AmazonDelegate.openAmazonUrl(get<Context>(), urlUseCase.resolveName(it))
            }
        }
    }

    /**
     * Unlike onShare, a series uses its relevant episode here.
     */
    fun onMileMex() {
        log("[$TAG.onMileMex]")
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.onMileMex] Movie...")
                getMovie()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.onMileMex] Relevant episode...")
                getRelevantEpisode()
            }
            else -> {
                null
            }
        }
        item?.let {
            sendMileMex(it)
        }
    }

    fun onMileMexByPid(pid: String) {
        log("[$TAG.onMileMex]: $pid")
        findEpisodeItem(pid)?.let {
            sendMileMex(it)
        }
    }

    /**
     * Items that AmazonDelegate recognises open its flow with the resolved url. All other items
     * post a MileMexActionState carrying the item's pid.
     */
    fun sendMileMex(item: BFFVoDItem) {
        launch {
            val url = urlUseCase.resolveName(item)
            if (AmazonDelegate.isAmazonContent(item)) {
                AmazonDelegate.showAmazonFlow(get<Context>(), url, false)
            } else {
                val defaultUrl = DeepLinks.buildBffDetailsUrl(item)
                // Falls back to the built url when the use case gives none
                val catchupUrl = if (url.isNullOrEmpty()) defaultUrl else url
                setStateMileMex(item.pid, catchupUrl)
            }
        }
    }

    /**
     * Picks the movie or the relevant episode and passes it to onDownloadItem, which applies the
     * root check and the pin check. Without a success state the download dialog is dismissed.
     */
    fun onDownload() {
        log("[$TAG.onDownload]")
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.onDownload] Movie...")
                getMoviePlayable()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.onDownload] Relevant episode...")
                getRelevantEpisodePlayable()
            }
            else -> {
                null
            }
        }
        if (item != null) {
            log("[$TAG.onDownload] Trying to download $item.pid")
            onDownloadItem(item)
        } else {
            logWarning("[$TAG.onDownload] GeneralErrorState!")
            mutableD2pState.postValue(D2PViewState.D2PDismissState)
        }
    }

    /**
     * Starts a download for the episode whose pid matches exactly and returns nothing. An unknown
     * pid, or a state that is not a series, dismisses the download dialog.
     */
    fun getEpisodeFor(pid: String) {
        val item = findEpisodePlayable(pid)
        if (item != null) {
            log("[$TAG.onDownload] Trying to download $pid")
            onDownloadItem(item)
        } else {
            logWarning("[$TAG.onDownload] The episode $pid doesn't exists => GeneralErrorState!")
            mutableD2pState.postValue(D2PViewState.D2PDismissState)
        }
    }

    /**
     * The flag passed on means the tag is already applied, so tagging passes false and untagging
     * passes true.
     */
    fun tagProduct(tagType: TagType) {
        tagProduct(tagType, false)
    }

    fun untagProduct(tagType: TagType) {
        tagProduct(tagType, true)
    }

    /**
     * currentPurchase is stored before the request so that confirm and retry can reuse it. The
     * add-to-cart event is sent right after the launch, without waiting for createPurchase. A
     * Right result shows the confirmation message, and a Left result shows a retryable error.
     */
    fun onPurchaseMovie(priceItem: PriceItem) {
        log("[$TAG.onPurchaseMovie]")
        val movie = getMovie()
        if (movie != null) {
            currentPurchase = PurchaseItem(movie.id, MovieType.MOVIE, movie.paymentType(), priceItem).toOption()
            launch {
                when (val result = purchaseUseCase.createPurchase(movie, priceItem)) {
                    is Either.Right -> setStatePurchaseCreateSuccess(result.b.productType, result.b.duration)
                    is Either.Left -> mutablePurchaseState.postValue(
                        PurchaseViewState.ErrorRetryPurchaseState(result.a.message)
                    )
                }
            }
            sendPurchaseTVODAddToCartGlobalEvent(movie, priceItem)
        } else {
            logWarning("[$TAG.onPurchaseMovie] There is no movie!!")
        }
    }

    /**
     * When the relevant season has pricings, the user chooses between season and episode via
     * SelectSeasonOrEpisodeViewState. Otherwise the flow goes straight to price selection for the
     * relevant episode.
     */
    fun onPurchaseSeries() {
        log("[$TAG.onPurchaseSeries]")
        val item = getSeriesItem()
        item?.let {
            val season = getRelevantSeason()
            if (season != null && season.pricings != null) {
                onPurchaseEpisodeInfo(it, getRelevantSeason(), getRelevantEpisode())
            } else {
                getRelevantEpisode()?.let { episode ->
                    onPurchaseSeasonOrEpisodeEpisode(episode.id)
                } ?: run {
                    logWarning("[$TAG.onPurchaseSeries] There is no relevant episode!!")
                }
            }
        } ?: run {
            logWarning("[$TAG.onPurchaseSeries] There is no series!!")
        }
    }

    /**
     * The episode id is matched against the parsed pids of the current episodes. The elvis catches
     * a null from any level of the chain, so a missing season or episode also reaches the warning.
     */
    fun onPurchaseSeasonOrEpisodeEpisode(episodeId: Long) {
        log("[$TAG.onPurchaseSeasonOrEpisodeEpisode]")
        getSeriesItem()?.let { series ->
            getRelevantSeason()?.let { season ->
                findEpisodeById(episodeId)?.let { episode ->
                    currentPurchase =
                        PurchaseItem(episode.id, MovieType.EPISODE, episode.paymentType()).toOption()
                    mutablePurchaseState.postValue(
                        PurchaseViewState.SelectPriceForEpisodeViewState(
                            series.title,
                            season.seasonNumber,
                            episode.contentOrder,
                            episode.pricings
                        )
                    )
                }
            }
        } ?: logWarning("[$TAG.onPurchaseSeasonOrEpisodeEpisode] There is no series!")
    }

    /**
     * Same split as onPurchaseSeries, but the pid names the episode. In the branch without season
     * pricings, the relevant episode is used rather than the one named by episodePid.
     */
    fun onPurchaseEpisode(episodePid: String) {
        log("[$TAG.onPurchaseEpisode] $episodePid")
        val item = getSeriesItem()
        item?.let {
            val season = getRelevantSeason()
            if (season != null && season.pricings != null) {
                onPurchaseEpisodeInfo(it, getRelevantSeason(), findEpisodeItem(episodePid))
            } else {
                getRelevantEpisode()?.let { episode ->
                    onPurchaseSeasonOrEpisodeEpisode(episode.id)
                } ?: run {
                    logWarning("[$TAG.onPurchaseEpisode] There is no relevant episode!!")
                }
            }
        } ?: run {
            logWarning("[$TAG.onPurchaseEpisode] There is no series!!")
        }
    }

    /**
     * Stores a season purchase with the season's payment type and asks for a season price. As in
     * the episode variant, a missing season also reaches the warning.
     */
    fun onPurchaseSeasonOrEpisodeSeason() {
        log("[$TAG.onPurchaseSeasonOrEpisodeSeason]")
        getSeriesItem()?.let { series ->
            getRelevantSeason()?.let { season ->
                currentPurchase = PurchaseItem(season.id, MovieType.SEASON, season.paymentType()).toOption()
                mutablePurchaseState.postValue(
                    PurchaseViewState.SelectPriceForSeasonViewState(
                        series.title,
                        season.seasonNumber,
                        season.pricings
                    )
                )
            }
        } ?: logWarning("[$TAG.onPurchaseSeasonOrEpisodeSeason] There is no series!")
    }

    /**
     * Executes the stored purchase with the pin. The payment, success and failure analytics events
     * are built from getMovie, so for a season or episode purchase each of them logs a warning
     * instead. On success the transaction id goes into the event title and the success dialog gets
     * no message.
     */
    fun onPurchaseCreatePositive(pin: String) {
        log("[$TAG.onPurchaseCreatePositive]")
        when (val data = currentPurchase) {
            is None -> {
                logWarning("[$TAG.onPurchaseMovie] There is no valid BFFItem")
            }
            is Some -> {
                val purchase = data.t
                sendAnalyticsPurchasePaymentEvent(purchase.priceItem)
                launch {
                    when (val result = purchaseUseCase.executePurchase(purchase, pin)) {
                        is Either.Right -> {
                            sendPurchaseTVODResultSuccessGlobalEvent(purchase.priceItem, result.b.transactionId)
                            mutablePurchaseState.postValue(PurchaseViewState.SuccessPurchaseState(null))
                        }
                        is Either.Left -> {
                            sendPurchaseTVODResultFailureGlobalEvent(
                                purchase.priceItem,
                                result.a.code,
                                result.a.message
                            )
                            mutablePurchaseState.postValue(
                                PurchaseViewState.ErrorRetryPurchaseState(result.a.message)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads the full detail so the screen shows the new rights, then closes the dialog.
     * currentPurchase is kept.
     */
    fun onPurchaseSuccessPositive() {
        log("[$TAG.onPurchaseSuccessPositive]")
        launch {
            loadDetail()
        }
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseSuccessSubscriptionPositive() {
        log("[$TAG.onPurchaseSuccessPositive]")
        launch {
            loadDetail()
        }
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    /**
     * Retries creation from the stored purchase. Movies go through onPurchaseMovie, with a default
     * PricingModel when no price was stored, which sets currentPurchase again. Seasons and
     * episodes go through onPurchaseSeriesItemPositive with the stored price.
     */
    fun onPurchaseErrorRetryPositive() {
        log("[$TAG.onPurchaseErrorRetryPositive] $currentPurchase")
        when (val data = currentPurchase) {
            is None -> {
                logWarning("[$TAG.onPurchaseErrorRetryPositive] There is no valid currentBFFPurchase")
            }
            is Some -> {
                val purchase = data.t
                if (purchase.movieType == MovieType.MOVIE) {
                    onPurchaseMovie(purchase.priceItem ?: PricingModel())
                } else {
                    onPurchaseSeriesItemPositive(purchase.priceItem)
                }
            }
        }
    }

    /**
     * This callback and the similar ones below only return the purchase flow to PurchaseIdleState.
     * They do not clear currentPurchase, so a later retry still finds it.
     */
    fun onPurchaseCancelled() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseCreateNegative() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onDialogDismissed() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseEpisodeNegative() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseErrorCancel() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseErrorDismiss() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onErrorDismissed() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseRetryCancelled() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseAborted() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPinCancelled() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseSeasonNegative() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    /**
     * Only sends the TVOD init analytics event, and only for a movie.
     */
    fun onPurchaseSelectMovie() {
        sendPurchaseTVODInitGlobalEvent()
    }

    fun onSubscribeDismissed() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    fun onPurchaseSuccessDismiss() {
        mutablePurchaseState.postValue(PurchaseViewState.PurchaseIdleState)
    }

    /**
     * Needs both season and episode, and posts the episode id with the series title, season number
     * and episode content order. Otherwise it only logs.
     */
    fun onPurchaseEpisodeInfo(item: BFFVoDItem, season: BFFRelevantSeason?, episode: BFFVoDItem?) {
        if (season != null && episode != null) {
            mutablePurchaseState.postValue(
                PurchaseViewState.SelectSeasonOrEpisodeViewState(
                    episode.id,
                    item.title,
                    season.seasonNumber,
                    episode.contentOrder
                )
            )
        } else {
            logWarning("[$TAG.onPurchaseEpisode] There is no relevant or episode")
        }
    }

    /**
     * This cast handler and the five below run on the main thread and only rebuild the cast state
     * from the current detail state. The string each builds is not logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastBuffering(event: CastLoadingEvent) {
        val message = "[onCastBuffering]: $event"
        sendSetSend2TvState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastDisconnect(event: CastDisconnectEvent) {
        val message = "[onCastDisconnect]: $event"
        sendSetSend2TvState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastIdle(event: CastIdleEvent) {
        val message = "[onCastIdle]: $event"
        sendSetSend2TvState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastPaused(event: CastPausedEvent) {
        val message = "[onCastPaused]: $event"
        sendSetSend2TvState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastPlaying(event: CastPlayingEvent) {
        val message = "[onCastPlaying]: $event"
        sendSetSend2TvState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastReadyEvent(event: CastConnectedEvent) {
        val message = "[onCastReadyEvent]: $event"
        sendSetSend2TvState()
    }

    /**
     * Runs on Dispatchers.Default, so results reach observers through postValue. The fresh cast
     * info goes only into send2TvState; the DataState keeps the send2tvInfo it was built with.
     * Without a success state nothing is posted.
     */
    fun sendSetSend2TvState() {
        launch(Dispatchers.Default) {
            val send2TvState = getSend2TvState()
            when (mutableState.value) {
                is DataState.SuccessMovieDataState -> {
                    (mutableState.value as? DataState.SuccessMovieDataState)?.let {
                        mutableSend2TvState.postValue(
                            Send2TVState.MovieSend2TVState(
                                it.movieItem,
                                it.playableItem,
                                send2TvState
                            )
                        )
                    }
                }
                is DataState.SuccessSeriesDataState -> {
                    (mutableState.value as? DataState.SuccessSeriesDataState)?.let {
                        mutableSend2TvState.postValue(
                            Send2TVState.SeriesSend2TVState(
                                it.seriesItem,
                                it.relevantEpisodeItem,
                                it.relevantEpisodePlayableItem,
                                it.seasons,
                                it.relevantSeasonPlayableItem,
                                it.episodes,
                                it.relevantSeasonNumber,
                                it.relevantEpisodeNumber,
                                send2TvState
                            )
                        )
                    }
                }
                else -> {
                    logWarning("[$TAG.setSend2TVState] Do nothing...")
                }
            }
        }
    }

    /**
     * Called once a price was chosen for the stored season or episode purchase. The price is saved
     * on the purchase even when null, but a null price starts no request. Season purchases use the
     * relevant season from state. Episode purchases look up purchase.id among the current
     * episodes, so if the state has changed since selection the lookup can fail and nothing
     * happens.
     */
    fun onPurchaseSeriesItemPositive(priceItem: PriceItem?) {
        when (val data = currentPurchase) {
            is None -> {
                logWarning("[$TAG.onPurchaseSeriesItemPositive] There is no valid BFFItem")
            }
            is Some -> {
                val purchase = data.t
                purchase.priceItem = priceItem
                if (priceItem != null) {
                    when (purchase.movieType) {
                        MovieType.SEASON -> {
                            getRelevantSeason()?.let { season ->
                                launch {
                                    when (val result = purchaseUseCase.createSeasonPurchase(season, priceItem)) {
                                        is Either.Right -> setStatePurchaseCreateSuccess(
                                            result.b.productType,
                                            result.b.duration
                                        )
                                        is Either.Left -> mutablePurchaseState.postValue(
                                            PurchaseViewState.ErrorRetryPurchaseState(result.a.message)
                                        )
                                    }
                                }
                            }
                        }
                        MovieType.EPISODE -> {
                            findEpisodeById(purchase.id)?.let { episode ->
                                launch {
                                    when (val result = purchaseUseCase.createEpisodePurchase(episode, priceItem)) {
                                        is Either.Right -> setStatePurchaseCreateSuccess(
                                            result.b.productType,
                                            result.b.duration
                                        )
                                        is Either.Left -> mutablePurchaseState.postValue(
                                            PurchaseViewState.ErrorRetryPurchaseState(result.a.message)
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            logWarning("[$TAG.onPurchaseSeriesItemPositive] NON SEASON, NON EPISODE")
                        }
                    }
                }
            }
        }
    }

    /**
     * Only movie subscriptions are searched. subscriptionId must belong to one of them, since
     * `first` throws NoSuchElementException otherwise. A missing movie or a null list logs the
     * warning.
     */
    fun onSelectSubscription(subscriptionId: Long) {
        getMovie()?.let { movie ->
            movie.subscriptions?.let { subscriptions ->
                val subscription = subscriptions.first { it.id == subscriptionId }
                sendPurchaseSVODInitGlobalEvent(subscription)
            }
        } ?: logWarning("[$TAG.sendPurchaseTVODPaymentGlobalEvent] There is no movie!!")
    }

    /**
     * Loads the detail for the chosen season's id instead of contentId, and the result replaces
     * the whole state. Error analytics for this load still report the constructor's contentId.
     */
    fun updateSeasonInfo(info: SeasonItem) {
        log("[$TAG.updateSeasonInfo] SeasonInfo: $info ")
        launch {
            loadDetail(info.id.toOption())
        }
    }

    /**
     * Full reload of the screen's own content, launched so that callers need no coroutine.
     */
    fun loadDetail() {
        launch {
            loadDetail(contentId)
        }
    }

    /**
     * Light load of the screen's own content, started in init next to the full load.
     */
    fun loadLiteDetail() {
        launch {
            loadLiteDetail(contentId)
        }
    }

    /**
     * A None id, or an id of 0 or less, posts an error state without any analytics; for example,
     * Some(0) gives ErrorInputData. Otherwise the start event is sent and its time recorded before
     * fetching.
     */
    suspend fun loadDetail(contentId: Option<Long>) {
        log("[$TAG.loadDetail] $contentId")
        when (contentId) {
            is None -> {
                setStateError(ErrorInputData("There is no contentId"))
            }
            is Some -> {
                val id = contentId.t
                if (id <= 0L) {
                    setStateError(ErrorInputData("There is no valid contentId"))
                    return
                }
                log("[$TAG.loadDetail] $id -> getDetailUseCase...")
                sendAnalyticsStartEvent(id)
                when (val result = detailUseCase.fetchVodItem(id)) {
                    is Either.Right -> {
                        setStateSuccess(result.b)
                    }
                    is Either.Left -> {
                        setStateError(result.a)
                    }
                }
            }
        }
    }

    /**
     * Unlike loadDetail, there is no check for positive ids. A None id still posts an error state,
     * but a failed fetch is only logged, leaving any state from the full load untouched.
     */
    suspend fun loadLiteDetail(contentId: Option<Long>) {
        log("[$TAG.loadLiteDetail] $contentId")
        when (contentId) {
            is None -> {
                setStateError(ErrorInputData("There is no contentId"))
            }
            is Some -> {
                val id = contentId.t
                log("[$TAG.loadLiteDetail] $contentId -> getLiteDetailUseCase...")
                when (val result = liteDetailUseCase.loadVodItem(id)) {
                    is Either.Right -> {
                        setStateLiteSuccess(result.b)
                    }
                    is Either.Left -> {
                        setLiteStateError(result.a)
                    }
                }
            }
        }
    }

    /**
     * The steps run in order inside one coroutine: handle is awaited, then download info with this
     * screen's trackId and uxReference replaces any previous info, then the item is added to
     * d2pController.
     */
    private fun downloadItem(item: VodPlayableItem) {
        launch {
            playableUseCase.handle(item)
            item.downloadInfo = DownloadItemInfo(trackId, uxReference)
            d2pController.onAdd(item)
        }
    }

    /**
     * Tags the movie or the series itself, never an episode. Before a success state nothing
     * happens.
     */
    fun tagProduct(tagType: TagType, tagApplied: Boolean) {
        val item = when (mutableState.value) {
            is DataState.SuccessMovieDataState -> {
                log("[$TAG.tagProduct] Movie...")
                getMovie()
            }
            is DataState.SuccessSeriesDataState -> {
                log("[$TAG.tagProduct] Series...")
                getSeriesItem()
            }
            else -> {
                null
            }
        }
        log("[$TAG.tagProduct] item is [$item]")
        item?.let {
            tagItemAsync(it, tagType, tagApplied)
        }
    }

    /**
     * Two result types lead to AddToList or RemoveFromList followed by a full reload. Any other
     * result reposts the item as a full success, which sends the success analytics only if
     * startTime is still set.
     */
    fun tagItemAsync(item: BFFVoDItem, tagType: TagType, tagApplied: Boolean) {
        launch {
            when (tagUseCase.filterByTag(item, tagType, tagApplied)) {
                is LongValueState -> {
                    mutableNavigationState.postValue(ActionState.AddToList(item))
                    loadDetail()
                }
                is LongStateValue -> {
                    mutableNavigationState.postValue(ActionState.RemoveFromList(item))
                    loadDetail()
                }
                else -> {
                    setStateSuccess(item)
                }
            }
        }
    }

    /**
     * The Breadcrumb carries this screen's trackId and uxReference to the opened item.
     */
    fun playWithType(mediaType: MediaType, item: VodPlayableItem) {
        CatalogNavigator.openCatalogItem(item, mediaType, Breadcrumb(trackId, uxReference))
    }

    /**
     * Maps the state the user acted on to a controller call. IdleState calls start() and
     * PausedState and QueuedState call stop(), all without an id. DownloadingState plays the
     * episode, CompletedState removes contentId, RemovedState starts contentId, and FailedState
     * only resets the download view.
     */
    fun selectD2PAction(contentId: Long, downloadState: DownloadState) {
        log("[$TAG.selectD2PAction] Item:$contentId Action: $downloadState")
        when (downloadState) {
            DownloadState.IdleState -> {
                d2pController.start()
            }
            DownloadState.PausedState -> {
                d2pController.stop()
            }
            DownloadState.DownloadingState -> {
                playDownloadedEpisode(contentId)
            }
            DownloadState.QueuedState -> {
                d2pController.stop()
            }
            DownloadState.CompletedState -> {
                d2pController.onRemove(contentId)
            }
            DownloadState.RemovedState -> {
                d2pController.onStart(contentId)
            }
            DownloadState.FailedState -> {
                mutableD2pState.postValue(D2PViewState.D2PIdleState)
            }
            else -> {
                log("[$TAG.selectD2PAction] Missing $downloadState")
            }
        }
    }

    /**
     * True when the injected safety flag is false.
     */
    fun isRooted(): Boolean {
        return !isDeviceSafe
    }

    /**
     * A rooted device gets RootErrorState with the security status from Koin and no download.
     * Otherwise the item is kept in currentPlayable and the age rating is checked;
     * pinListener.onResume starts the download.
     */
    fun onDownloadItem(item: VodPlayableItem) {
        if (isRooted()) {
            log("[$TAG.onDownload] It seems that the phone is rooted")
            val securityStatus = get<DeviceSecurityStatus>()
            mutableD2pState.postValue(D2PViewState.RootErrorState(securityStatus))
        } else {
            log("[$TAG.onDownload] ${item.id}")
            currentPlayable = item.toOption()
            // The download starts from the pin listener once the pin is checked
            pinChecker.checkPinRequired(item.ageRating)
        }
    }

    /**
     * If a downloaded copy exists, its downloadInfo (with its path) is copied onto the episode
     * first. Without one, the episode is still played from its own data. Ids are matched against
     * parsed episode pids.
     */
    fun playDownloadedEpisode(id: Long) {
        findEpisodePlayableById(id)?.let { episode ->
            findPlayableById(id)?.let { downloaded ->
                episode.downloadInfo = downloaded.downloadInfo
            }
            playWithType(MediaType.MOVIE, episode)
        }
    }

    /**
     * Parses the pid to the numeric id that playDownloadedEpisode matches against parsed episode
     * pids.
     */
    fun playDownloadedEpisodeByPid(pid: String) {
        playDownloadedEpisode(parseId(pid))
    }

    /**
     * Exact string match on the episode pid. Returns null outside series state or when no episode
     * matches.
     */
    fun findEpisodePlayable(pid: String): VodPlayableItem? {
        val episode = (mutableState.value as? DataState.SuccessSeriesDataState)?.episodes?.find {
            it.bffItem?.pid == pid
        }
        return episode?.playableItem
    }

    /**
     * Compares parseId of each episode pid with the id, so it finds the same episode a download id
     * refers to. Returns null outside series state.
     */
    fun findEpisodePlayableById(id: Long): VodPlayableItem? {
        val episode = (mutableState.value as? DataState.SuccessSeriesDataState)?.episodes?.find {
            parseId(it.bffItem?.pid) == id
        }
        return episode?.playableItem
    }

    /**
     * Same match as findEpisodePlayableById, but returns the episode's BFFVoDItem; purchase code
     * uses it to resolve stored episode ids.
     */
    fun findEpisodeById(id: Long): BFFVoDItem? {
        val episode = (mutableState.value as? DataState.SuccessSeriesDataState)?.episodes?.find {
            parseId(it.bffItem?.pid) == id
        }
        return episode?.bffItem
    }

    /**
     * Pid-string variant that returns the BFFVoDItem, used by onPurchaseEpisode and
     * onMileMexByPid.
     */
    fun findEpisodeItem(pid: String): BFFVoDItem? {
        val episode = (mutableState.value as? DataState.SuccessSeriesDataState)?.episodes?.find {
            it.bffItem?.pid == pid
        }
        return episode?.bffItem
    }

    /**
     * First downloaded item with this id, or null when the item is not downloaded. This is the
     * copy that carries current download progress.
     */
    fun findPlayableById(id: Long): VodPlayableItem? {
        return d2pController.getItems().firstOrNull { it.id == id }
    }

    /**
     * The Share navigation state is posted at once; the share use case then runs in a coroutine.
     */
    fun shareItem(item: BFFVoDItem) {
        mutableNavigationState.postValue(ActionState.Share(item))
        launch {
            shareUseCase.handleVodItem(item)
        }
    }

    /**
     * Movie-only payment event with the chosen price. Without a movie, nothing is sent.
     */
    fun sendAnalyticsPurchasePaymentEvent(priceItem: PriceItem?) {
        log("[$TAG.sendAnalyticsPurchasePaymentEvent]")
        val movie = getMovie()
        if (movie != null) {
            analytics.onScreenEvent(TrackingEventBuilder().apply {
                setScreen(ScreenName.PURCHASE_TVOD_PAYMENT)
                setContent(movie, priceItem, null, null)
            }.build())
        } else {
            logWarning("[$TAG.sendPurchaseTVODPaymentGlobalEvent] There is no movie!!")
        }
    }

    /**
     * Movie-only init event with no price.
     */
    fun sendPurchaseTVODInitGlobalEvent() {
        log("[$TAG.sendPurchaseTVODInitGlobalEvent]")
        val movie = getMovie()
        if (movie != null) {
            analytics.onScreenEvent(TrackingEventBuilder().apply {
                setScreen(ScreenName.PURCHASE_TVOD_INIT)
                setContent(movie, null, null, null)
            }.build())
        } else {
            logWarning("[$TAG.sendPurchaseTVODPaymentGlobalEvent] There is no movie!!")
        }
    }

    /**
     * Takes the item directly, so it does not depend on the current state.
     */
    fun sendPurchaseTVODAddToCartGlobalEvent(item: BFFVoDItem, priceItem: PriceItem) {
        log("[$TAG.sendPurchaseTVODAddToCartGlobalEvent]")
        analytics.onScreenEvent(TrackingEventBuilder().apply {
            setScreen(ScreenName.PURCHASE_TVOD_ADD_TO_CART)
            setContent(item, priceItem, null, null)
        }.build())
    }

    /**
     * The transaction id is sent as the event title.
     */
    private fun sendPurchaseTVODResultSuccessGlobalEvent(priceItem: PriceItem?, transactionId: String) {
        log("[$TAG.sendPurchaseTVODResultSuccessGlobalEvent]")
        val movie = getMovie()
        if (movie != null) {
            analytics.onScreenEvent(TrackingEventBuilder().apply {
                setScreen(ScreenName.PURCHASE_TVOD_RESULT_OK)
                setContent(movie, priceItem, null, null)
                setTitle(transactionId)
            }.build())
        } else {
            logWarning("[$TAG.sendPurchaseTVODResultSuccessGlobalEvent] There is no movie!!")
        }
    }

    /**
     * errorCode goes through Kotlin's toString on a nullable, so a null code is sent as the text
     * "null".
     */
    private fun sendPurchaseTVODResultFailureGlobalEvent(
        priceItem: PriceItem?,
        errorCode: Int?,
        errorMessage: String?
    ) {
        log("[$TAG.sendPurchaseTVODResultFailureGlobalEvent]")
        val movie = getMovie()
        if (movie != null) {
            analytics.onScreenEvent(TrackingEventBuilder().apply {
                setScreen(ScreenName.PURCHASE_TVOD_RESULT_KO)
                setContent(movie, priceItem, errorMessage, errorCode.toString())
            }.build())
        } else {
            logWarning("[$TAG.sendPurchaseTVODResultFailureGlobalEvent] There is no movie!!")
        }
    }

    /**
     * Builds the SVOD init event from the subscription alone, with no content.
     */
    fun sendPurchaseSVODInitGlobalEvent(subscription: BFFSubscription) {
        analytics.onScreenEvent(TrackingEventBuilder().apply {
            setScreen(ScreenName.PURCHASE_SVOD_INIT)
            setSubscription(subscription)
        }.build())
    }

    /**
     * Applies a light result only while no state exists. Because isLite is true, it skips the
     * success analytics.
     */
    fun setStateLiteSuccess(item: BFFVoDItem) {
        log("[$TAG.setStateSuccess] BFFVoDItem -> ${item.pid} - ${item.title}")
        if (state.value == null) {
            setStateSuccess(item, true)
        }
    }

    /**
     * Full results send the success analytics before mapping; light results skip them. A movie
     * maps to one playable; a series maps into one of three shapes, depending on whether a
     * relevant season with an episode list exists and whether that list is empty.
     */
    fun setStateSuccess(item: BFFVoDItem, isLite: Boolean = false) {
        log("[$TAG.setStateSuccess] BFFVoDItem -> ${item.pid} - ${item.title}")
        if (!isLite) {
            sendAnalyticsSuccessEvent(item.id, item.requestId)
        }
        // Related items are capped at AppSettings.instance.getDetailRecomNumber() before anything is
        // posted. For example, with a cap of 10, a detail with 25 related items keeps the first
        // 10. The capped copy is used for both movie and series states.
        val detail = item.copy(related = item.related?.take(AppSettings.instance.getDetailRecomNumber()))
        // Cast info is read and the state posted from Dispatchers.Default, hence postValue.
        launch(Dispatchers.Default) {
            val send2tvInfo = getSend2TvState()
            log("[$TAG.setStateSuccess] getSend2TVInfo")
            with(detail) {
                // The movie's playable gets the download info of its downloaded copy, if there is
                // one.
                if (isMovieType()) {
                    log("[$TAG.setStateSuccess] MOVIE -> ${this.pid} - ${this.title}")
                    val playableItem = BffMapper.toVodItem(this, getPlayableDetailByPid(this.pid))
                    log("[$TAG.setStateSuccess] MOVIE -> vodPlayableItem: ${playableItem.id} - ${playableItem.title}")
                    log("[$TAG.setStateSuccess] MOVIE -> postValue...")
                    mutableState.postValue(
                        DataState.SuccessMovieDataState(
                            isLite,
                            this,
                            playableItem,
                            send2tvInfo
                        )
                    )
                } else {
                    log("[$TAG.setStateSuccess] SERIES -> ${this.pid} - ${this.title}")
                    // Without a relevant season, or with null episodes, only the series and its
                    // seasons are posted, with no episode or season playables.
                    val seasonInfo = relevantSeason
                    val episodes = seasonInfo?.episodes
                    if (seasonInfo != null && episodes != null) {
                        val seriesId = this.id
                        // The season number also feeds the season's episode playables as a Long.
                        val relevantSeasonNumber = relevantSeason?.seasonNumber ?: 0
                        val seriesTitle = this.title

                        val relevantSeasonPlayableItem = relevantSeason?.let {
                            BffMapper.toSeasonItem(it, seriesId, seriesTitle)
                        }
                        log("[$TAG.setStateSuccess] SERIES -> relevantSeasonPlayableItem: ${relevantSeasonPlayableItem?.id} ")
                        if (episodes.isNotEmpty()) {
                            // Takes the first episode flagged isRelevant, otherwise the first
                            // episode. For example, [e1, e2 relevant, e3] gives e2, and with no
                            // flag set it gives e1.
                            val relevantBFFEpisode = episodes.find { it.isRelevant } ?: episodes[0]
                            log("[$TAG.setStateSuccess] SERIES -> seriesId[$seriesId] seriesTitle[$seriesTitle]relevantSeasonNumber[$relevantSeasonNumber] ")
                            val downloadInfo = getPlayableDetailByPid(relevantBFFEpisode.pid)
                            val seasonNumber = relevantSeasonNumber.toLong()
                            val relevantEpisodePlayableItem =
                                BffMapper.toVodItem(
                                    relevantBFFEpisode,
                                    downloadInfo,
                                    seriesId,
                                    seasonNumber,
                                    seriesTitle
                                )
                            log("[$TAG.setStateSuccess] SERIES -> relevantEpisodePlayableItem: ${relevantEpisodePlayableItem.id} - ${relevantEpisodePlayableItem.title} - ${relevantBFFEpisode.contentOrder}")
                            log("[$TAG.setStateSuccess] SERIES -> postValue...")
                            mutableState.postValue(
                                DataState.SuccessSeriesDataState(
                                    isLite,
                                    this,
                                    relevantBFFEpisode,
                                    relevantEpisodePlayableItem,
                                    this.seasons.orEmpty(),
                                    relevantSeasonPlayableItem,
                                    episodesFor(
                                        episodes,
                                        seriesId,
                                        seasonNumber,
                                        seriesTitle
                                    ),
                                    relevantSeasonNumber,
                                    relevantBFFEpisode.contentOrder,
                                    send2tvInfo
                                )
                            )
                        } else {
                            log("[$TAG.setStateSuccess] SERIES -> postValue...")
                            // Empty episode list: the season playable and the (empty) episode list
                            // are posted, but no relevant episode fields are set.
                            mutableState.postValue(
                                DataState.SuccessSeriesDataState(
                                    isLite,
                                    this,
                                    seasons = this.seasons.orEmpty(),
                                    relevantSeasonPlayableItem = relevantSeasonPlayableItem,
                                    episodes = episodesFor(
                                        episodes,
                                        seriesId,
                                        relevantSeasonNumber.toLong(),
                                        seriesTitle
                                    ),
                                    relevantEpisodeNumber = relevantSeasonNumber,
                                    send2tvInfo = send2tvInfo
                                )
                            )
                        }
                    } else {
                        mutableState.postValue(
                            DataState.SuccessSeriesDataState(
                                isLite,
                                this,
                                seasons = this.seasons.orEmpty(),
                                send2tvInfo = send2tvInfo
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Keeps the order of the episodes. Each playable gets the download info of its downloaded copy
     * and is stamped with series id, season number and series title, then paired with its source
     * item.
     */
    private fun episodesFor(
        episodes: List<BFFVoDItem>,
        seriesId: Long,
        seasonNumber: Long,
        seriesTitle: String?
    ): List<BFFDetailItem> {
        return episodes.map { episode ->
            val playableItem = BffMapper.toVodItem(episode, getPlayableDetailByPid(episode.pid))
            playableItem.seriesId = seriesId
            playableItem.seasonNumber = seasonNumber
            playableItem.seriesTitle = seriesTitle
            BFFDetailItem(episode, playableItem)
        }
    }

    /**
     * The recorded time marks the start that a later success or error event measures against.
     */
    fun sendAnalyticsStartEvent(id: Long) {
        startTime = GvpConfiguration.getServerTimeMillis()
        AnalyticsTracker.trackVodLoadStart(get<Context>(), true, id, startTime)
    }

    /**
     * Sends only when a start was recorded and the id is positive, then clears startTime, so
     * reloads without a new start send nothing.
     */
    private fun sendAnalyticsSuccessEvent(id: Long, requestId: String?) {
        if (startTime > 0 && id > 0) {
            AnalyticsTracker.trackVodLoadEnd(
                get<Context>(),
                true, id, MovieType.SERIES, requestId, startTime, GvpConfiguration.getServerTimeMillis()
            )
            startTime = 0L
        }
    }

    /**
     * Same guard and reset as the success event. When the event is skipped, only a log line is
     * written.
     */
    fun sendAnalyticsErrorEvent(id: Long, requestId: String) {
        if (startTime > 0 && id > 0) {
            AnalyticsTracker.trackVodLoadError(
                get<Context>(),
                true,
                id,
                requestId,
                startTime,
                GvpConfiguration.getServerTimeMillis()
            )
            startTime = 0L
            return
        }
        log("[$TAG.sendAnalyticsErrorEvent] event not sent! NO startTime or contentId...")
    }

    /**
     * The request id is taken only from ErrorFetchingData, otherwise it is an empty string. The
     * analytics id is the constructor's contentId, or 0 when it is None, and 0 fails the id check
     * so no event is sent.
     */
    fun setStateError(e: Throwable) {
        log("[$TAG.setStateError] Throwable: ${e.message}", Some(e))
        val errorState = DataState.ErrorDataState(e)
        log("[$TAG.setStateError] ErrorDataState: ${errorState.error}")
        val requestId: String = if (errorState.error is ErrorFetchingData) {
            (errorState.error as ErrorFetchingData).requestId
        } else {
            ""
        }
        log("[$TAG.setStateError] sendAnalyticsErrorEvent requestId: $requestId")
        sendAnalyticsErrorEvent(contentId.getOrElse { 0L }, requestId)
        mutableState.postValue(errorState)
    }

    /**
     * Light failures only log and post nothing, so the full load alone decides the error state.
     */
    fun setLiteStateError(e: Throwable) {
        logWarning("[$TAG.setLiteStateError] Throwable: ${e.message}")
    }

    /**
     * An empty list is posted as it is.
     */
    fun setStateSubscription(subscriptions: List<SubscriptionItem>) {
        log("[$TAG.setStateSubscription]")
        mutableNavigationState.postValue(ActionState.SubscribeActionState(subscriptions))
    }

    /**
     * The pid travels with the url so the receiver knows which item the link is for.
     */
    private fun setStateMileMex(pid: String?, url: String) {
        log("[$TAG.setStateMileMex] url:$url")
        mutableNavigationState.postValue(ActionState.MileMexActionState(pid, url))
    }

    /**
     * Subscriptions get a fixed message. Any other product formats the duration as given and, for
     * the date, multiplies it by 1000; for example, a duration of 3600 reaches formatDate as
     * 3600000.
     */
    private fun setStatePurchaseCreateSuccess(it: ProductType, duration: Long) {
        log("[$TAG.setStatePurchaseCreateSuccess]")
        val context = get<Context>()
        val message = if (it == ProductType.SUBSCRIPTION) {
            context.getString(R.string.dialog_message_confirm_subscription_purchase)
        } else {
            String.format(
                context.getString(R.string.dialog_message_confirm_purchase) ?: "",
                DeviceUtils.formatDuration(duration),
                DeviceUtils.formatDate(duration * 1_000L)
            )
        }
        mutablePurchaseState.postValue(PurchaseViewState.SuccessPurchaseState(message))
    }


    /**
     * Used by movieLoad to run a purchase item, with the pin already set on it.
     */
    private val productPurchaseUseCase: ItemResolver by inject()
    /**
     * Resolves the text that toast shows.
     */
    private val itemTextResolver: ItemNameResolver by inject()
    /**
     * Invoked as a function before opening a purchase view. Its result decides between the
     * purchase view, a pin request and an error.
     */
    internal val purchaseCheckUseCase: ProviderFunction by inject()

    /**
     * Stored as text and converted with toInt in episodePurchaseLoad. It must hold a whole number,
     * and is "-1" until setParams is called.
     */
    private var seasonNumber: String = "-1"
    internal var seriesName: String = "-1"

    /**
     * Must be called before episodePurchaseLoad, which reads both values. They are not taken from
     * the loaded detail state.
     */
    fun setParams(seasonNumber: String,
                  seriesName: String
    ) {
        this.seasonNumber = seasonNumber
        this.seriesName = seriesName
    }

    /**
     * Permitted opens the movie purchase view with the item's catalog type and price, Blocked asks
     * for a pin, and Failure shows its message.
     */
    fun productPurchaseLoad(item: BFFVoDItem, priceItem: PriceItem) {
        launch {
            when (val result = purchaseCheckUseCase()) {
                is PurchaseCheckResult.Permitted -> mutablePurchaseState.postValue(
                        PurchaseViewState.MoviePurchaseViewState(item.id, item.title, item.catalogItemType(), priceItem)
                )
                is PurchaseCheckResult.Blocked -> mutablePurchaseState.postValue(PurchaseViewState.PinRequiredState)
                is PurchaseCheckResult.Failure -> mutablePurchaseState.postValue(PurchaseViewState.ErrorPurchaseState(result.message))
            }
        }
    }

    /**
     * Same check as productPurchaseLoad, but the view takes the seriesName and seasonNumber set by
     * setParams and the item's content order.
     */
    fun episodePurchaseLoad(item: BFFVoDItem, priceItem: PriceItem) {
        launch {
            when (val result = purchaseCheckUseCase()) {
                is PurchaseCheckResult.Permitted -> mutablePurchaseState.postValue(
                        PurchaseViewState.EpisodePurchaseViewState(item.id, seriesName, seasonNumber.toInt(), item.contentOrder,
                                CatalogItemType.EPISODE, priceItem)
                )
                is PurchaseCheckResult.Blocked -> mutablePurchaseState.postValue(PurchaseViewState.PinRequiredState)
                is PurchaseCheckResult.Failure -> mutablePurchaseState.postValue(PurchaseViewState.ErrorPurchaseState(result.message))
            }
        }
    }

    /**
     * The pin is written onto the purchase item before the request. Retryable errors, final errors
     * and dismissal each map to their own purchase state.
     */
    fun movieLoad(productItem: PurchaseItem, pin: String?) {
        launch {
            productItem.pin = pin
            when (val result = productPurchaseUseCase(productItem)) {
                is LongIdTitleItem -> {
                    onPurchaseResult(ProductType.fromMovieType(productItem.movieType), result.timeMillis)
                    onPurchaseResult(productItem.id, result.description)
                }
                is NumberedLabelItem -> {
                    mutablePurchaseState.postValue(PurchaseViewState.ErrorRetryPurchaseState(result.name))
                    onPurchaseResult(productItem.id, result.id, result.name)
                }
                is NumberedTitleItem -> {
                    mutablePurchaseState.postValue(PurchaseViewState.ErrorPurchaseState(result.name))
                    onPurchaseResult(productItem.id, result.id, result.name)
                }
                is NumberedNameItem -> {
                    mutablePurchaseState.postValue(PurchaseViewState.PurchaseDismissState)
                    onPurchaseResult(productItem.id, result.id, result.name)
                }
            }
        }
    }

    /**
     * Resolves the text in a coroutine and shows it with the Context from Koin.
     */
    fun toast(item: BFFVoDItem) {
        launch {
            val text = itemTextResolver.resolveName(item)
            DeviceUtils.showToast(text, get<Context>())
        }
    }

    private fun onPurchaseResult(productType: ProductType, price: Any?) {
    }

    private fun onPurchaseResult(contentId: Any?, transactionId: Any?) {
    }

    private fun onPurchaseResult(contentId: Any?, code: Any?, message: String?) {
    }
}
