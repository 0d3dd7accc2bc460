/*
 * A view model for an assistant screen that keeps one MediatorLiveData of UiState. Speech results
 * and suspend use cases started with launch all feed that state. At start it either posts an Empty
 * selection or loads the user. Once the user arrives it stores auraId and firstName and fetches by
 * key. A text query goes through onStateChanged, which posts Focused, stores the request in
 * currentState and fetches the session, then hands a built request to requestListener. That
 * listener's callbacks (onAttachments, onState, onProgress) act only while the state is still
 * Focused. The catalog methods post Busy, build a Breadcrumb with createTrackingEvent and hand the
 * item to a navigator.
 */
package app.aura.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.melvero.mca.aura.model.Attachment
import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.aura.model.type.ModalityType
import com.melvero.mca.aura.model.ui.UIAuraRequestType
import com.melvero.mca.aura.model.ui.UIScreen
import com.melvero.mca.go.common.widgets.layouts.LiveCoverLayout
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType

import api.callback.ItemListener
import api.callback.RequestListener2
import api.status.HttpStatus

import app.activation.ui.AmazonDelegate
import app.aura.api.GvpSession
import app.aura.usecase.CatalogItemLabeler
import app.aura.usecase.CatalogItemMapper
import app.aura.usecase.KoinUseCase
import app.aura.usecase.ScheduleFetcher
import app.aura.usecase.ScheduleSource
import analytics.Breadcrumb
import app.analytics.model2.TrackingEvent
import analytics2.AnalyticsTracker
import app.catalog.DeepLinks
import app.live.channels.LiveChannelRepository
import app.gvp.error.GvpError
import app.content.state.ActionRequest
import app.content.state.AudioContent
import app.content.state.ContentStatus
import app.content.state.ImageContent
import app.content.state.LoadState
import app.content.state.ScreenAction
import app.content.state.UiState
import app.d2p.events.BaseNavigator
import app.d2p.events.CatalogNavigator
import app.d2p.events.ContentNavigator
import app.data.async.source.ItemFetcher
import app.init.manage.schedule.ScheduleSource as LivePlaybackLauncher
import app.live.playable.PlaybackRequestBuilder
import app.model.vod.VodPlayableItem
import app.resume.listeners.UserListener
import app.speech.AuraRequestBuilder
import app.speech.SpeechInput
import app.ui.base.BaseViewModel
import app.user.content.UserStore

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class AuraViewModel():BaseViewModel(), ItemListener, KoinComponent{

    /**
     * Koin resolves these lazily on first access, but the init block touches speechInput and
     * requestListener, so those two are resolved during construction.
     */
    val speechInput: SpeechInput by inject()
    val itemFetcher: ItemFetcher by inject()
    val koinUseCase : KoinUseCase by inject()
    val scheduleSource: ScheduleSource by inject()
    val catalogItemMapper: CatalogItemMapper by inject()
    private val catalogItemLabeler: CatalogItemLabeler by inject()
    val scheduleFetcher : ScheduleFetcher by inject()
    val requestListener: RequestListener2 by inject()
    val auraRequestBuilder: AuraRequestBuilder by inject()

    /**
     * A blank auraId means no user id has been loaded; onSendClicked and onMessageSubmit branch on
     * this.
     */
    var auraId = ""
    var firstName = ""

    companion object {
        val logTag = AuraViewModel::class.java.simpleName
    }

     /**
      * Only this class writes the state; observers get the read-only liveState view below.
      */
     private val stateLiveData = MediatorLiveData<UiState>()

     val liveState: LiveData<UiState> = stateLiveData

   /**
    * Assigned only by onStateChanged (a Filter) or onClose3 (Reset); handleLoadResult,
    * onAttachments and onProgress read it and rely on one of these having run.
    */
   private lateinit var currentState : ActionRequest

   /**
    * Blocks a second Refresh action while the mic is off; only onStartPlayback and onResumeCleanup
    * clear it.
    */
   private var pendingRequest = false
   /**
    * Rights from the last UserSession, cached so onAttachments can attach them to Loaded states.
    */
   private var userRights: List<UserRight>? = null

    /**
     * Order matters: speech results are routed through dispatchStateInternal, this object is
     * registered for request callbacks, and only then does init() track the open and post or load.
     * MediatorLiveData observes its sources only while it has an active observer.
     */
    init {
        stateLiveData.addSource(speechInput.results, ::dispatchStateInternal)
        requestListener.onItemAction(this)
        init();
    }

    /**
     * Stops speech and runs onClose3, which tracks the close and sends a Reset (default) request.
     */
    override fun onCleared() {
        super.onCleared()
        stopPlayback()
        onClose3()
    }

    val cacheSource: LivePlaybackLauncher by inject()

    fun showConnectionError() {
        postState(UiState.Selected(LoadState.Failure));
    }

    /**
     * Focused and Queued states are kept as they are; any other state becomes Queued with an
     * Unknown status.
     */
    fun onStartPlayback() {
        stopPlayback()
        pendingRequest = false
        if (stateLiveData.value !is UiState.Focused && stateLiveData.value !is UiState.Queued)
            postState(UiState.Queued(ContentStatus.Unknown))
    }

    /**
     * A Focused state survives; anything else stops speech and becomes Stopped.
     */
    fun onResumeCleanup() {
        pendingRequest = false
        if (stateLiveData.value !is UiState.Focused) {
            stopPlayback();
            postState(UiState.Stopped);
        }
    }

    /**
     * From Initial it posts Flags (privacy policy present, auraId blank). For example, policy "p"
     * and auraId "" give Flags(true, true). From Flags or Message2 it submits; every other state
     * is ignored.
     */
    fun onSendClicked() {
        when (stateLiveData.value) {
            is UiState.Initial -> {
                postState(UiState.Flags(GvpSession.instance.getAuraPrivacyPolicy().isNullOrEmpty() == false, auraId.isBlank()));
            }
            is UiState.Flags,
            is UiState.Message2 -> {
                onMessageSubmit()
            }
            else -> {}
        }
    }

    fun sendTextRequest() {
        launch {
            val uiState = koinUseCase.invoke()
            dispatchStateInternal(uiState)
        }
    }

     fun textRequest () {
        launch {
            val uiState =scheduleFetcher.invoke ()
            dispatchStateInternal(uiState)
        }
    }


    /**
     * Reset must be set before handleLoadResult so that the session result is routed to
     * sendDefaultRequest.
     */
    fun onClose3 () {
        AnalyticsTracker.trackEventTypeOnly(get<Context>(), TrackingEvent.BROWSE_AURA_CLOSE);
        currentState = ActionRequest.Reset
        handleLoadResult();
    }
    /**
     * Fetches the user, marks the first use and dispatches the resulting state.
     */
    fun getAuraResult() {

        launch {
            val uiState = scheduleFetcher.fetchUserAndMarkFtu()
            dispatchStateInternal(uiState)
        }
    }

    private fun init() {
        AnalyticsTracker.trackEventTypeOnly(get<Context>(), TrackingEvent.BROWSE_AURA_OPEN)
        // Without both the Aura API key and token URL, the user is never loaded and the Empty
        // state is shown.
        if (GvpSession.instance.getAuraApiKey().isNullOrEmpty() || GvpSession.instance.getAuraTokenUrl().isNullOrEmpty()) {
            postState(UiState.Selected(LoadState.Empty))
        }else {
            loadUser()
        }
    }

    /**
     * A missing privacy policy gives a Message2 with an empty string.
     */
    fun showFinalText(){
        postState(UiState.Message2(GvpSession.instance.getAuraPrivacyPolicy().orEmpty()))
    }

    /**
     * While Focused on a Skip request it stops listening and posts Back. In any other non-Focused
     * state it starts listening. A Focused state with another request does nothing.
     */
    fun handleVoice() {
        val s = stateLiveData.value
        if (s is UiState.Focused && s.request is ActionRequest.Skip) {
            speechInput.stop()
            postState(UiState.ActionTrigger(ScreenAction.Back))
        }else if (s !is UiState.Focused) {
            speechInput.start()
        }
    }

    /**
     * With no auraId it posts Blank and starts two scheduleFetcher calls, each dispatching its own
     * result in whatever order they complete. Otherwise it uses koinUseCase.
     */
    fun onMessageSubmit(){
        if (auraId.isBlank()){
            postState(UiState.Blank);
            loadInitialState()
            textRequest()
        }else {
            sendTextRequest()
        }
    }


    private fun loadInitialState() {

        launch {
            val uiState = scheduleFetcher.invoke()
            dispatchStateInternal(uiState)
        }

    }
    fun stopPlayback() {
        speechInput.stop()
    }


    /**
     * Fetches with the current auraId, which is still empty if the user was null or failed to
     * load.
     */
    private fun sendText(){
        launch {
            val uiState = itemFetcher.fetchByKey(auraId)
            dispatchStateInternal(uiState)
        }
    }

    /**
     * Any result that is not a UserSession is dropped. For a session, rights are cached first,
     * then currentState decides between a query request (Filter) and a default request (Reset).
     * Null subscription or rights lists are sent as empty lists.
     */
    private fun handleLoadResult(){
        launch {
            val uiState = scheduleSource.invoke()
            if (uiState is UiState.UserSession) {
                userRights = uiState.rights
                when (val state = currentState) {
                    is ActionRequest.Filter -> sendRequest(
                        state.query,
                        state.requestType,
                        uiState.user,
                        uiState.subscriptions.orEmpty(),
                        uiState.rights.orEmpty()
                    )
                    is ActionRequest.Reset -> sendDefaultRequest(
                        uiState.user,
                        uiState.subscriptions.orEmpty(),
                        uiState.rights.orEmpty()
                    )
                    else -> {}
                }
            }

        }

    }


    /**
     * Both outcomes end in sendText, so the key fetch runs even on error; a null user leaves
     * auraId and firstName unchanged.
     */
    private fun loadUser() {
        getKoin().get<UserStore>().addListener(object: UserListener{

            override fun onUserLoaded(user: User?) {

                val message = "[onGetUserSuccess] $user"
                if (user !=null) {
                    auraId = user.auraId
                    firstName = user.firstName
                }
                sendText();

            }

            override fun onError(e: GvpError) {
                sendText();

            }
        })
    }


    /**
     * Marks the view as busy and opens the item once its label is resolved.
     */
    fun playItem(item: QuadezoGenericCatalogItem) {
        this.postState(UiState.Busy);
        launch {
            val label = catalogItemLabeler.labelCatalogItem(item)
            playResolved(item, label)
        }
    }

    /**
     * Runs on the main dispatcher because it navigates and shows UI. Amazon items go to the Amazon
     * flow with the label. Other items show a message keyed by the label, or by the details URL
     * when the label is empty. The item must also be a VoDItem, or the cast throws.
     */
    suspend fun playResolved(item: QuadezoGenericCatalogItem, label: String) {
        withContext(Dispatchers.Main) {
            when {
                AmazonDelegate.isAmazonContent(item) -> AmazonDelegate.showAmazonFlow(
                    get(),
                    label,
                    false
                )
                else -> {
                    val messageKey = if (label.isNotEmpty())
                        label
                    else
                        DeepLinks.buildDetailsUrl(item)
                    BaseNavigator.showMessage(messageKey)
                    AnalyticsTracker.trackCatchupDetail(
                        get<Context>(),
                        item as VoDItem
                    )
                }
            }
        }
    }

    /**
     * The mapped content type picks the path. ImageContent plays its source as a movie.
     * AudioContent opens the detail for Amazon items and otherwise resolves a label through
     * playItem. Anything else opens the VoD detail.
     */
    fun resolveAndPlay(item: QuadezoGenericCatalogItem, position: Int) {
        launch {
            val item2 = catalogItemMapper.mapCatalogItem(item)
            when (item2) {
                is ImageContent -> {
                    playMovie(item2.source, MediaType.MOVIE, item.trackID, item.uxReference);
                }
                is AudioContent -> {
                    if(AmazonDelegate.isAmazonContent(item)){
                        openVodDetail(item, item.trackID, item.uxReference,  position)
                    }else {
                        playItem(item)
                    }
                }
                else -> {
                    openVodDetail(item, item.trackID, item.uxReference, position)
                }
            }
        }
    }

    /**
     * Subscription ids get a "SUB" prefix (id 42 becomes "SUB42") and rights become their catalog
     * PIDs as strings. The screen is empty and the last list is empty.
     */
    private fun sendRequest(query: String, requestType : UIAuraRequestType, user : User?, subscriptions : List<Subscription>, rights : List<UserRight>){
        requestListener.onRequestFor(
            query,
            auraRequestBuilder.buildDataRequest(
                requestType,
                UIScreen("", emptyList()),
                RequestModalities.toModalityType(requestType),
                user,
                subscriptions.map { "SUB" + it.id },
                rights.map { it.catalogItemPid.toString() },
                listOf()
            )
        )
    }

   /**
    * Same payload as sendRequest, but with a fixed TEXT type and modality and no query, and it
    * goes through onRequest.
    */
   private fun sendDefaultRequest(user : User?, subscriptions : List<Subscription>, rights : List<UserRight>){
        requestListener.onRequest(
            auraRequestBuilder.buildDataRequest(
                UIAuraRequestType.TEXT,
                UIScreen("", emptyList()),
                ModalityType.TEXT,
                user,
                subscriptions.map { "SUB" + it.id },
                rights.map { it.catalogItemPid.toString() },
                listOf()
            )
        )
    }




    /* Aura Listener */
    override fun onAttachments(title: String, attachments: List<Attachment>, eventHandled : Boolean) {
        val message = "[conversationAnswer] $title attachments: $attachments"
        // Answers are ignored unless the screen is still Focused; currentState is cast to Filter
        // to recover the query.
        if (stateLiveData.value is UiState.Focused) {
            val action = currentState as ActionRequest.Filter
            val query = action.query
            // Only the first attachment is used. If its content is not AuraCustomData, nothing is
            // posted. With no attachments, a Loaded state with null data is posted.
            val att  = attachments.firstOrNull()
            if (att != null) {
                val data = att.content
                (data as? AuraCustomData)?.let{auraData ->
                    this.postState(UiState.Loaded(query, title, auraData, userRights,
                        eventHandled))
                } ?: run {
                    val unknownMessage = "[conversationAnswer] content: $data unknown"
                }
            }else {
                this.postState(UiState.Loaded(query, title, null, userRights, eventHandled))
            }
        }

    }

    /**
     * Only acts while Focused. Forbidden is ignored, unauthorized or payment-required gives Empty,
     * and any other code gives Ready.
     */
    override fun onState(text: String, code: Int) {
        val message = "[conversationError] $text $code"
        if (stateLiveData.value is UiState.Focused) {
            if (code !=HttpStatus.forbidden) {
                if (code == HttpStatus.unauthorized || code == HttpStatus.paymentRequired) {
                    postState(UiState.Selected(LoadState.Empty));
                }else {
                    postState(UiState.Selected(LoadState.Ready));
                }
            }
        }
    }

    /**
     * Any value other than HttpStatus.forbidden posts Failure, unless the current request is a
     * Reset.
     */
    override fun onProgress(progress: Int) {
        if (currentState !is ActionRequest.Reset && progress != HttpStatus.forbidden) {
            this.postState(UiState.Selected(LoadState.Failure));
        }
    }

    override fun onFinish() {
        return
    }

    override fun onClose() {
        return
    }

    /**
     * postValue can be called from any thread. If several values are posted before the main thread
     * runs, observers see only the last one.
     */
    private fun postState(s : UiState) {
        stateLiveData.postValue(s)
    }




    /**
     * Posts the state and reacts to it.
     */
    private fun dispatchStateInternal(state: UiState) {
        postState(state)

        // After posting, a Focused state triggers its request. Selected stops speech. Dismissed
        // logs the stored name and id and goes Back. TitlePair logs its own pair and posts Close.
        when (state) {
            is UiState.Focused -> {
                onStateChanged(state.request)
            }
            is UiState.Selected -> {
                stopPlayback()
            }
            is UiState.Dismissed -> {
                this.logEvent(firstName, auraId);
                showListening(false);
            }
            is UiState.TitlePair -> {
                this.logEvent(state.first, state.second);
                showListening(true);
            }
            else -> {}
        }
    }

    fun logEvent(name: String, auraKey: String) {
        requestListener.onMessage(name, auraKey);
    }


    /**
     * Opens a catalog entry as live schedule, series detail or resolved item.
     */
    fun playCatalogEntry(item: QuadezoGenericCatalogItem, position: Int) {
        // Live items take the schedule path, series open the VoD detail, and all others are
        // resolved through the catalog mapper.
        if (item.isLive) {
            playLiveSchedule(item.toModel(), item.trackID, item.uxReference, position);
        } else {
            if (item.movieType == MovieType.SERIES) {
                openVodDetail(item, item.trackID, item.uxReference, position);
            } else {
                resolveAndPlay(item, position);
            }
        }
    }

    /**
     * Posts the selected catalog item and tracks the selection.
     */
    fun playCatalogItem(item: QuadezoGenericCatalogItem, position: Int) {
        // Live items are posted as CatalogDetail and others as CatalogSelection; getRequestedIndex
        // later reads the position from either.
        this.postState(if (item.isLive) UiState.CatalogDetail(item, position) else UiState.CatalogSelection(item, position));

        AnalyticsTracker.trackAuraActions(
            get<Context>(),
            item
        )
    }

    /**
     * true posts Close and false posts Back.
     */
    fun showListening(active : Boolean) {
        if (active) {
            postState(UiState.ActionTrigger(ScreenAction.Close));
        }else {
            postState(UiState.ActionTrigger(ScreenAction.Back));
        }
    }

    /* Screen Updates */

    fun showIdleState() {
        postState(UiState.Cleared)
    }

    /**
     * Turning the mic on defers to handleVoice. Turning it off posts Refresh only once until
     * pendingRequest is cleared.
     */
    fun setMicActive(active : Boolean) {
        if (active) {
            handleVoice();
        }else {
            if (!pendingRequest) {
                pendingRequest = true;
                postState(UiState.ActionTrigger(ScreenAction.Refresh));
            }
        }
    }

    /**
     * Empty queries are ignored; others become a TEXT Filter request.
     */
    fun submitText(query : String) {
        if (query.count() > 0) {
            onStateChanged(ActionRequest.Filter(query, UIAuraRequestType.TEXT))
        }
    }

    /**
     * Speech stops, Focused(Submit) is posted, and the action is stored before handleLoadResult,
     * which reads currentState after its suspend call. Actions other than Filter are ignored.
     */
    private fun onStateChanged(action: ActionRequest){
        when (action) {
            is ActionRequest.Filter -> {
                stopPlayback()
                val message = "RESULT: ${action.query}"
                this.postState(UiState.Focused(ActionRequest.Submit(action.query)))
                currentState = action
                this.handleLoadResult();
            }
            else -> {}
        }
    }

    /**
     * Playback starts only for a subscribed, playable channel whose program is ON_NOW. Every other
     * case opens the schedule detail.
     */
    fun playLiveSchedule(liveSchedule: LiveSchedule, trackId: String, uxReference: String, position: Int) {
        val channelMode = LiveCoverLayout.getChannelMode(liveSchedule.channelId)

        if (channelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE) {
            when (liveSchedule.airingState) {
                LiveSchedule.LiveProgramAiringState.ON_NOW -> {
                    val liveChannel : LiveChannel? = get<LiveChannelRepository>().selectLiveChannelById(liveSchedule.channelId)
                    playLiveChannel(liveChannel, liveSchedule, trackId, uxReference, null, position)
                }
                LiveSchedule.LiveProgramAiringState.UPCOMING,
                LiveSchedule.LiveProgramAiringState.JUST_AIRED -> playScheduleDetail(liveSchedule, trackId, uxReference, position)
                else -> playScheduleDetail(liveSchedule, trackId, uxReference, position)
            }
        } else {
            playScheduleDetail(liveSchedule, trackId, uxReference, position)
        }
    }

    /**
     * With a channel, it builds a playback request and loads it through cacheSource. With no
     * channel, it falls back to the item's schedule detail. If both are null, only Busy is posted.
     */
    fun playLiveChannel(chan : LiveChannel?, liveSchedule: LiveSchedule?, trackId: String?, uxReference: String?, item:QuadezoGenericCatalogItem? = null, position: Int = -1) {
        this.postState(UiState.Busy);
        if (chan != null){
            val breadcrumb = createTrackingEvent(TrackingEvent.BROWSE_LIVEDETAIL_PLAY_AURA, trackId,
                    uxReference, position)
            launch {
                val prepareInput = cacheSource;
                val request = PlaybackRequestBuilder().apply {
                    withChannel(chan);
                    withSchedule(liveSchedule);
                    withParams(breadcrumb);
                }
                prepareInput.loadSchedule(request.build(chan.id));
            }

        }else if (item != null){
            playScheduleDetail(item.toModel(), item.trackId, item.uxReference, position);
        }
    }

    fun playMovie(playable: VodPlayableItem, type: MediaType, trackId: String?, uxReference: String?) {
        this.postState(UiState.Busy);
        val breadcrumb = createTrackingEvent(TrackingEvent.BROWSE_DETAIL_PLAY_AURA, trackId,
                uxReference)
        CatalogNavigator.openCatalogItem(playable, type, breadcrumb)
    }

    /**
     * An explicit position wins. Otherwise it is read from the current state: CatalogSelection at
     * 3 gives 3, and any other state gives -1.
     */
    fun playScheduleDetail(liveSchedule: LiveSchedule, trackId: String?, uxReference: String?, integer: Int? = null) {
        val position = integer ?: getRequestedIndex(liveState.value)
        this.postState(UiState.Busy);
        val breadcrumb = createTrackingEvent(TrackingEvent.BROWSE_DETAIL_AURA, trackId,
                uxReference, position)
        ContentNavigator.openScheduleDefault(liveSchedule, breadcrumb)

    }

    fun openVodDetail(item : VoDItem,  trackId: String?, uxReference: String?, integer: Int? = null) {
        val position = integer ?: getRequestedIndex(liveState.value)
        this.postState(UiState.Busy);
        val breadcrumb = createTrackingEvent(TrackingEvent.BROWSE_DETAIL_AURA, trackId,
                uxReference, position)
        ContentNavigator.openVod(item, breadcrumb)
    }
    fun openL7dDetail(item : L7DItem, trackId: String?, uxReference: String?) {
        // Always takes the position from the current state, with no override.
        val position = getRequestedIndex(liveState.value)
        this.postState(UiState.Busy);
        val breadcrumb = createTrackingEvent(TrackingEvent.BROWSE_DETAIL_AURA, trackId,
                uxReference, position)
        ContentNavigator.openLinearItem(item, breadcrumb)

    }

    private fun getRequestedIndex(currentState: UiState?): Int {
        return when(currentState){
            is UiState.CatalogDetail -> currentState.position
            is UiState.CatalogSelection -> currentState.position
            else -> -1
        }
    }

    /**
     * Null trackId, uxReference or index are left out of the breadcrumb; the event type is always
     * set.
     */
    private fun createTrackingEvent(event: TrackingEvent, trackId: String?, uxReference: String?, index : Int? = null): Breadcrumb {
        val builder = Breadcrumb.Builder()
            .apply {
                trackId?.let {
                    this.trackId(it)
                }
                uxReference?.let {
                    this.uxReference(it)
                }
                index?.let {
                    position(it)
                }
                eventType(event)
            }

        return builder.build()
    }



}
