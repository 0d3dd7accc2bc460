/*
 * Takes one VodPlayableItem through a Custodian download manager and a Custodian player:
 * construction initialises DRM, loads the licence asset into the player and applies Widevine
 * settings to the manager. Queueing opens the media URL, and downloaderListener then reacts to
 * manager events: it offers track lists once the manifest opens, starts the download once audio,
 * video and subtitle are chosen, and reports completion or errors. Start, stop, pause, resume,
 * open, close and destroy each check the manager's current state first, so a call made in the
 * wrong state is only logged. Terminal paths close and destroy the manager, release the player and
 * then report through DownloadEventListener.
 */
package app.download.core

import android.content.Context
import app.download.files.FileUtils
import app.drm.DrmInitializer
import app.drm.entitlement.DrmTechnologyStrategy
import app.util2.FileUtils as LicenseFileReader
import app.drm.player.DrmUtils
import app.model.DrmData
import app.model.type.DrmSystem
import app.model.vod.VodPlayableItem
import com.obmelia.drm.agent.downloadable.custodian.android.Custodian
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianDownloadManager
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer
import com.obmelia.drm.agent.downloadable.custodian.android.RightsStatus
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AcquireRightsAsyncCallback
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection
import com.visualon.OSMPPlayer.VOOSMPInitParam
import com.visualon.OSMPPlayer.VOOSMPType
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderInitParam
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderOpenParam
import java.io.Serializable
import java.util.Date
import javax.xml.datatype.DatatypeConfigurationException

/**
 * OfflineDownloader downloads a [VodPlayableItem] for offline playback through the Custodian download manager.
 *
 * [customData] and [licenseServerUrl] are used to configure the Widevine licence request.
 */
class OfflineDownloader(context: Context,
                        private val item: VodPlayableItem,
                        private val libraryPath: String,
                        licenceContent: String,
                        private val storageDir: String,
                        private val callback: DownloadEventListener,
                        customData: String,
                        licenseServerUrl: String) : PlayerView2 {

    /**
     * Asset name that initPlayer reads; init must assign it before calling initPlayer, because
     * initPlayer reads this property, not the constructor parameter.
     */
    private val licenceContent: String
    /**
     * Null once removeDownloadInstance runs; from then on every can* predicate is false and every
     * manager call here becomes a no-op through safe calls.
     */
    private var downloadManager: CustodianDownloadManager? = null
    /**
     * Set in init and released and nulled by removePlayer.
     */
    private var player: CustodianPlayer? = null

    /**
     * Attached in initDownloadInstance and detached in removeDownloadInstance; it is declared
     * before the init block, so it already exists when init builds the manager.
     */
    private val notificationDelegate = CustodianEventListener()

    /**
     * Failure events run the full handleError teardown, a manifest download failure runs
     * handleManifestNotDownload, and OPEN_COMPLETE, START_DOWNLOADING and END drive the normal
     * flow; any other event is only logged.
     */
    private val downloaderListener = object : VOOSMPStreamingDownloaderListener {
        override fun onVOStreamingDownloaderEvent(id: VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID?,
                                                  arg1: Int, arg2: Int, arg3: Any?): VOOSMPType.VO_OSMP_RETURN_CODE {
            "[onVOStreamingDownloaderEvent]: $id arg1: $arg1 arg2: $arg2 arg3: $arg3".let { s ->

            }
            when (id) {
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_CREATE_FOLDER_FAIL -> {
                    "[onVOStreamingDownloaderEvent]: Can´t create the folder $id".let { s ->

                    }
                    handleError("Can´t create the folder")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_CHECK_STATUS_FAIL -> {
                    "[onVOStreamingDownloaderEvent]: Inicialization Error $id".let { s ->

                    }
                    handleError("Inicialization Error")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_INIT_IO_FAIL -> {
                    "[onVOStreamingDownloaderEvent] Inicialization Error $id".let { s ->

                    }
                    handleError("Inicialization Error")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_LISENCE_CHECK_FAIL -> {
                    "[onVOStreamingDownloaderEvent] Licence Error $id".let { s ->

                    }
                    handleError("Licence Error")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_FAIL -> {
                    "[onVOStreamingDownloaderEvent] DRM Error $id".let { s ->

                    }
                    handleError("DRM Error")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_CHUNK_FAIL -> {
                    "[onVOStreamingDownloaderEvent] Chunk Fail $id".let { s ->

                    }
                    handleError("Chunk Fail")
                }
                // A chunk write failure is reported with the same label as a full disk; the label
                // only reaches the log.
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_WRITE_CHUNK_FAIL -> {
                    "[onVOStreamingDownloaderEvent] Disk Full $id".let { s ->

                    }
                    handleError("Disk Full")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DISK_FULL -> {
                    "[onVOStreamingDownloaderEvent] Disk Full $id".let { s ->

                    }
                    handleError("Disk Full")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_SWITCH_STATUS_FAIL -> {
                    "[onVOStreamingDownloaderEvent] Incorrect Order $id".let { s ->

                    }
                    handleError("Incorrect Order")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_LOCAL_PLAYLIST_INIT_FAIL -> {
                    "[onVOStreamingDownloaderEvent] Local playlist init error $id".let { s ->

                    }
                    handleError("Local playlist init error")
                }
                // Only logs; reading tracks waits for OPEN_COMPLETE.
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK -> {
                    "[onVOStreamingDownloaderEvent]: Manifest Ok $id".let { s ->

                    }
                }
                // The open has completed, so the manifest's tracks are readable and
                // handleManifestDownload either offers them or starts downloading.
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE ->
                    handleManifestDownload()
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL -> {
                    "[onVOStreamingDownloaderEvent] Manifest Error $id".let { s ->

                    }
                    handleManifestNotDownload("Manifest Error")
                }
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING ->
                    handleDownloadStarted()
                VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_END ->
                    handleDownloadEnd()
                else ->
                    "[onVOStreamingDownloaderEvent]: Evento no tratado: $id".let { s ->

                    }
            }
            // The same code is returned for every event, handled or not.
            return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
        }
    }

    /**
     * True from setSource until acquireRights gets its result; isReady exposes it.
     */
    private var renewPending = false

    /**
     * Order matters here: DRM is initialised first, licenceContent is assigned before initPlayer
     * reads it, and the manager exists before the Widevine strategy configures it.
     */
    init {
        DrmInitializer.initialize(context)
        this.licenceContent = licenceContent
        player = initPlayer(context)
        downloadManager = initDownloadInstance(context)
        // Widevine data with a fixed authentication header name; customData and licenseServerUrl
        // come straight from the constructor.
        val drmData = DrmData(DrmSystem.WIDEVINE, licenseServerUrl = licenseServerUrl, authenticationHeader = "X-Authentication", customData = customData)
        DrmTechnologyStrategy.createFor(drmData).configureDownload(downloadManager, drmData)

        StringBuilder().append("[init]: init ok ")
                .append(if (downloadManager != null) downloadManager!!.hashCode() else 0)
                .toString()
    }

    /**
     * Removal path. The manager is stopped and closed first, and only then does a missing
     * downloadInfo path throw DatatypeConfigurationException. With isWorking the manifest is
     * reopened and the licence deleted; otherwise the manager and player are released and onStatus
     * is reported at once.
     */
    override fun setControlsVisible(notificationActive: Boolean, isWorking: Boolean) {
        "[onRemove]: ${item.title} ${item.id} notificationActive: $notificationActive isWorking: ${isEnabled()} ".let { s ->

        }

        stopManager()
        closeManager()

        item.downloadInfo?.path?.let { path ->
            if (isWorking) {
                getManifestPath(item).let { manifestPath ->
                    "[onManifestDownload]: manifestPath: $manifestPath".let { s ->

                    }
                    // The stored manifest is reopened with flag 2 before rights and content are
                    // deleted; openManager acts only in the INITIALIZED state and otherwise just
                    // logs.
                    openManager(manifestPath, 2,
                        path
                    )
                }

                // Both outcomes lead to the same cleanup. If downloadManager is already null,
                // removeLicence does nothing, neither lambda runs and onStatus is not reported.
                removeLicence({
                    //removeLicence successfully
                    removeAfterRemoveLicence(notificationActive, path)
                }, {
                    //removeLicence error
                    removeAfterRemoveLicence(notificationActive, path)
                })
            } else {
                removeDownloadInstance()
                removePlayer()
                callback.onStatus(item.id, notificationActive, path)
            }
        } ?: throw DatatypeConfigurationException("No path!!")
    }

    /**
     * Licence renewal: renewPending stays true until acquireRights gets its result, and the stored
     * manifest is reopened with flag 2 before the rights are deleted and acquired again.
     */
    override fun setSource(path: String) {
        "[onRenewLicense]: ${item.title} ${item.id}".let { s ->
        }
        renewPending = true
        openManager(getManifestPath(item), 2, path)
        // Remove the current licence, then acquire the rights again whatever the removal result
        removeLicence({
            //removeLicence successfully
            acquireRights()
        }, {
            //removeLicence error
            acquireRights()
        })
    }

    /**
     * If the manager already holds an OPENED manifest, the track step runs at once. Otherwise the
     * movie media URL is opened into directory s and OPEN_COMPLETE continues the flow; a missing
     * media, mediaUrl or url reports onError.
     */
    override fun setTitle(s: String) {
        "[onQueue]: ${item.title} ${item.id}".let { log ->

        }
        if (downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED) {
            handleManifestDownload()
        } else {
            item.findDtpMovieMedia()?.let { media ->
                media.mediaUrl?.let { mediaUrl ->
                    mediaUrl.url?.let { url ->
                        openManager(url, 0, s)
                        // Returns from setTitle itself and skips the onError below, even when
                        // openManager declined to open.
                        return
                    }
                }
            }
            callback.onError(item.id)
        }
    }

    /**
     * Stores the chosen tracks on downloadInfo, when present, so that startDownload selects them;
     * a null choice makes startDownload fall back to index 0.
     */
    override fun onTracksChanged(subtitle: Track.AudioTrack?, audio: Track.AudioTrack?, video: Track.LanguageInfo?) {
        "[onDownload]: ${item.title} ${item.id}".let { s ->

        }
        item.downloadInfo?.let { info ->
            info.subtitle = subtitle
            info.audio = audio
            info.video = video
        }
        startDownload()
    }

    override fun onPause() {
        "[onPause]: ${item.title} ${item.id}".let { s ->
        }
        // Pauses only while DOWNLOADING, then reports the stored state text, or an empty string
        // when there is none.
        pauseManager()
        callback.onMessage(item.downloadInfo?.state ?: "")
    }

    override fun onResume() {
        "[onResume]: ${item.title} ${item.id}".let { s ->
        }
        // onCancel is reported before resumeManager, which acts only from PAUSED.
        callback.onCancel()
        resumeManager()
    }

    /**
     * True only while the manager is DOWNLOADING.
     */
    override fun isEnabled(): Boolean = canPause()

    /**
     * Falls back to 1 when there is no manager.
     */
    override fun getState(): Int = downloadManager?.getDuration()?.let { duration -> getProgressPercent(duration) } ?: 1

    override fun isReady(): Boolean =  renewPending

    fun stopManager() {
        "[stopManager]: ${downloadManager?.hashCode() ?: 0} ${item.title} ${item.id} ${downloadManager?.getCurrentState()}".let { s ->

        }
        // stop() is invoked inside the string template that builds the log text, so deleting that
        // line also deletes the call; it runs only while DOWNLOADING.
        if (isDownloading()) {
            "[stopManager]: ${downloadManager?.stop()}".let { s ->

            }
        } else
            "[stopManager]: can´t stop ${downloadManager?.getCurrentState()}".let { s ->

            }
    }

    fun startManager() {
        "[startManager]: ${downloadManager?.hashCode() ?: 0} ${item.title} ${item.id} ${downloadManager?.getCurrentState()}".let { s ->

        }
        // As in stopManager, start() runs inside the template, and only from OPENED.
        if (canStart())
            "[startManager]: ${downloadManager?.start()}".let { s ->

            }
        else
            "[startManager]: can´t start ${downloadManager?.getCurrentState()}".let { s ->

            }
    }

    /**
     * With no manager each predicate compares null to a state, so each is false after
     * removeDownloadInstance.
     */
    fun canStart(): Boolean = downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED

    fun canPause() = downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING

    fun canResume() = downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_PAUSED

    fun isDownloading() = downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_DOWNLOADING

    private fun closeManager() {
        "[closeManager]: ${downloadManager?.hashCode() ?: 0} ${item.title} ${item.id} ${downloadManager?.getCurrentState()}".let { log ->

        }
        // close() runs inside the template when canClose allows it.
        if(canClose())
            "[closeManager]: ${downloadManager?.close()}".let { log ->

            }
        else
            "[closeManager]: can´t close ${downloadManager?.getCurrentState()}".let { log ->

            }
    }

    /**
     * Close is allowed only from OPENING, OPENED or STOPPED, so a DOWNLOADING manager is not
     * closed; handleError, handleDownloadEnd and setControlsVisible call stopManager before
     * closeManager.
     */
    fun canClose() = downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENING
            || downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_OPENED
            || downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_STOPPED

    fun destroyManager() {
        "[destroyManager]: ${downloadManager?.hashCode() ?: 0} ${item.title} ${item.id} ${downloadManager?.getCurrentState()}".let { log ->

        }
        // destroy() runs inside the template, only from INITIALIZED.
        if (canDestroy())
            "[destroyManager]: ${downloadManager?.destroy()}".let { log ->

            }
        else
            "[destroyManager]: can´t destroy ${downloadManager?.getCurrentState()}".let { log ->

            }
    }

    /**
     * Destroy and open both require INITIALIZED, so destroyManager skips a manager that is still
     * opened or downloading.
     */
    private fun canDestroy() = downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED

    fun canOpen() = downloadManager?.getCurrentState() == VOOSMPType.VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED

    fun pauseManager() {
        "[pauseManager]:${downloadManager?.hashCode() ?: 0} ${item.title} ${item.id} ${downloadManager?.getCurrentState()}".let { log ->

        }
        if(canPause())
            "[pauseManager]: ${downloadManager?.pause()}".let { log ->

            }
        else
            "[pauseManager]: can´t pause ${downloadManager?.getCurrentState()}".let { log ->

            }
    }

    fun resumeManager() {
        "[resumeManager]: ${item.title} ${item.id} ${downloadManager?.getCurrentState()}".let { log ->

        }
        if(canResume())
            "[resumeManager]: ${downloadManager?.resume()}".let { log ->

            }
        else
            "[resumeManager]: can´t resume ${downloadManager?.getCurrentState()}".let { log ->

            }
    }

    /**
     * The delegate is detached before destroy, and the reference is nulled even when
     * destroyManager declined to destroy because the state was not INITIALIZED.
     */
    private fun removeDownloadInstance() {
        "[removeDownloadInstance]: ${downloadManager?.hashCode() ?: 0} ${item.title} ${item.id}".let { s ->

        }
        downloadManager?.setNotificationDelegate(null)
        destroyManager()
        downloadManager = null
    }

    /**
     * Close then destroy, both null-safe; clearing the field makes later calls skip the player.
     */
    private fun removePlayer() {
        "[removePlayer]: ${item.title} ${item.id}".let { s ->

        }
        player?.close()
        player?.destroy()
        player = null
    }

    fun initDownloadInstance(context: Context): CustodianDownloadManager? {
        "[initDownloadInstance]: ${downloadManager?.hashCode() ?: 0} ${item.title} ${item.id}".let { s ->

        }
        // Builds a new manager wired to notificationDelegate and downloaderListener; the caller
        // stores it in downloadManager.
        return Custodian.createCustodianDownloadManagerInstance().apply {
            // Attach the "notification" delegate
            setNotificationDelegate(notificationDelegate)
            // Initialize the manager informing about the listener and the parameters
            init(downloaderListener, VOOSMPStreamingDownloaderInitParam().apply {
                setContext(context)
                setLibraryPath(libraryPath)
            })
            // Let the manager follow HTTP 302 redirects
            addConfiguration("{\"http302redirect\":\"true\"}")
        }
    }

    /**
     * Creates a VOME2 player and loads the licence asset content into it. A RuntimeException from
     * any step is rethrown as IllegalStateException carrying e.cause, not e itself.
     */
    fun initPlayer(context: Context): CustodianPlayer {
        "[initPlayer]: ${item.title} ${item.id}".let { s ->

        }
        try {
            val player = DrmUtils.createCustodianPlayer()
            val initResult = player?.init(VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER, VOOSMPInitParam().apply {
                setLibraryPath(libraryPath)
                setContext(context)
            })
            "[initPlayer] player init result=$initResult".let { s ->

            }
            player?.setLicenseContent(LicenseFileReader.readAsset(context, licenceContent))
            return player
        } catch (e: RuntimeException) {
            "[initPlayer]  Error loading license file content on -> ${e.message}".let { s ->

            }
            throw IllegalStateException("Licence Error", e.cause)
        }
    }

    /**
     * Keeps only the audio entries the manager reports as available that also carry a String
     * language. The index is the manager's own, so gaps are possible: with 3 tracks and track 1
     * unavailable, the list holds indices 0 and 2.
     */
    val audioTracks: List<Track.AudioTrack>
        get() {
            val tracks = ArrayList<Track.AudioTrack>()
            val count = downloadManager?.getAudioCount() ?: 0
            for (index in 0 until count) {
                if (downloadManager?.isAudioAvailable(index) == true) {
                    downloadManager?.getAudioProperty(index)?.let { property ->
                        getProperty(property, "language")?.let { language ->
                            tracks.add(Track.AudioTrack(index, getLanguageCode(language), language))
                        }
                    }
                }
            }
            return tracks
        }

    /**
     * Works like audioTracks for subtitles and reuses Track.AudioTrack; the index is what
     * selectSubtitle later receives when this track is chosen.
     */
    val subtitleTracks: List<Track.AudioTrack>
        get() {
            val tracks = ArrayList<Track.AudioTrack>()
            val count = downloadManager?.getSubtitleCount() ?: 0
            for (index in 0 until count) {
                if (downloadManager?.isSubtitleAvailable(index) == true) {
                    downloadManager?.getSubtitleProperty(index)?.let { property ->
                        getProperty(property, "language")?.let { language ->
                            tracks.add(Track.AudioTrack(index, getLanguageCode(language), language))
                        }
                    }
                }
            }
            return tracks
        }

    /**
     * There is no availability check. An entry is kept only if bitrate, width and height are
     * positive and description and codec were found. Example: bitrate "800 kbps", width "1280",
     * height "720", codec "avc1" and description "main" give LanguageInfo(index, 800).
     */
    val videoTracks: List<Track.LanguageInfo>
        get() {
            val tracks = ArrayList<Track.LanguageInfo>()
            val count = downloadManager?.getVideoCount() ?: 0
            for (index in 0 until count) {
                val property = downloadManager?.getVideoProperty(index)
                val description = getDescription(property)
                val codec = getCodec(property)
                val height = parseHeight(property)
                val width = parseWidth(property)
                val bitrate = parseBitrate(property)
                if (bitrate > 0 && width > 0 && height > 0 && description != "unknown" && codec != "none") {
                    tracks.add(Track.LanguageInfo(index, bitrate))
                }
            }
            return tracks
        }

    /**
     * The default and the found value are both lowercased before comparison, so a missing
     * description and a literal "Unknown" are both filtered out, and the same holds for codec
     * "none".
     */
    private fun getDescription(property: VOCommonPlayerAssetSelection.VOOSMPAssetProperty?): String =
            (property?.let { getProperty(it, "description") } ?: "unknown").toLowerCase()

    private fun getCodec(property: VOCommonPlayerAssetSelection.VOOSMPAssetProperty?): String =
            (property?.let { getProperty(it, "codec") } ?: "none").toLowerCase()

    /**
     * Non-numeric text makes toInt throw NumberFormatException, which propagates out of
     * videoTracks.
     */
    private fun parseHeight(property: VOCommonPlayerAssetSelection.VOOSMPAssetProperty?): Int =
            (property?.let { getProperty(it, "height") } ?: "0").toInt()

    private fun parseWidth(property: VOCommonPlayerAssetSelection.VOOSMPAssetProperty?): Int =
            (property?.let { getProperty(it, "width") } ?: "0").toInt()

    // The bitrate value carries a unit after a space; only the number before it is kept
    private fun parseBitrate(property: VOCommonPlayerAssetSelection.VOOSMPAssetProperty?): Int {
        // Example: "800 kbps" gives indexOf 3, substring "800" and a result of 800; a missing
        // property leaves 0, which videoTracks filters out.
        var bitrate = 0
        if (property != null) {
            getProperty(property, "bitrate")?.let { value ->
                bitrate = value.substring(0, value.indexOf(" ")).toInt()
            }
        }
        return bitrate
    }

    // Returns the value for the given key when it is a String, otherwise null
    private fun getProperty(property: VOCommonPlayerAssetSelection.VOOSMPAssetProperty, name: String): String? {
        // Linear scan in which the first key equal to name decides: with duplicate keys, a first
        // value that is not a String yields null even if a later duplicate holds a String.
        val count = property.getPropertyCount()
        for (j in 0 until count) {
            val key: String = property.getKey(j)
            val value = property.getValue(j) as? String
            if (key == name) {
                return value
            }
        }
        return null
    }

    /**
     * Opens only from INITIALIZED; the outcome arrives later on downloaderListener as
     * OPEN_COMPLETE or a failure event. path is the source, pathTo is set as the download
     * directory and flag is passed through unchanged.
     */
    fun openManager(path: String, flag: Int, pathTo: String) {
        "[openManager]: ${item.title} ${item.id} ${downloadManager?.getCurrentState()}".let { msg ->

        }
        if (canOpen()) {
            val operResult = downloadManager?.open(path, flag, storageDir,
                VOOSMPStreamingDownloaderOpenParam().apply { setDownloadDir(pathTo) })
            "[openManager]: ${item.id} ${downloadManager?.getCurrentState()} $operResult".let { s ->

            }
        } else
            "[openManager]: can´t open ${downloadManager?.getCurrentState()}".let { s ->

            }
    }

    /**
     * Manifest location derived from the item and storageDir; removal, renewal and download end
     * all use it.
     */
    fun getManifestPath(item: VodPlayableItem): String = FileUtils.buildManifestPath(item, storageDir)

    /**
     * Selections are committed before startManager, which starts only from OPENED. Any exception
     * is caught and only logged, so no callback is made in that case.
     */
    fun startDownload() {
        "[onDownloadStart]: ${item.title} ${item.id}".let { s ->

        }
        try {
            downloadManager?.apply {
                // A track that was never chosen defaults to index 0.
                selectSubtitle(item.downloadInfo?.subtitle?.index ?: 0)
                selectAudio(item.downloadInfo?.audio?.index ?: 0)
                selectVideo(item.downloadInfo?.video?.index ?: 0)
                commitSelection()
            }
            startManager()
        } catch (e: Exception) {
            "startDownload exception ${e.localizedMessage}".let { s ->

            }
        }
    }

    private fun handleDownloadEnd() {
        "[onDownloadEnd]: ${item.title} ${item.id} licence date: ${downloadManager?.getContentInfo()?.mRightsEndTime}".let { s ->

        }
        // Read before teardown because removeDownloadInstance nulls downloadManager. An EXPIRED
        // status reports the current time instead, and missing content info gives null.
        var licenceEnd = if (downloadManager?.getContentInfo()?.mRightsStatus != RightsStatus.EXPIRED)
            downloadManager?.getContentInfo()?.mRightsEndTime
        else
            Date()
        val manifestPath = getManifestPath(item)
        stopManager()
        closeManager()
        removeDownloadInstance()
        removePlayer()
        callback.onLicenseUpdate(item.id, licenceEnd, manifestPath)
    }

    private fun handleDownloadStarted() {
        "[onDownloadStarted]: ${item.title} ${item.id} licence date: ${downloadManager?.getContentInfo()?.mRightsEndTime}".let { s ->

        }
        // Progress 1 is reported as soon as the download starts.
        callback.onProgress(item.id, 1)
    }

    private fun handleManifestDownload() {
        "[onManifestDownload]: ${item.title} ${item.id}".let { s ->

        }
        // True when downloadInfo is null or any of video, audio and subtitle is unset; the three
        // lists then go to onTracksSelected and nothing starts until onTracksChanged.
        if(item.downloadInfo?.video == null
            || item.downloadInfo?.audio == null
            || item.downloadInfo?.subtitle == null) {
            val subtitles = subtitleTracks
            val audios = audioTracks
            val videos = videoTracks
            callback.onTracksSelected(item.id, subtitles, audios, videos)
        } else {
            startDownload()
        }
    }

    /**
     * Unlike handleError there is no stopManager step; close, destroy and player release run, then
     * onError.
     */
    private fun handleManifestNotDownload(s : String) {
        "[onManifestNotDownload]: $s ${item.title} ${item.id}".let { s ->

        }
        closeManager()
        removeDownloadInstance()
        removePlayer()
        callback.onError(item.id)
    }

    /**
     * Full teardown for any listener failure; the label only reaches the log, and the callback
     * gets just the item id.
     */
    private fun handleError(inicialization: String) {
        "[handleError]: ${item.title} ${item.id} $inicialization".let { s ->

        }
        stopManager()
        closeManager()
        removeDownloadInstance()
        removePlayer()
        callback.onError(item.id)
    }

    private fun acquireRights() {
        downloadManager?.acquireRightsAsync(object : AcquireRightsAsyncCallback {
            override fun acquireRightsCompleted(result: AcquireRightsAsyncCallback.AcquireRightsAsyncResult) {
                "[acquireLicenceAfterRemove]: $result ".let { s ->

                }
                // Read before teardown since removeDownloadInstance nulls the manager;
                // renewPending is cleared whether or not the acquisition succeeded. Nothing
                // happens at all if downloadManager was null.
                val licenceDate = downloadManager?.getContentInfo()?.mRightsEndTime
                closeManager()
                removeDownloadInstance()
                removePlayer()
                renewPending = false
                if (result.mCustodianError == CustodianError.SUCCESS) {
                    "[acquireLicenceAfterRemove] acquireRightsAsync successfully: licence date: $licenceDate".let { s ->

                    }
                    // Success reports onCreated with the date read above; any other error reports
                    // onDeleted.
                    callback.onCreated(item.id, licenceDate)
                } else
                    callback.onDeleted(item.id)
            }
        })
    }

    private fun removeAfterRemoveLicence(notificationActive: Boolean,
                                         path: String) {
        "[removeAfterRemoveLicensce]: manifestPath: ${item.id} $notificationActive".let { s ->

        }
        val manifestPath = getManifestPath(item)
        // deleteContent goes through downloadManager, so it runs before removeDownloadInstance
        // nulls it; onStatus is reported last.
        downloadManager?.deleteContent(manifestPath)
        closeManager()
        removeDownloadInstance()
        removePlayer()
        callback.onStatus(item.id, notificationActive, path)
    }

    fun removeLicence(success: () -> Unit?, failure: () -> Unit?) {
        "[onRemoveLicense]: ${item.title} ${item.id} licence date: ${downloadManager?.getContentInfo()?.mRightsEndTime}".let { s ->

        }
        // With no manager neither lambda runs; otherwise DeleteRightsCallback picks success or
        // failure from the result.
        downloadManager?.let {
            it.deleteRightsAsync(DeleteRightsCallback(success, failure))
        }
    }

    /**
     * index is the manager's track index, which startDownload passes back to the select calls;
     * subtitles reuse AudioTrack, and language holds the getLanguageCode result.
     */
    sealed class Track(val index: Int) : Serializable {
        class AudioTrack(index: Int, val language: String, available: String) : Track(index)
        class LanguageInfo(index: Int, val bitrate: Int) : Track(index)
    }
}
