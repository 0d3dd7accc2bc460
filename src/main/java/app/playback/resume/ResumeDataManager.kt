/*
 * Loads and saves playback resume positions for VOD items, choosing between a movie path and a
 * recordings path by the item's isRecording flag. Movie reads sign in a trusted device and request
 * that one movie's entry, while recording reads are served from an in-memory map of all item
 * resume data that is downloaded only when a timestamp check calls for it; a matching movie map is
 * kept the same way for whole-user queries. Each cache is paired with a timestamp that is sent to
 * the timestamp repository and replaced after a successful download. Results go to the requesting
 * listener first and then to every registered listener. A successful save zeroes both timestamps
 * and starts a fresh check whose outcome is pushed to registered listeners.
 */
package app.playback.resume

import android.content.Context
import android.util.LongSparseArray
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.state.TimedState
import app.gvp.error.GvpError
import app.sync.timestamps.PvrExtraKey
import app.di.modules.CoroutineModule
import app.model.vod.VodPlayableItem
import app.send2tv.tracks.TrackSelector
import app.resume.listeners.ItemResumeListener
import app.resume.listeners.ResumeDataListener
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.ResumeData
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants
import com.melvero.mca.gvpclient.request.uniapi.playback.GetMovieResumeDataRequest
import com.melvero.mca.gvpclient.request.uniapi.playback.GetUserItemsResumeDataRequest
import com.melvero.mca.gvpclient.request.uniapi.playback.GetUserResumeDataRequest
import com.melvero.mca.gvpclient.request.uniapi.playback.SetItemResumeDataRequest
import com.melvero.mca.gvpclient.request.uniapi.playback.SetMovieResumeDataRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

/**
 * A Kotlin object, so the caches, timestamps and listener lists are process-wide singletons shared
 * by all callers; KoinComponent supplies the inject() and getKoin() used for the repository, scope
 * and Context.
 */
object ResumeDataManager : KoinComponent {
    private val TAG = ResumeDataManager::class.java.simpleName
    /**
     * Start offset handed to both paginated requests; together with DEFAULT_LIMIT it describes the
     * first page requested.
     */
    private val OFFSET = 0
    private val DEFAULT_LIMIT = QuadezoConstants.DEFAULT_LIMIT

    /**
     * Movie resume entries keyed by movieId. Null means never loaded, which makes a Flagged
     * timestamp state download instead of answering from cache; an anonymous session or a
     * successful download replaces it with a new map, possibly empty.
     */
    private var movieResumeData: LongSparseArray<ResumeData>? = null
    /**
     * Timestamp of the movie cache: sent to the repository on each check and overwritten with the
     * timestamp used for the last successful load. It is zero after resetTimestamps.
     */
    private var userResumeTimestamp: Long = 0
    /**
     * Recording resume entries keyed by itemId as a string, so lookups must use
     * item.id.toString(); null has the same never-loaded meaning as movieResumeData.
     */
    private var itemResumeData: HashMap<String, ItemResumeData>? = null
    private var itemResumeTimestamp: Long = 0
    /**
     * Passed as is to each paginated request; nothing in this object assigns it another value.
     */
    private var lastSentTimestamp = -1L
    /**
     * Listeners added with registerListener=true; each receives every later success or failure of
     * its kind, whichever caller started the load, until removed. The contains checks keep
     * duplicates out.
     */
    private val userResumeListeners: ArrayList<ResumeDataListener> = arrayListOf()
    private val itemResumeListeners: ArrayList<ItemResumeListener> = arrayListOf()

    private val repository: PvrExtraKey by inject()

    /**
     * Scope that runs the timestamp checks; callbacks from the cache-hit and Untimed branches are
     * made from coroutines in this scope.
     */
    private val scope: CoroutineScope by inject(CoroutineModule.mainScopeQualifier)

    /**
     * Recordings are answered from the shared items cache, possibly triggering a load, while other
     * items get a direct per-movie request after trusted sign-in; either way the callback gets
     * onResumeItemReceived with the entry or null, or onResumeResult on failure.
     */
    @JvmStatic
    fun getResumeData(item: VodPlayableItem, callback: ResumeListener) {
        if (item.isRecording) fetchItemResumeData(item, callback)
        else signInAndFetchMovieResumeData(item, callback)
    }

    /**
     * Signs in first because both save requests need a session; a sign-in error is reported
     * through onResult with a null method name, otherwise saveResumeData picks the request.
     */
    @JvmStatic
    fun setResumeData(
        item: VodPlayableItem,
        trackSelector: TrackSelector,
        time: Int,
        callback: PlayerCallback
    ) {
        // The Context comes from the Koin root scope rather than a parameter, so Koin must already
        // be started with a Context bound when this runs.
        val context = getKoin().rootScope.get<Context>()
        GvpSessionManager.signInTrustedDevice(context, object : SessionListener {
            override fun onSessionReady(session: GvpSession) {
                saveResumeData(session, item, trackSelector, time, callback)
            }

            override fun onSessionError(error: GvpError) {
                callback.onResult(null, error)
            }
        })
    }

    /**
     * Zeroes both cache timestamps together, so the reset after a movie save also makes the next
     * recordings check send 0, and vice versa. The cached maps themselves are kept.
     */
    @JvmStatic
    fun resetTimestamps() {
        userResumeTimestamp = 0
        itemResumeTimestamp = 0
    }

    /**
     * Forces a new movie timestamp check after a save. The empty listener only fills the
     * parameter; the outcome reaches other code through the registered listeners that the notify
     * methods iterate.
     */
    private fun resetUserResumeData() {
        resetTimestamps()
        getUserResumeData(object : ResumeDataListener {
            override fun onResumeDataLoaded(result: LongSparseArray<ResumeData>?) {}
            override fun onResumeDataEmpty() {}
        })
    }

    /**
     * Same as resetUserResumeData but for the items cache; both timestamps are still zeroed.
     */
    private fun resetItemResumeData() {
        resetTimestamps()
        getItemsResumeData(object : ItemResumeListener {
            override fun onItemResumeLoaded(result: HashMap<String, ItemResumeData>?) {}
            override fun onLoadFailed() {}
        })
    }

    /************************************************************************************************/
    /* Notification                                                                                 */
    /************************************************************************************************/

    private fun notifyUserResumeSuccess(listener: ResumeDataListener) {
        // The requesting listener is told first, even if it was never registered; then each
        // registered listener except that same instance, compared by identity, gets the same map,
        // so a registered requester is not notified twice.
        Timber.d("[notifyOnSuccessUserResumeDataListeners] listener[$listener]")
        listener.onResumeDataLoaded(movieResumeData)

        // Iterates a snapshot so a listener can remove itself from userResumeListeners inside its
        // callback without a ConcurrentModificationException.
        val copy: ArrayList<ResumeDataListener> = ArrayList(userResumeListeners)
        for (other in copy) {
            Timber.d("[notifyOnSuccessItemResumeDataListeners]: [$other]")
            if (other != null && other !== listener) {
                other.onResumeDataLoaded(movieResumeData)
            }
        }
    }

    /**
     * Same order as notifyUserResumeSuccess; with a null listener only the first call is skipped
     * and every registered listener still receives itemResumeData.
     */
    private fun notifyItemResumeSuccess(listener: ItemResumeListener?) {
        Timber.d("[notifyOnSuccessItemResumeDataListeners] listener[$listener]")
        listener?.onItemResumeLoaded(itemResumeData)

        val copy: ArrayList<ItemResumeListener> = ArrayList(itemResumeListeners)
        for (other in copy) {
            Timber.d("[notifyOnSuccessItemResumeDataListeners]: [$other]")
            if (other != null && other !== listener) {
                other.onItemResumeLoaded(itemResumeData)
            }
        }
    }

    /************************************************************************************************/
    /* Requests                                                                                     */
    /************************************************************************************************/

    private fun fetchMovieResumeData(
        session: GvpSession,
        item: VodPlayableItem,
        callback: ResumeListener
    ) {
        // Requests one movie's entry directly instead of consulting movieResumeData, so this path
        // neither reads nor fills the movie cache.
        val request = GetMovieResumeDataRequest(session, item.id)
        val requestName = request.getMethod()
        GvpSessionManager.executeSpiceRequest(
            request,
            object : GVPRequestListener<ResumeData>() {
                override fun onGvpRequestSuccess(data: ResumeData?) {
                    Timber.v("[getMovieResumeData.onGvpRequestSuccess]: ${data?.time}")
                    callback.onResumeItemReceived(data)
                }

                override fun onGvpRequestFailure(gvpError: GvpError) {
                    // Failures report the request's method name with the error so the caller can
                    // tell which call failed.
                    callback.onResumeResult(requestName, gvpError)
                }
            })
    }

    /**
     * Goes through getItemsResumeData without registering, so it may be answered from cache or
     * cause a download of every item entry. Example: item.id 42 is looked up under key "42"; when
     * absent the callback gets null rather than a failure.
     */
    private fun fetchItemResumeData(
        item: VodPlayableItem,
        callback: ResumeListener
    ) {
        getItemsResumeData(object : ItemResumeListener {
            override fun onLoadFailed() {
                // The failure carries a fixed request name and no GvpError, since onLoadFailed
                // provides no error to pass on.
                callback.onResumeResult("GetUserItemsResumeData", null)
            }

            override fun onItemResumeLoaded(result: HashMap<String, ItemResumeData>?) {
                val resumeItem = result?.get(item.id.toString())
                callback.onResumeItemReceived(resumeItem)
            }
        })
    }

    /*
     * Only signs in a trusted device.
     * Calls [fetchMovieResumeData] upon success so
     * the callback contains the item's resume info.
     */
    private fun signInAndFetchMovieResumeData(
        item: VodPlayableItem,
        callback: ResumeListener
    ) {
        val context = getKoin().rootScope.get<Context>()
        GvpSessionManager.signInTrustedDevice(context, object : SessionListener {
            override fun onSessionReady(session: GvpSession) {
                Timber.v("signInAndGetMovieResumeData.onSessionReady. notify callback that its ready to play")
                // The movie request is made only inside onSessionReady, so it never runs without a
                // signed-in session; sign-in errors are reported with the fixed label below.
                fetchMovieResumeData(session, item, callback)
            }

            override fun onSessionError(error: GvpError) {
                callback.onResumeResult("PlayOnGetMovie: ", error)
            }
        })
    }

    /**
     * Movies send the id as a string and the subtitle as a numeric id converted to Long, followed
     * by the audio code; the item request takes audio then a subtitle code, so the two argument
     * lists are not interchangeable.
     */
    private fun setMovieResumeData(
        session: GvpSession,
        item: VodPlayableItem,
        trackSelector: TrackSelector,
        time: Int,
        callback: PlayerCallback
    ) {
        val request = SetMovieResumeDataRequest(
            session,
            item.id.toString(),
            time,
            trackSelector.getSelectedSubtitleId().toLong(),
            trackSelector.getSelectedAudioCode()
        )

        val method = request.getMethod()
        GvpSessionManager.executeSpiceRequest(request, object : GVPRequestListener<Boolean>() {

            override fun onGvpRequestSuccess(response: Boolean?) {
                // The cache refresh is started, not awaited, before onFinished, so when onFinished
                // runs the cache may not yet hold the saved position.
                resetUserResumeData()
                callback.onFinished()
            }

            override fun onGvpRequestFailure(gvpError: GvpError) {
                callback.onResult(method, gvpError)
            }
        })
    }


    private fun setItemResumeData(
        session: GvpSession,
        item: VodPlayableItem,
        trackSelector: TrackSelector,
        time: Int,
        callback: PlayerCallback
    ) {
        // Recordings are saved with ItemType.REC and the raw item.id, matching the item map that
        // is keyed by itemId.
        val request = SetItemResumeDataRequest(
            session,
            item.id,
            ItemType.REC,
            time,
            trackSelector.getSelectedAudioCode(),
            trackSelector.getSelectedSubtitleCode()
        )
        val method = request.getMethod()
        GvpSessionManager.executeSpiceRequest(request, object : GVPRequestListener<Boolean>() {

            override fun onGvpRequestSuccess(response: Boolean?) {
                // Same refresh-then-finish order as the movie save, but refreshing the items
                // cache.
                resetItemResumeData()
                callback.onFinished()
            }

            override fun onGvpRequestFailure(gvpError: GvpError) {
                callback.onResult(method, gvpError)
            }
        })
    }

    private fun saveResumeData(
        session: GvpSession,
        item: VodPlayableItem,
        trackSelector: TrackSelector,
        time: Int,
        callback: PlayerCallback
    ) {
        // Branches on the same isRecording flag as getResumeData, so a position saved here is read
        // back through the matching path.
        if (item.isRecording) setItemResumeData(session, item, trackSelector, time, callback)
        else setMovieResumeData(session, item, trackSelector, time, callback)
    }

    /************************************************************************************************/
    /* User Resume Data Listener                                                                    */
    /************************************************************************************************/

    @JvmStatic
    @Synchronized
    fun getUserResumeData(listener: ResumeDataListener) {
        // Answers this listener once without adding it to userResumeListeners.
        getUserResumeData(listener, false)
    }

    @JvmStatic
    @Synchronized
    fun getUserResumeData(listener: ResumeDataListener?, registerListener: Boolean) {
        Timber.d("[getUserResumeData] listener[$listener] registerListener[$registerListener]")

        // A null listener returns before registration or any request, so nothing is notified.
        if (listener == null) return

        if (registerListener && !userResumeListeners.contains(listener))
            userResumeListeners.add(listener)

        Timber.d("[getUserResumeData] resumeDataTimestamp[$userResumeTimestamp]")

        // Get user timestamps for resume data.
        // Needs the userTimestamp to determine whether to download new resume data.
        scope.launch {
            // Sends the current cache timestamp with the RESUMES type; the returned state decides
            // the branch below.
            val userTimeState = repository.setTimestamp(userResumeTimestamp)
                .setType(UserTimestamps.UserTimestampType.RESUMES)
                .invoke()
            Timber.d("[getUserResumeData] listener[$listener] state[$userTimeState]")

            when (userTimeState) {
                is TimedState.Timestamped -> {
                    // Timestamped: downloads and, on success, adopts the returned timestamp.
                    // Example: after a reset the check sends 0, gets Timestamped(500), and a
                    // successful download sets userResumeTimestamp to 500 for the next check.
                    downloadResumeData(listener, userTimeState.timestamp)
                }
                is TimedState.Flagged -> {
                    // Flagged: downloads with the existing timestamp only when nothing is cached
                    // yet; otherwise answers from movieResumeData with no network call.
                    if (movieResumeData == null) {
                        downloadResumeData(listener, userResumeTimestamp)
                    } else {
                        notifyUserResumeSuccess(listener)
                    }
                }
                is TimedState.Untimed -> {
                    // Untimed is reported as failure through onResumeDataEmpty to this listener
                    // and every registered one.
                    notifyUserResumeFailure(listener)
                }
            }
        }
    }

    /************************************************************************************************/
    /* User Resume Data Request                                                                     */
    /************************************************************************************************/

    private fun downloadResumeData(listener: ResumeDataListener, userTimestamp: Long) {
        // Each download signs in again; a sign-in error becomes the same failure notification as a
        // failed request.
        Timber.d("[downloadResumeData] listener[$listener] userTimestamp[$userTimestamp]")
        val context = getKoin().rootScope.get<Context>()
        GvpSessionManager.signInTrustedDevice(context, object : SessionListener {
            override fun onSessionReady(session: GvpSession) {
                fetchUserResumeData(session, listener, userTimestamp)
            }

            override fun onSessionError(error: GvpError) {
                notifyUserResumeFailure(listener)
            }
        })
    }

    private fun fetchUserResumeData(
        session: GvpSession,
        listener: ResumeDataListener,
        userTimestamp: Long
    ) {
        Timber.d("[getUserResumeData] listener[$listener] userTimestamp[$userTimestamp]")
        // Anonymous sessions skip the request: the cache becomes an empty map and the timestamp is
        // adopted, so a later Flagged check answers empty data from cache instead of downloading.
        if (session.isAnonymousSession()) {
            userResumeTimestamp = userTimestamp
            movieResumeData = LongSparseArray()
            notifyUserResumeSuccess(listener)
            return
        }

        // Make get user resume data request
        GvpSessionManager.executePaginated(
            GetUserResumeDataRequest(session, OFFSET, DEFAULT_LIMIT),
            lastSentTimestamp,
            true,
            object : GVPRequestListener<GVPPaginatedList<ResumeData>?>() {
                override fun onGvpRequestSuccess(list: GVPPaginatedList<ResumeData>?) {
                    // Timestamp and map are replaced only on success, so a failed request leaves
                    // the previous cache and timestamp in place for the next check.
                    userResumeTimestamp = userTimestamp
                    // A new map replaces the old one rather than merging, so entries missing from
                    // the response disappear; a null list or null list.list yields an empty map.
                    movieResumeData = LongSparseArray()

                    if (list?.list != null) {
                        for (resume in list.list) {
                            // Keyed by movieId; if the response repeats a movieId, the last entry
                            // wins.
                            movieResumeData?.put(resume.movieId, resume)
                        }
                    }

                    notifyUserResumeSuccess(listener)
                }

                override fun onGvpRequestFailure(gvpError: GvpError) {
                    notifyUserResumeFailure(listener)
                }
            }
        )
    }

    /************************************************************************************************/
    /* User Resume Data Notification                                                                */
    /************************************************************************************************/

    private fun notifyUserResumeFailure(listener: ResumeDataListener) {
        Timber.d("[notifyOnFailureUserResumeDataListeners] listener[$listener]")
        // Failure of user data is signalled as onResumeDataEmpty; the cache is left untouched.
        listener.onResumeDataEmpty()
        val copy: ArrayList<ResumeDataListener> = ArrayList(userResumeListeners)
        for (other in copy) {
            Timber.d("[notifyOnFailureUserResumeDataListeners]: [$other]")
            if (other != null && other !== listener) {
                Timber.d("[notifyOnFailureUserResumeDataListeners]: $other")
                other.onResumeDataEmpty()
            }
        }
    }

    /************************************************************************************************/
    /* User Resume Data Remove                                                                      */
    /************************************************************************************************/

    @JvmStatic
    fun removeUserResumeListener(listener: ResumeDataListener) {
        // Removing a listener that was never added has no effect; a load already in flight still
        // calls its requesting listener directly because the callbacks captured it.
        userResumeListeners.remove(listener)
    }

    @JvmStatic
    fun removeItemResumeListener(listener: ItemResumeListener) {
        itemResumeListeners.remove(listener)
    }

    /************************************************************************************************/
    /* User Items Data Listener                                                                     */
    /************************************************************************************************/

    @Synchronized
    fun getItemsResumeData(listener: ItemResumeListener) {
        // Answers this listener once without adding it to itemResumeListeners.
        getItemsResumeData(listener, false)
    }

    @Synchronized
    fun getItemsResumeData(listener: ItemResumeListener?, registerListener: Boolean) {
        // A null listener returns before registration or any request, so nothing is notified.
        listener ?: return

        Timber.d("[getUserItemsResumeData] itemResumeDataTimestamp[$itemResumeTimestamp]")

        if (registerListener && !itemResumeListeners.contains(listener))
            itemResumeListeners.add(listener)

        // Get user timestamps for resume data.
        // Needs the userTimestamp to determine whether to download new resume data.
        scope.launch {
            // Uses the same RESUMES type as the movie check; only the stored timestamp sent
            // differs, and each cache tracks its own.
            val userTimeState = repository.setTimestamp(itemResumeTimestamp)
                .setType(UserTimestamps.UserTimestampType.RESUMES)
                .invoke()
            Timber.d("[getUserItemsResumeData] listener[$listener] state[$userTimeState]")

            when (userTimeState) {
                is TimedState.Timestamped -> {
                    // Timestamped: downloads and, on success, stores the returned timestamp as
                    // itemResumeTimestamp.
                    downloadItemsResumeData(listener, userTimeState.timestamp)
                }
                is TimedState.Flagged -> {
                    // Flagged: downloads with the existing timestamp only while itemResumeData is
                    // null; otherwise the cached map is delivered with no request.
                    if (itemResumeData == null) {
                        downloadItemsResumeData(listener, itemResumeTimestamp)
                    } else {
                        notifyItemResumeSuccess(listener)
                    }
                }
                is TimedState.Untimed -> {
                    // Untimed is reported as onLoadFailed to this listener and every registered
                    // item listener.
                    notifyItemResumeFailure(listener)
                }
            }
        }
    }

    /************************************************************************************************/
    /* User Items Resume Data Request                                                               */
    /************************************************************************************************/

    private fun downloadItemsResumeData(listener: ItemResumeListener, userTimestamp: Long) {
        // Signs in for each download; a sign-in error is delivered as the same onLoadFailed as a
        // failed request.
        Timber.d("[downloadItemsResumeData] listener[$listener] userTimestamp[$userTimestamp]")
        val context = getKoin().rootScope.get<Context>()
        GvpSessionManager.signInTrustedDevice(context, object : SessionListener {
            override fun onSessionReady(session: GvpSession) {
                fetchUserItemsResumeData(session, listener, userTimestamp)
            }

            override fun onSessionError(error: GvpError) {
                notifyItemResumeFailure(listener)
            }
        })
    }

    private fun fetchUserItemsResumeData(
        session: GvpSession,
        listener: ItemResumeListener,
        userTimestamp: Long
    ) {
        Timber.d("[getUserItemsResumeData] listener[$listener] userTimestamp[$userTimestamp]")

        // Anonymous sessions get an empty map and the adopted timestamp without any request, so
        // lookups for them always return null entries.
        if (session.isAnonymousSession()) {
            itemResumeTimestamp = userTimestamp
            itemResumeData = hashMapOf()
            notifyItemResumeSuccess(listener)
            return
        }

        // Make get user items resume data request
        GvpSessionManager.executePaginated(
            GetUserItemsResumeDataRequest(session, OFFSET, DEFAULT_LIMIT),
            lastSentTimestamp,
            true,
            object : GVPRequestListener<GVPPaginatedList<ItemResumeData>?>() {
                override fun onGvpRequestSuccess(list: GVPPaginatedList<ItemResumeData>?) {
                    // Timestamp and map change only on success; on failure the old cache stays and
                    // the next check sends the old timestamp.
                    itemResumeTimestamp = userTimestamp
                    itemResumeData = hashMapOf()

                    list?.list?.let { resumeList ->
                        for (resume in resumeList) {
                            // Keys are itemId converted to a string, matching item.id.toString()
                            // in fetchItemResumeData; a repeated itemId keeps the last entry.
                            itemResumeData?.put(resume.itemId.toString(), resume)
                        }
                    }
                    notifyItemResumeSuccess(listener)
                }

                override fun onGvpRequestFailure(gvpError: GvpError) {
                    notifyItemResumeFailure(listener)
                }
            }
        )
    }

    /************************************************************************************************/
    /* User Items Resume Data Notification                                                          */
    /************************************************************************************************/

    private fun notifyItemResumeFailure(listener: ItemResumeListener?) {
        Timber.d("[notifyOnFailureItemResumeDataListeners] listener[$listener]")
        // The requesting listener is told first; registered ones follow from a snapshot, skipping
        // the requester by identity, and itemResumeData is left as it was.
        listener?.onLoadFailed()
        val copy: ArrayList<ItemResumeListener> = ArrayList(itemResumeListeners)
        for (other in copy) {
            Timber.d("[notifyOnFailureItemResumeDataListeners]: [$other]")
            if (other != null && other !== listener) {
                Timber.d("[notifyOnFailureItemResumeDataListeners]: $other")
                other.onLoadFailed()
            }
        }
    }
}
