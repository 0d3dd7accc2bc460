/*
 * Runs a queue of video downloads. It keeps an in-memory list of items sorted by created date, a
 * CacheStore copy of them, one current item id, and one session per item in `sources`, built by
 * the SessionFactory. Session callbacks come in through progressListener and move each item from
 * Queued, through track selection, to Waiting or Downloading, then to Downloaded or Failed, after
 * which the next item is started. Network changes from connectionLiveData, together with the geo
 * flag, pause or resume items as PausedByNet, PausedByGeo or PausedByUser, and store previousState
 * so a resume can restore it. While one manifest is being fetched, manifestDownloading and
 * waitingItems hold new items back.
 */
package app.download.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.NetworkInfo
import android.os.Handler
import android.util.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import analytics2.AnalyticsTracker
import analytics.ScreenEventListener
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.aura.api.AppSettings
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import app.aura.profile.GvpSession
import app.aura.profile.SessionListener
import app.cache.store.CacheStore
import app.common.ConnectionType
import app.config.env.AppPreferences
import app.common.NetworkUtils
import app.core.livedata.LiveDataUtils
import app.core.settings.PermissionRequester
import app.coroutines.CoroutineDispatchers
import app.d2p.events.EventPoster
import app.di.modules.NetworkLiveDataModule
import app.download.core.OfflineDownloader.Track.AudioTrack as MediaTrack
import app.download.core.OfflineDownloader.Track.LanguageInfo as Representation
import app.download.files.FileUtils
import app.download.state.DownloadState2
import app.download.state.isCancel
import app.download.state.isDownloaded
import app.download.state.isDownloading
import app.download.state.isFailed
import app.download.state.isPaused
import app.download.state.isPausedByGeo
import app.download.state.isPausedByNet
import app.download.state.isPausedByUser
import app.download.state.isPending
import app.download.state.isQueued
import app.download.state.isWaiting
import app.model.vod.VodPlayableItem
import app.storage.StorageInfo
import app.util.SizeCalculator
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.Date
import java.util.zip.DataFormatException
import javax.xml.datatype.DatatypeConfigurationException
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs

/**
 * storagePath is the root folder for every item folder. `tag` is written as the error message by
 * remoteError and errorItemBySpace. networkInfo is read once, in init, to set the first value of
 * autoResumeEnabled. CoroutineScope is implemented by delegating to a Main-dispatcher scope.
 */
@SuppressLint("StaticFieldLeak")
class DownloadQueueManager(
    private val context: Context,
    private val networkSettings: PermissionRequester,
    private val repository: CacheStore,
    private val sourceFactory: SessionFactory,
    private val storagePath: String,
    private val tag: String,
    networkInfo: NetworkInfo?
) :
    PlayerControls,
    KoinComponent,
    CoroutineScope {
    /**
     * Lives in the companion, so every instance shares one progress timer. startProgressTimer
     * creates it only while it is null, and stopTimer sets it back to null.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var progressHandler: Handler? = null
    }

    /**
     * Every `launch` in this class runs in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Set to true when a manifest request goes out through downloadingManifestIfCan or
     * downloadingManifestAgainIfCan. Set back to false by onUpdate, errorItemBySpace, a pause by
     * network, removeFirstQueuedItem, and by a session report on a Queued item. While it is true,
     * newly queued items wait in waitingItems.
     */
    private var manifestDownloading = false
    private var networkAvailable = false
    /**
     * Null when nothing is paused. Otherwise it holds the pause applied by onPausedItemsAsync or
     * by the geo/net relabel helpers. The isPaused* checks read its tag.
     */
    private var pauseState: DownloadState2? = null
    private val analytics: ScreenEventListener by inject()
    private val connectionLiveData: LiveData<ConnectionType> by inject(NetworkLiveDataModule.networkUpdateTypeLiveDataQualifier)
    /**
     * Sorted by createdDate in setItems. getItems and getDownloads return this same list object,
     * not a copy.
     */
    private var items: MutableList<VodPlayableItem> = mutableListOf()
    /**
     * FIFO of items whose manifest request was put off because another one was in flight.
     * downloadingManifestAgainIfCan takes them from index 0.
     */
    private var waitingItems: MutableList<VodPlayableItem> = mutableListOf()
    /**
     * -1 stands for "no current item". hasCurrentItem is true only while an item in `items` has
     * this id.
     */
    private var currentItemId: Long = -1
    /**
     * True when the connection is Wi-Fi, or mobile with isDtp3GEnabled. When false, new items are
     * cancelled and active items are paused by network.
     */
    private var autoResumeEnabled = true

    // Network Listener Interface

    private val networkObserver: Observer<ConnectionType> = Observer {
        // `&&` binds tighter than `||`, so the test reads WIFI or (MOBILE and 3G enabled). Mobile
        // with the setting off gives false; Wi-Fi gives true whatever the setting.
        setAutoResumeEnabled(
            it == ConnectionType.WIFI_CONNECTED_TYPE ||
                    it == ConnectionType.MOBILE_CONNECTED_TYPE && AppSettings.instance.isDtp3GEnabled()
        )
        // The first value delivered after observing is ignored
        if (isNetworkAvailable()) {
            // With auto-resume allowed, a trusted-device session is obtained first, and the resume
            // or relabel happens only in its callback.
            if (isAutoResumeEnabled()) {
                GvpSessionManager.signInTrustedDevice(context, object : SessionListener {
                    override fun onSessionReady(session: GvpSession) {
                        // Items already paused by geo stay that way. Otherwise the geo flag
                        // decides: if it is set, network-paused items are relabelled as
                        // geo-paused; if not, network- and geo-paused items are resumed.
                        if (!isPausedByGeo()) {
                            if (!isGeoBlocked()) {
                                onResumeItemsAsync(false)
                            } else {
                                pausedByNetToPausedByGeo()
                            }
                        }
                    }

                    // On a session error nothing changes, so the items keep whatever pause state
                    // they had.
                    override fun onSessionError(error: GvpError) {
                    }
                })
            } else if (!isPaused()) {
                onPausedItemsAsync(DownloadState2.PausedByNet)
            }
        }
        // seekTo sets this flag back to false before it starts observing, so each observe cycle
        // starts over.
        setNetworkAvailable(true)
    }

    /** Sources */

    private val sources = LongSparseArray<PlayerView2>()

    /** Listener */
    private val progressListener = object : DownloadEventListener {
        // Fires once the session has loaded the manifest. It sizes the item and starts track
        // selection.
        override fun onTracksSelected(
            itemId: Long,
            subtitles: List<MediaTrack>,
            audios: List<MediaTrack>,
            videos: List<Representation>
        ) {
            remoteQueuedPermissionsList(itemId, subtitles, audios, videos)
        }

        // A Queued item that still has a session frees the manifest slot. A non-null message is
        // used as the folder path to delete. tryWithError moves on to the next download. In every
        // case the next deferred manifest is then requested if the slot is free.
        override fun onStatus(itemId: Long, tryWithError: Boolean, message: String?) {
            if (isItemInSources(itemId)) {
                val item = getItemById(itemId)
                if (item?.downloadInfo?.state.isQueued()) {
                    manifestDownloading = false
                }
                sources.remove(itemId)
            }
            if (message != null) {
                deleteItemFiles(message)
            }
            if (tryWithError) {
                startNextDownload(true)
            }
            downloadingManifestAgainIfCan()
        }

        // startProgressTimer does nothing once the handler exists, so repeated progress reports do
        // not stack timers.
        override fun onProgress(itemId: Long, progress: Int) {
            startProgressTimer()
            remoteProgress(itemId, progress)
        }

        // Stops polling, then writes the raw state string into the current item, stores it and
        // posts it.
        override fun onMessage(state: String) {
            stopTimer()
            updateCurrentItemState(state)
        }

        override fun onCancel() {
            startProgressTimer()
            updateCurrentItem()
        }

        // Completion of an item: its session entry is dropped before remoteComplete marks it
        // Downloaded and starts the next one.
        override fun onLicenseUpdate(itemId: Long, licenceDate: Date?, outPath: String) {
            if (isItemInSources(itemId)) {
                sources.remove(itemId)
            }
            remoteComplete(itemId, licenceDate, outPath)
        }

        // Files are deleted only when tryWithError is set and a path came along. The item is
        // failed with this manager's `tag` as its error message, not with `message`.
        override fun onError(itemId: Long, tryWithError: Boolean, message: String?) {
            if (isItemInSources(itemId)) {
                sources.remove(itemId)
            }
            if (tryWithError && message != null) {
                deleteItemFiles(message)
            }
            stopTimerIfIdle()
            remoteError(itemId, tag)
        }

        // A created event marks the item Downloaded with the new licence date. A deleted event
        // reports that the licence was not renewed. Both drop the session.
        override fun onCreated(itemId: Long, licenceDate: Date?) {
            remoteLicenceRenewed(itemId, licenceDate)
        }

        override fun onDeleted(itemId: Long) {
            remoteLicenceNotRenewed(itemId)
        }
    }

    /**
     * Order matters here. Auto-resume is set first, because initializeCurrentItem and
     * initializePauseState both read it. Items are loaded and pruned before a current item is
     * chosen.
     */
    init {
        setAutoResumeEnabled(
            networkInfo != null && networkInfo.isConnected &&
                    (NetworkUtils.isWifiType(networkInfo) || AppSettings.instance.isDtp3GEnabled())
        )

        // Loads every stored item and sorts it by createdDate.
        setItems(getRepositoryItems())
        // Drop the items that never got their tracks selected
        getIncompleteItems().forEach {
            // Each item is removed from the store and the list, and its folder is deleted when it
            // has a path.
            removeFromRepository(it)
            removeFromQueue(it)
            it.downloadInfo?.path?.let { path ->
                deleteItemFiles(path)
            }
        }
        // Runs before initializePauseState, so a pause at startup also covers the item chosen
        // here.
        initializeCurrentItem()
        // `sources` is still empty at this point, so any pause started here only changes item
        // states. remoteOnPause finds no session to call.
        initializePauseState()
    }

    /** States */

    private fun isAutoResumeEnabled() = autoResumeEnabled

    /**
     * The geo-block decision comes entirely from AppSettings.instance.isFlag().
     */
    private fun isGeoBlocked() = AppSettings.instance.isFlag()

    private fun isNetworkAvailable() = networkAvailable

    private fun isPaused() = pauseState != null

    private fun isPausedByGeo() = pauseState?.tag.isPausedByGeo()

    private fun isPausedByNetwork() = pauseState?.tag.isPausedByNet()

    private fun isPausedByUser() = pauseState?.tag.isPausedByUser()

    /**
     * Looks at item states, not at pauseState, so it can be true while the manager itself is not
     * paused.
     */
    private fun hasItemsPausedByGeo(): Boolean {
        return getItems().any {
            it.downloadInfo?.state.isPausedByGeo()
        }
    }

    private fun hasItemsPausedByNetwork(): Boolean {
        return getItems().any {
            it.downloadInfo?.state.isPausedByNet()
        }
    }

    private fun noop() {
    }

    /**
     * Takes the oldest Queued item, because `items` is kept in created order.
     */
    private fun startFirstQueuedItem() {
        getQueuedItems().firstOrNull()?.let {
            startDownload(it)
        }
    }

    /**
     * Frees the manifest slot and removes the first queued item without asking its session to
     * remove content.
     */
    private fun removeFirstQueuedItem() {
        getQueuedItems().firstOrNull()?.let {
            manifestDownloading = false
            removeItem(it.id, false)
        }
    }

    /**
     * Used when the geo block lifts but the network does not allow downloads. Only the labels
     * change. previousState is untouched, so a later resume still restores each item's earlier
     * state.
     */
    private fun pausedByGeoToPausedByNet() {
        getItems().filter {
            it.downloadInfo?.state.isPausedByGeo()
        }.forEach {
            it.downloadInfo?.state = DownloadState2.PausedByNet.tag
        }
        setPauseState(DownloadState2.PausedByNet)
    }

    /**
     * The reverse of pausedByGeoToPausedByNet. It is used when the network comes back while
     * geo-blocked, so the items stay paused, now for the geo reason.
     */
    private fun pausedByNetToPausedByGeo() {
        getItems().filter {
            it.downloadInfo?.state.isPausedByNet()
        }.forEach {
            it.downloadInfo?.state = DownloadState2.PausedByGeo.tag
        }
        setPauseState(DownloadState2.PausedByGeo)
    }

    /**
     * Stores and posts the current item. It does nothing when there is no current item.
     */
    private fun updateCurrentItem() {
        getCurrentItem()?.let {
            updateInRepository(it)
            notifyItemChanged(it)
        }
    }

    private fun clearItems() {
        items.clear()
    }

    private fun clearRepository() {
        repository.removeAll()
    }

    /**
     * LiveData requires observers to be removed on the main thread, so the removal is dispatched
     * there.
     */
    private fun removeNetworkObserver() {
        launch(CoroutineDispatchers.mainDispatcher) {
            connectionLiveData.removeObserver(networkObserver)
        }
    }

    private fun showPermissionRequired() {
        EventPoster.INSTANCE.postBackPressed()
    }

    // Polls the sources for their progress every 5 seconds
    private fun startProgressTimer() {
        // One runnable polls every 5000 ms, starting right away. It passes each enabled session's
        // `state` to progressListener.onProgress as a percentage. When no sessions remain,
        // stopTimer nulls the handler, so the `?.postDelayed` that follows is skipped and the loop
        // ends.
        if (progressHandler == null) {
            progressHandler = Handler()
            progressHandler?.post(object : Runnable {
                override fun run() {
                    for (i in 0 until sources.size()) {
                        val key = sources.keyAt(i)
                        val source = sources.get(key)
                        if (source != null && source.isEnabled()) {
                            val progress = source.state
                            progressListener.onProgress(key, progress)
                        }
                    }
                    // Stop the timer when there are no sources left
                    if (sources.size() == 0) {
                        stopTimer()
                    }
                    progressHandler?.postDelayed(this, 5000L)
                }
            })
        }
    }

    /**
     * Picks the Waiting item with the earliest createdDate. sortedBy places a null createdDate
     * first. With no waiting item, it posts the whole list instead.
     */
    private fun startToDownloadFirstWaitingItem() {
        val itemToStart = getWaitingItems().sortedBy {
            it.downloadInfo?.createdDate
        }.firstOrNull()
        if (itemToStart != null) {
            startDownload(itemToStart)
        } else {
            noMoreItemsToDownload("[startToDownloadFirstWaitingItem] There isn´t any new download")
            notifyItemsChanged(getItems())
        }
    }

    /**
     * Each session gets setControlsVisible(false, false), the same call remoteRemoved makes with
     * startNext and removeContent false. `sources` is cleared only if no session throws.
     */
    fun stopAllDownloads() {
        removeNetworkObserver()
        try {
            val size = sources.size()
            for (i in 0 until size) {
                val key = sources.keyAt(i)
                sources.get(key).setControlsVisible(false, false)
            }
            sources.clear()
        } catch (e: Exception) {
            // The sources could not be removed
        }
    }

    private fun showNotEnoughSpace() {
        EventPoster.INSTANCE.postClose()
    }

    private fun showNoConnection() {
        EventPoster.INSTANCE.postRefresh()
    }

    /** Items */

    private fun getPausedByNetworkItems(): List<VodPlayableItem> {
        return getItems().filter {
            it.downloadInfo?.state.isPausedByNet() && it.downloadInfo?.previousState.isDownloading()
        }
    }

    /**
     * Network-paused items that were Waiting when paused. initializeCurrentItem sets them back to
     * Waiting.
     */
    private fun getPausedByNetworkWaitingItems(): List<VodPlayableItem> {
        return getItems().filter {
            it.downloadInfo?.state.isPausedByNet() && it.downloadInfo?.previousState.isWaiting()
        }
    }

    private fun getQueuedItems(): List<VodPlayableItem> {
        return getItems().filter {
            it.downloadInfo?.state.isQueued()
        }
    }

    private fun getWaitingItems() = getItems().filter {
        it.downloadInfo?.state.isWaiting()
    }

    open fun hasCurrentItem() = getCurrentItem() != null

    /**
     * Priority: an item already Downloading; then network-paused items, if auto-resume is on; then
     * geo-paused items, if the geo flag is off; otherwise the first Waiting item. Restoring sets
     * state from previousState but leaves previousState set. If no paused item was Downloading, no
     * current item is chosen.
     */
    private fun initializeCurrentItem() {
        val downloading = getDownloadingItems().firstOrNull()
        if (downloading != null) {
            setCurrentItemId(downloading.id)
        } else if (isAutoResumeEnabled() && hasItemsPausedByNetwork()) {
            getPausedByNetworkItems().firstOrNull()?.let { item ->
                item.downloadInfo?.let { info ->
                    info.previousState?.let { previous ->
                        info.state = previous
                    }
                }
                updateInRepository(item)
                setCurrentItemId(item.id)
            }
            getPausedByNetworkWaitingItems().forEach { item ->
                item.downloadInfo?.let { info ->
                    info.previousState?.let { previous ->
                        info.state = previous
                    }
                }
                updateInRepository(item)
            }
        } else if (!isGeoBlocked() && hasItemsPausedByGeo()) {
            getPausedByGeoItems().firstOrNull()?.let { item ->
                item.downloadInfo?.let { info ->
                    info.previousState?.let { previous ->
                        info.state = previous
                    }
                }
                updateInRepository(item)
                setCurrentItemId(item.id)
            }
            getPausedByGeoWaitingItems().forEach { item ->
                item.downloadInfo?.let { info ->
                    info.previousState?.let { previous ->
                        info.state = previous
                    }
                }
                updateInRepository(item)
            }
        } else {
            getWaitingItems().firstOrNull()?.let {
                setCurrentItemId(it.id)
            }
        }
    }

    /**
     * Called last in init. With no usable network, every active item is paused by network. With
     * the geo flag set, they are paused by geo. Otherwise the pause is cleared.
     */
    private fun initializePauseState() {
        if (!isAutoResumeEnabled()) {
            onPausedItemsAsync(DownloadState2.PausedByNet)
        } else if (isGeoBlocked()) {
            onPausedItemsAsync(DownloadState2.PausedByGeo)
        } else {
            setPauseState(null)
        }
    }

    /** Queue */

    override fun onAdd(item: VodPlayableItem) {
        // The analytics event is sent for every add, including duplicates and items that end up
        // cancelled.
        sendAnalytics(ScreenName.DOWNLOADS, item)

        // A known id is only re-posted. A new item is queued when auto-resume is allowed.
        // Otherwise it is cancelled and a no-connection event is posted.
        if (getItemById(item.id) != null) {
            alreadyNoOnQueue(item)
            notifyItemChanged(item)
        } else if (isAutoResumeEnabled()) {
            onQueueing(item)
        } else {
            removeItemByConnection(item)
        }
    }

    /**
     * Called once tracks are chosen. It frees the manifest slot, applies the selection, then
     * requests the next deferred manifest.
     */
    override fun onUpdate(item: VodPlayableItem) {
        manifestDownloading = false
        onQueueSelectedAsync(item)
        downloadingManifestAgainIfCan()
    }

    /**
     * Works on the stored item with the same id. Only the audio and subtitle of `current` are
     * copied onto it. An item already Downloading keeps that state. While paused, the item gets
     * the pause tag with previousState Waiting. Otherwise it becomes Waiting if another item is
     * current, and Downloading if not.
     */
    private fun onQueueSelectedAsync(current: VodPlayableItem) {
        val download = getItemById(current.id) ?: return

        download.downloadInfo?.let {
            if (!it.state.isDownloading()) {
                if (isPaused()) {
                    it.previousState = DownloadState2.Waiting.tag
                    pauseState?.let { pause ->
                        it.state = pause.tag
                    }
                } else {
                    it.state =
                        if (hasCurrentItem() && !isCurrentItemId(current.id)) {
                            DownloadState2.Waiting.tag
                        } else {
                            DownloadState2.Downloading.tag
                        }
                }
            }
            it.audio = current.downloadInfo?.audio
            it.subtitle = current.downloadInfo?.subtitle
        }
        updateInRepository(download)
        notifyItemChanged(download)

        // Only an item that ended up Downloading is started. Any other item has its session, if it
        // has one, called with setControlsVisible(false, false).
        if (download.downloadInfo?.state.isDownloading()) {
            startDownload(download)
        } else {
            remoteRemoved(download.id, false, false)
        }
    }

    /**
     * Takes the oldest deferred item only when the slot is free and the manager is not paused by
     * network. An empty list always clears the flag.
     */
    private fun downloadingManifestAgainIfCan() {
        if (waitingItems.isEmpty()) {
            manifestDownloading = false
        } else if (!manifestDownloading && !isPausedByNetwork()) {
            manifestDownloading = true
            remoteOnDownload(waitingItems.removeAt(0))
        }
    }

    /**
     * Pausing an item with no session does nothing.
     */
    private fun remoteOnPause(item: VodPlayableItem) {
        val source = sources.get(item.id)

        if (source != null)
            source.onPause()
        else
            noop()
    }

    /**
     * Without a stored path the item id is used as the folder name. setTitle receives that same
     * path.
     */
    private fun remoteOnQueue(item: VodPlayableItem) {
        val path = item.downloadInfo?.path ?: getItemDefaultPath(item)
        createRemoteSource(item, path)
        sources.get(item.id)?.setTitle(path)
    }

    /**
     * With no session to resume, a new one is requested through remoteOnDownload, which also
     * checks permission.
     */
    private fun remoteOnResume(item: VodPlayableItem) {
        val source = sources.get(item.id)
        if (source != null) {
            source.onResume()
        } else {
            remoteOnDownload(item)
        }
    }

    override fun getItems(): MutableList<VodPlayableItem> {
        return items
    }

    /**
     * The item leaves the list and the store first. Its path must be set, or
     * DatatypeConfigurationException is thrown. If its manifest file exists, a session is ensured
     * and asked to remove content, with startNext following auto-resume. Otherwise onStatus
     * deletes the folder directly and moves on to the next download.
     */
    private fun removeDownload(item: VodPlayableItem) {
        removeItem(item.id, true)
        val path = item.downloadInfo?.path
            ?: throw DatatypeConfigurationException("Path should be already fixed")
        val itemPath = FileUtils.buildManifestPath(item, storagePath)
        if (FileUtils.fileExists(itemPath)) {
            if (sources.get(item.id) == null) {
                createRemoteSource(item, path)
            }
            remoteRemoved(item.id, true, isAutoResumeEnabled())
        } else {
            progressListener.onStatus(item.id, true, path)
        }
    }

    /**
     * Used when the network does not allow downloading. The item is marked Cancel and removed. Its
     * session, if any, gets setControlsVisible(false, autoResume). With no session, onStatus
     * deletes its folder without starting the next download. A no-connection event is then posted.
     */
    private fun removeItemByConnection(item: VodPlayableItem) {
        item.downloadInfo?.state = DownloadState2.Cancel.tag

        removeFromQueue(item)
        removeFromRepository(item)
        if (sources.get(item.id) != null) {
            remoteRemoved(item.id, false, isAutoResumeEnabled())
        } else {
            progressListener.onStatus(item.id, false, item.downloadInfo?.path)
        }
        if (isCurrentItemId(item.id)) {
            setCurrentItemId(-1L)
        }
        showNoConnection()
        notifyItemChanged(item)
    }

    /**
     * Items in any state other than Cancel, Failed or Downloaded. When none remain, removeItem may
     * clear pauseState.
     */
    private fun getNotPausedItems(): List<VodPlayableItem> {
        return getItems().filter {
            !it.downloadInfo?.state.isCancel() &&
                    !it.downloadInfo?.state.isFailed() &&
                    !it.downloadInfo?.state.isDownloaded()
        }
    }

    /**
     * Becomes the current item right away. With a session already present, the item is marked
     * Downloading, its chosen tracks are handed to the session, and the start is tracked.
     * Otherwise a session is requested, which needs the permission.
     */
    fun startDownload(current: VodPlayableItem) {
        setCurrentItemId(current.id)
        if (isItemInSources(current.id)) {
            current.downloadInfo?.state = DownloadState2.Downloading.tag
            val source = sources.get(current.id) ?: throw DataFormatException("No repository??")
            source.onTracksChanged(
                current.downloadInfo?.subtitle,
                current.downloadInfo?.audio,
                current.downloadInfo?.video
            )
            val productType = ProductType.fromMovieType(current.movieType).value().toString()
            AnalyticsTracker.trackDownloadNew(context, current.id, productType)
        } else {
            remoteOnDownload(current)
        }
    }

    private fun getPausedByGeoWaitingItems(): List<VodPlayableItem> {
        return getItems().filter {
            it.downloadInfo?.state.isPausedByGeo() && it.downloadInfo?.previousState.isWaiting()
        }
    }

    fun getDownloads(): List<VodPlayableItem> {
        return items
    }

    /**
     * Sessions are told to stop and the network observer is removed. The flag is cleared so the
     * next seekTo starts from a clean state.
     */
    override fun release() {
        stopAllDownloads()
        setNetworkAvailable(false)
    }

    private fun removeFromQueue(current: VodPlayableItem) {
        items.remove(current)
    }

    /**
     * A retry. When auto-resume is off, nothing happens. With video, audio and subtitle all
     * chosen, the item is checked for space and placed back in the queue (a missing size counts as
     * 0.0). Otherwise it is queued again with isNewItem false, which keeps its createdDate and so
     * its place in the order.
     */
    override fun onStart(itemId: Long) {
        val current = getItemById(itemId)
        if (current != null) {
            sendAnalytics(ScreenName.DOWNLOADS_RETRY, current)
            if (isAutoResumeEnabled()) {
                if (current.downloadInfo?.video != null &&
                    current.downloadInfo?.audio != null &&
                    current.downloadInfo?.subtitle != null
                ) {
                    if (isSpaceEnough(current.downloadInfo?.size ?: 0.0)) {
                        onQueueSelectedAsync(current)
                    } else {
                        errorItemBySpace(current)
                    }
                } else {
                    onQueueing(current, false)
                }
            }
        } else {
            noOnQueueLog(itemId)
        }
    }

    /**
     * Makes sure a session exists for the item's path or its default path, then hands it the path
     * through setSource.
     */
    override fun onFinish(itemId: Long) {
        val current = ItemFinder.findById(getItems(), itemId) ?: return

        val path = current.downloadInfo?.path ?: getItemDefaultPath(current)

        if (sources.get(itemId) == null)
            createRemoteSource(current, path)

        // Only renew when no renewal is already running
        val source = sources.get(current.id)
        if (source == null || !source.isReady()) {
            sources.get(current.id)?.setSource(path)
        }
    }

    private fun isItemInSources(itemId: Long): Boolean {
        return sources.get(itemId) != null
    }

    private fun getRepositoryItems() = repository.getAll()

    /**
     * Only moves the id. It does not store or post anything.
     */
    private fun setCurrentItemId(itemId: Long) {
        currentItemId = itemId
    }

    /**
     * On a different user id, the list and the store are emptied, files go through deleteItemFiles
     * only when permission is granted, and the new id is saved, so this runs once per user change.
     */
    private fun checkUser(userId: Long) {
        if (!userId.isCurrentUser) {
            clearItems()
            clearRepository()
            if (networkSettings.isPermissionGranted()) {
                deleteItemFiles("")
            }
            saveUserId(userId)
        }
    }

    /**
     * Removes every pending callback on the shared handler. Nulling it lets the next
     * startProgressTimer build a fresh one.
     */
    private fun stopTimer() {
        progressHandler?.removeCallbacksAndMessages(null)
        progressHandler = null
    }

    private fun saveUserId(userId: Long) {
        AppPreferences.setD2pUserId(context, userId)
    }

    private fun notifyLicenceNotRenewed(item: VodPlayableItem) {
        EventPoster.INSTANCE.postItemError(item)
    }

    /**
     * Frees the manifest slot, removes the item without sending the remove analytics, then
     * requests the next deferred manifest.
     */
    override fun onUpdate(itemId: Long) {
        manifestDownloading = false
        onRemove(itemId, false)
        downloadingManifestAgainIfCan()
    }

    /** Repository */

    private fun updateInRepository(item: VodPlayableItem) {
        repository.contains(item)
    }

    private fun notifyItemChanged(item: VodPlayableItem) {
        EventPoster.INSTANCE.postItem(item)
    }

    /**
     * Posts the item error and the item, then drops its session and pulls the next manifest. The
     * item stays in the list.
     */
    private fun remoteLicenceNotRenewed(itemId: Long) {
        getItemById(itemId)?.let { current ->
            notifyLicenceNotRenewed(current)
            notifyItemChanged(current)
            removeItemByIdState(itemId, current.downloadInfo?.state)
        }
    }

    private fun removeFromRepository(item: VodPlayableItem) {
        repository.deleteById(item.id)
    }

    private fun isCurrentItemId(itemId: Long): Boolean {
        return itemId == currentItemId
    }

    /**
     * Resumes only items paused by the user, since byUser is true.
     */
    override fun start() {
        onResumeItemsAsync(true)
    }

    /**
     * Decides from isGeoBlocked(). Geo-blocked and not already paused: pause by geo. Not blocked
     * and auto-resume allowed: resume network- and geo-paused items unless the user paused them.
     * Not blocked and no usable network: geo-paused items become network-paused.
     */
    override fun setMuted(geoBlocked: Boolean) {
        if (isGeoBlocked()) {
            if (!isPaused()) {
                onPausedItemsAsync(DownloadState2.PausedByGeo)
            }
        } else if (isAutoResumeEnabled()) {
            if (!isPausedByUser()) {
                onResumeItemsAsync(false)
            }
        } else {
            pausedByGeoToPausedByNet()
        }
    }

    /**
     * With no current item, a true flag starts the oldest Waiting item. If the current item
     * already has a session, nothing starts. Otherwise a current item that is not paused gets a
     * session requested. With false and no current item, the last branch runs and does nothing.
     */
    private fun startNextDownload(shouldInitiatedPaused: Boolean) {
        if (!hasCurrentItem() && shouldInitiatedPaused) {
            startToDownloadFirstWaitingItem()
        } else if (isItemInSources(currentItemId)) {
            noMoreItemsToDownload("[startDownload] There is something downloading")
        } else {
            val current = getCurrentItem()
            if (current != null && !current.downloadInfo?.state.isPaused()) {
                remoteOnDownload(current)
            }
        }
    }

    private fun getDownloadingItems(): List<VodPlayableItem> {
        return getItems().filter {
            it.downloadInfo?.state.isDownloading()
        }
    }

    /**
     * Order: the network flag is reset so the observer skips its first value, a user change may
     * wipe the queue, observing starts, and then the current item is continued if it has no
     * session.
     */
    override fun seekTo(userId: Long) {
        setNetworkAvailable(false)
        checkUser(userId)
        observeNetwork()
        startNextDownload(false)
    }

    /**
     * `state` comes straight from the session message and is stored as the item's state string
     * as-is.
     */
    private fun updateCurrentItemState(state: String) {
        getCurrentItem()?.let {
            it.downloadInfo?.state = state
            updateInRepository(it)
            notifyItemChanged(it)
        }
    }

    private fun insertInRepository(item: VodPlayableItem) {
        repository.insert(item)
    }

    private fun getCurrentItem(): VodPlayableItem? {
        return getItemById(currentItemId)
    }

    private fun deleteItemFiles(path: String) {
        FileUtils.removeFolder(storagePath, path)
    }

    /**
     * Pauses waiting and downloading items with PausedByUser. Queued items are not touched by a
     * user pause.
     */
    override fun stop() {
        onPausedItemsAsync(DownloadState2.PausedByUser)
    }

    private fun setNetworkAvailable(available: Boolean) {
        networkAvailable = available
    }

    /**
     * Items stopped before track selection finished: Pending, Queued, or paused while Queued. A
     * network or geo pause records Queued as previousState, so init drops these items.
     */
    private fun getIncompleteItems(): List<VodPlayableItem> {
        return getItems().filter {
            it.downloadInfo?.state.isPending() ||
                    it.downloadInfo?.state.isQueued() ||
                    (it.downloadInfo?.state.isPaused() && it.downloadInfo?.previousState.isQueued())
        }
    }

    /**
     * Clears pauseState, then restores the matching items. For example, PausedByNet with
     * previousState Downloading becomes Downloading, previousState null, and that item becomes
     * current. An item whose previousState was null keeps its pause tag.
     */
    private fun onResumeItemsAsync(byUser: Boolean) {
        setPauseState(null)

        getItems().filter {
            if (byUser) {
                it.downloadInfo?.state.isPausedByUser()
            } else {
                it.downloadInfo?.state.isPausedByNet() || it.downloadInfo?.state.isPausedByGeo()
            }
        }.forEach {
            it.downloadInfo?.previousState?.let { previous ->
                it.downloadInfo?.state = previous
            }
            it.downloadInfo?.previousState = null
            updateInRepository(it)

            if (it.downloadInfo?.state.isDownloading()) {
                setCurrentItemId(it.id)
            }
        }

        notifyItemsChanged(getItems())

        // Counts as resumed when the current item's session was resumed, when a new session was
        // created for it, or when it is still paused. Only when none of these holds is the first
        // Waiting item started.
        var resumed = false
        val current = getCurrentItem()
        if (current != null) {
            if (!current.downloadInfo?.state.isPaused()) {
                if (isItemInSources(current.id)) {
                    remoteOnResume(current)
                    resumed = true
                } else {
                    val path = current.downloadInfo?.path ?: getItemDefaultPath(current)
                    createRemoteSource(current, path)
                    val source = sources.get(current.id)
                    if (source != null) {
                        source.setTitle(path)
                        resumed = true
                    }
                }
            } else {
                resumed = true
            }
        }

        if (!resumed) {
            getWaitingItems().firstOrNull()?.let { waiting ->
                startDownload(waiting)
            }
        }

        downloadingManifestAgainIfCan()
    }

    /**    Remote   */

    override fun onRemove(id: Long, tryWithError: Boolean) {
        // Unknown ids are ignored. Analytics is sent only for removals with tryWithError.
        val current = getItemById(id) ?: return
        if (tryWithError) {
            sendAnalytics(ScreenName.DOWNLOADS_REMOVE, current)
        }
        removeDownload(current)
    }

    private fun setAutoResumeEnabled(enabled: Boolean) {
        autoResumeEnabled = enabled
    }

    /**
     * For example, id 42 gives the folder "42" under storagePath.
     */
    private fun getItemDefaultPath(item: VodPlayableItem): String {
        return item.id.toString()
    }

    private fun getPausedByGeoItems(): List<VodPlayableItem> {
        return getItems().filter {
            it.downloadInfo?.state.isPausedByGeo() && it.downloadInfo?.previousState.isDownloading()
        }
    }

    private fun getItemById(itemId: Long): VodPlayableItem? {
        return ItemFinder.findById(items, itemId)
    }

    private fun noOnQueueLog(itemId: Long) {
    }

    /**
     * Requests the manifest immediately when the slot is free. Otherwise the item is deferred
     * once; the contains check stops duplicates.
     */
    private fun downloadingManifestIfCan(itemAdd: VodPlayableItem) {
        if (!manifestDownloading) {
            manifestDownloading = true
            remoteOnDownload(itemAdd)
        } else if (!waitingItems.contains(itemAdd)) {
            waitingItems.add(itemAdd)
        }
    }

    /**
     * The observer is registered on the main dispatcher so its callbacks run on the main thread.
     */
    private fun observeNetwork() {
        launch(CoroutineDispatchers.mainDispatcher) {
            LiveDataUtils.observeForever(connectionLiveData, networkObserver)
        }
    }

    /**
     * Without permission no session is created, and a back-pressed event is posted instead.
     */
    private fun remoteOnDownload(item: VodPlayableItem) {
        if (networkSettings.isPermissionGranted())
            remoteOnQueue(item)
        else
            showPermissionRequired()
    }

    /**
     * A user pause covers Waiting and Downloading items. A network or geo pause also covers Queued
     * ones. Each covered item keeps its old state in previousState before it takes the pause tag.
     * Example: Downloading paused by net becomes PausedByNet with previousState Downloading.
     */
    private fun onPausedItemsAsync(state: DownloadState2) {
        setPauseState(state)

        getItems().filter {
            val current = it.downloadInfo?.state
            if (!state.tag.isPausedByNet() && !state.tag.isPausedByGeo()) {
                current.isWaiting() || current.isDownloading()
            } else {
                current.isWaiting() || current.isQueued() || current.isDownloading()
            }
        }.forEach {
            it.downloadInfo?.let { info ->
                info.previousState = info.state
            }
            it.downloadInfo?.state = state.tag

            updateInRepository(it)
        }

        notifyItemsChanged(getItems())

        // Pause Current
        val current = getCurrentItem()
        if (current != null) {
            remoteOnPause(current)
        } else {
            noop()
        }

        // A pause by network also frees the manifest slot, so a later resume can start a new
        // request.
        if (state.tag.isPausedByNet()) {
            manifestDownloading = false
        }
    }

    /**
     * Stops polling once the last session has been removed.
     */
    private fun stopTimerIfIdle() {
        if (sources.size() == 0) {
            stopTimer()
        }
    }

    /**
     * Compares against the user id saved by saveUserId through AppPreferences.
     */
    private val Long.isCurrentUser: Boolean
        get() = this == AppPreferences.getD2pUserId(context)

    /**
     * Does nothing to the list when the id is unknown, but still posts the list and clears the
     * current id if it matches. pauseState is cleared once no Cancel-, Failed- or Downloaded-free
     * items remain, unless the pause is by network.
     */
    fun removeItem(itemId: Long, removeContent: Boolean) {
        val item = getItemById(itemId)
        if (item != null) {
            item.downloadInfo?.state = DownloadState2.Cancel.tag
            removeFromQueue(item)
            removeFromRepository(item)
            notifyItemChanged(item)
            waitingItems.remove(item)
        }

        notifyItemsChanged(getItems())

        if (isCurrentItemId(itemId)) {
            setCurrentItemId(-1L)
        }
        if (getNotPausedItems().isEmpty() && !isPausedByNetwork()) setPauseState(null)
    }

    /**
     * Zero or one choice for both tracks skips the user and goes straight to onUpdate. Two or more
     * of both ask for both. If only one side has several, the single track on the other side, if
     * there is one, is set first. For example, 1 subtitle and 3 audios sets that subtitle and asks
     * only for audio.
     */
    private fun remoteQueuedSelectAudios(
        current: VodPlayableItem,
        subtitles: List<MediaTrack>,
        audios: List<MediaTrack>
    ) {
        when {
            subtitles.size <= 1 && audios.size <= 1 -> {
                onUpdate(current)
            }

            subtitles.size > 1 && audios.size > 1 -> {
                notifyAdapterAudioAndSubtitle(current, subtitles, audios)
            }

            subtitles.size > 1 && audios.size <= 1 -> {
                if (audios.isNotEmpty()) {
                    current.downloadInfo?.audio = audios[0]
                }
                notifyAdapterSubtitleOnly(current, subtitles)
            }

            subtitles.size <= 1 && audios.size > 1 -> {
                if (subtitles.isNotEmpty()) {
                    current.downloadInfo?.subtitle = subtitles[0]
                }
                notifyAdapterAudioOnly(current, audios)
            }
        }
    }

    // True when there are items and none of them is paused
    override fun isEnabled(): Boolean {
        return getItems().isNotEmpty() && getItems().none {
            it.downloadInfo?.state.isPaused()
        }
    }

    /**
     * The item becomes Failed with `tag` as its message and stops being current. The manifest slot
     * is freed, and the next waiting item and the next manifest are started.
     */
    private fun errorItemBySpace(current: VodPlayableItem) {
        current.downloadInfo?.state = DownloadState2.Failed.tag
        current.downloadInfo?.errorMessage = tag

        showNotEnoughSpace()
        notifyItemChanged(current)
        if (isCurrentItemId(current.id))
            setCurrentItemId(-1L)
        manifestDownloading = false
        startNextDownload(true)
        downloadingManifestAgainIfCan()
    }

    /**
     * A confirmed result starts the oldest Queued item. A declined one removes it.
     */
    override fun onResult(confirmed: Boolean) {
        if (confirmed) {
            startFirstQueuedItem()
        } else {
            removeFirstQueuedItem()
        }
    }

    /**
     * Keeps only the media found by findDtpMovieMedia, or none. Progress is reset and the state
     * set to Queued. createdDate is set only for new items. A missing path defaults to the id.
     */
    private fun onQueueing(itemAdd: VodPlayableItem, isNewItem: Boolean = true) {
        val dtpUrl = itemAdd.findDtpMovieMedia()

        itemAdd.medias = dtpUrl?.let {
            listOf(it)
        } ?: listOf()

        itemAdd.downloadInfo?.let { info ->
            info.progress = 0
            info.progressUpdating = 0
            if (isNewItem) {
                info.createdDate = Date()
            }
            info.errorMessage = null
            info.state = DownloadState2.Queued.tag

            info.path = info.path ?: getItemDefaultPath(itemAdd)
        }

        insertInRepository(itemAdd)
        notifyItemChanged(itemAdd)

        // For an item already in the list, only its downloadInfo is replaced, so other references
        // to that list entry see the new state.
        val itemToUpdate = ItemFinder.findById(items, itemAdd.id)
        if (itemToUpdate != null) {
            itemToUpdate.downloadInfo = itemAdd.downloadInfo
        } else {
            items.add(itemAdd)
        }

        items.sortedBy {
            it.downloadInfo?.createdDate
        }

        // Requests the manifest now, or defers it, and then makes this item current if nothing
        // else is.
        downloadingManifestIfCan(itemAdd)

        if (!hasCurrentItem()) {
            setCurrentItemId(itemAdd.id)
        }
    }

    /**
     * The slot is freed only when the item had a session and its state is Queued. The timer stops
     * when no sessions are left, and the next deferred manifest is tried.
     */
    private fun removeItemByIdState(itemId: Long, state: String?) {
        if (isItemInSources(itemId)) {
            if (state.isQueued()) manifestDownloading = false
            sources.remove(itemId)
        }

        stopTimerIfIdle()

        downloadingManifestAgainIfCan()
    }

    private fun noMoreItemsToDownload(message: String) {
    }

    private fun notifyAdapterAudioAndSubtitle(
        item: VodPlayableItem,
        subtitles: List<MediaTrack>,
        audios: List<MediaTrack>
    ) {
        EventPoster.INSTANCE.postDetails(item, audios, subtitles)
    }

    private fun notifyItemsChanged(items: List<VodPlayableItem>) {
        EventPoster.INSTANCE.postList(items)
    }

    private fun notifyAdapterSubtitleOnly(item: VodPlayableItem, subtitles: List<MediaTrack>) {
        EventPoster.INSTANCE.postItems(item, subtitles)
    }

    private fun setPauseState(state: DownloadState2?) {
        pauseState = state
    }

    private fun alreadyNoOnQueue(item: VodPlayableItem) {
    }

    /**
     * Picks the video closest to the configured download bitrate and estimates size from that
     * bitrate and the item's duration. Unknown items and empty video lists end here. With
     * auto-resume off, the item is cancelled unless the manager is already paused by network.
     */
    private fun remoteQueuedPermissionsList(
        itemId: Long,
        subtitles: List<MediaTrack>,
        audios: List<MediaTrack>,
        videos: List<Representation>
    ) {
        val current = ItemFinder.findById(getItems(), itemId) ?: return
        val optimal = selectClosestBitrate(videos, AppSettings.instance.getDownloadBitrate()) ?: return

        val size = SizeCalculator.estimateSize(optimal.bitrate, current.duration)

        current.downloadInfo?.let {
            it.size = size
            it.video = optimal
        }

        if (isAutoResumeEnabled()) {
            if (isSpaceEnough(size)) {
                remoteQueuedPermissions(current, subtitles, audios)
            } else {
                errorItemBySpace(current)
            }
        } else if (!isPausedByNetwork()) {
            removeItemByConnection(current)
        }
    }

    /**
     * Only a Queued item goes to track choice. An item in any other state goes straight to
     * onUpdate with its current tracks.
     */
    private fun remoteQueuedPermissions(current: VodPlayableItem, subtitles: List<MediaTrack>, audios: List<MediaTrack>) {
        when {
            current.downloadInfo?.state.isQueued() -> remoteQueuedSelectAudios(current, subtitles, audios)
            else -> onUpdate(current)
        }
    }

    /**
     * Any progress report marks the item Downloading. progressUpdating only rises: 40 then 35
     * leaves it at 40. The stored progress follows in steps through updateProgressLocal.
     */
    private fun remoteProgress(itemId: Long, progress: Int) {
        getItemById(itemId)?.let { current ->

            current.downloadInfo?.let {
                it.state = DownloadState2.Downloading.tag
                if (progress > it.progressUpdating) {
                    it.progressUpdating = progress
                }
            }

            updateProgressLocal(current, progress)
            notifyItemChanged(current)
        }
    }

    /**
     * Points the local media URL at outPath, marks the item Downloaded at 100 with its licence
     * date, and then moves on to the next Waiting item.
     */
    private fun remoteComplete(itemId: Long, licenceDate: Date?, outPath: String) {
        getItemById(itemId)?.let { current ->

            current.findDtpMovieMedia()?.let { dtp ->
                dtp.localMediaUrl = outPath
            }

            current.downloadInfo?.let {
                it.licenceDate = licenceDate
                it.state = DownloadState2.Downloaded.tag
                it.progress = 100
                it.progressUpdating = it.progress
            }

            updateInRepository(current)
            notifyItemChanged(current)

            AnalyticsTracker.trackDownloadComplete(
                context,
                itemId,
                ProductType.fromMovieType(current.movieType).value().toString(),
                current.downloadInfo?.uxReference,
                current.downloadInfo?.trackId
            )
        }

        if (isCurrentItemId(itemId)) {
            setCurrentItemId(-1L)
        }
        startNextDownload(true)
    }

    /**
     * Asks an existing session to stop, removing content and starting the next item as the flags
     * say. Without a session it does nothing.
     */
    private fun remoteRemoved(itemId: Long, removeContent: Boolean, startNext: Boolean) {
        val source = sources.get(itemId)
        if (source != null) {
            source.setControlsVisible(startNext, removeContent)
        }
    }

    /**
     * The item becomes Failed with `errorMessage`. It stops being current, the next Waiting item
     * starts, and the next manifest is pulled. The last two steps run even for unknown ids.
     */
    private fun remoteError(itemId: Long, errorMessage: String?) {
        getItemById(itemId)?.let { current ->

            sendAnalytics(ScreenName.DOWNLOADS_FAILED, current, errorMessage)

            current.downloadInfo?.let { info ->
                info.state = DownloadState2.Failed.tag
                info.errorMessage = errorMessage
            }

            updateInRepository(current)
            notifyItemChanged(current)
        }

        if (isCurrentItemId(itemId)) {
            setCurrentItemId(-1L)
        }
        startNextDownload(true)
        downloadingManifestAgainIfCan()
    }

    /**
     * The state is set to Downloaded first, so removeItemByIdState leaves the manifest slot as it
     * is.
     */
    private fun remoteLicenceRenewed(itemId: Long, licenceDate: Date?) {
        getItemById(itemId)?.let { current ->

            current.downloadInfo?.let {
                it.state = DownloadState2.Downloaded.tag
                it.licenceDate = licenceDate
            }

            updateInRepository(current)
            notifyItemChanged(current)
            removeItemByIdState(
                itemId,
                current.downloadInfo?.state
            )
        }
    }

    /**
     * Does nothing if the item already has a session. The folder is created before the session is
     * stored. Any exception fails the item through remoteError, which also moves the queue on.
     */
    private fun createRemoteSource(setItem: VodPlayableItem, outPath: String) {
        if (!isItemInSources(setItem.id)) {
            try {
                val source = sourceFactory.createSession(setItem, progressListener)
                setPath(outPath)
                sources.put(setItem.id, source)
            } catch (e: Exception) {
                remoteError(setItem.id, tag)
            }
        }
    }

    /**
     * Replaces the list contents in place, so references returned by getItems earlier stay valid.
     */
    private fun setItems(newItems: List<VodPlayableItem>): List<VodPlayableItem> {
        items.clear()
        items.addAll(newItems.sortedBy {
            it.downloadInfo?.createdDate
        })

        return items
    }

    // Persists the progress only when it moved by at least 25 points
    private fun updateProgressLocal(item: VodPlayableItem, progress: Int) {
        // Example: stored 10, incoming 40 gives a difference of 30, so progress becomes
        // progressUpdating. That is the highest value seen, not necessarily `progress` itself.
        // Stored 10 and incoming 30 gives 20, so nothing is saved.
        val fixed = abs((item.downloadInfo?.progress ?: 0) - progress)
        if (fixed >= 25) {
            item.downloadInfo?.let {
                it.progress = it.progressUpdating
            }
            updateInRepository(item)
        }
    }

    private fun notifyAdapterAudioOnly(item: VodPlayableItem, audios: List<MediaTrack>) {
        EventPoster.INSTANCE.postAudioSelection(item, audios)
    }

    private fun setPath(path: String) {
        FileUtils.createFolder(storagePath, path)
    }

    private fun isSpaceEnough(size: Double): Boolean {
        // Keeps a 10% margin. For a size of 1000, more than 1100 must be available, in the unit
        // getExternalAvailableMb reports.
        return StorageInfo.getExternalAvailableMb() > size * 1.1
    }

    // Analytics

    private fun sendAnalytics(event: ScreenName, item: VodPlayableItem, error: String? = null) {
        // error is null except for failures, where remoteError passes the message. The third
        // content argument is always null here.
        val builder = TrackingEventBuilder()
        builder.setScreen(event)
        builder.setContent(item, error, null)
        analytics.onScreenEvent(builder.build())
    }
}
