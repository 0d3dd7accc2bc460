package app.user.content

import android.content.Context
import android.util.Log
import app.di.modules.CoroutineModule
import app.resume.listeners.MovieTagListener
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.state.PinRepository
import app.state.TimedState
import app.sync.timestamps.PvrExtraKey
import com.melvero.mca.gvpclient.model.CurrentEpisode
import com.melvero.mca.gvpclient.model.MovieTag
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants
import com.melvero.mca.gvpclient.request.uniapi.user.GetMoviesTagsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import java.util.ArrayList

/**
 * ****************************************************************************************************************************
 * CENTRAL LOCATION TO STORE AND OBTAIN DYNAMIC USER CONTENT
 */

object UserContentManager : KoinComponent {
    /**
     * Timestamp Processing
     */
    private val timestampsRequest: PvrExtraKey by inject()

    /* These variables can be used to track when the local list is updated so that we reset when we exit and return */
    private var movieTagTimestamp = 0L
    private var currentEpisodeTimestamp = 0L

    /* Method to reset all the timestamps */
    @JvmStatic
    fun resetTimestamps() {
        currentEpisodeTimestamp = 0L
        movieTagTimestamp = 0L
    }

    /**
     * With both timestamps back at 0 and both caches empty, a later Flagged state reloads instead
     * of returning cached data.
     */
    fun resetAll() {
        resetTimestamps()
        clearCache()
    }

    fun clearCache() {
        movieTags = null
        currentEpisodes = null
    }

    /**
     * MovieTag Processing
     */

    private val TAG = UserContentManager::class.java.simpleName
    /**
     * Only this one page of at most pageSize tags is requested, so tags beyond it never reach the
     * local list.
     */
    private const val pageNumber = 0
    private val pageSize = QuadezoConstants.DEFAULT_PAGE_SIZE
    private var cacheTimeout = -1L
    private var movieTags: ArrayList<MovieTag>? = null // local reference to the movie tags if the timestamp matches

    @JvmStatic
    @Synchronized
    fun loadMovieTags(context: Context?, listener: MovieTagListener?) {
        // With a null context or listener nothing is requested and no callback fires. The lock
        // covers only launching the coroutine, because the body runs after this method returns.
        if (context != null && listener != null) {
            Log.d(TAG, "[getUserMovieTags] movieTagTimestamp[$movieTagTimestamp]")
            get<CoroutineScope>(CoroutineModule.defaultScopeQualifier).launch {
                val state = timestampsRequest.setTimestamp(movieTagTimestamp)
                    .setType(UserTimestamps.UserTimestampType.TAGS)
                    .invoke()
                Log.d(TAG, "[getUserMovieTags] state[$state]")
                // A new timestamp forces a reload. Flagged reuses the cached list and reloads only
                // when nothing is cached. Untimed reports empty without touching the cache.
                when (state) {
                    is TimedState.Timestamped -> {
                        callLoadMovieTags(context, listener, state.timestamp)
                    }
                    is TimedState.Flagged -> {
                        if (movieTags == null) {
                            callLoadMovieTags(context, listener, movieTagTimestamp)
                        }
                        else {
                            listener.onMovieTagsLoaded(movieTags)
                        }
                    }
                    is TimedState.Untimed -> {
                        listener.onEmpty()
                    }
                }
            }
        }
    }

    /**
     * Private method that obtains a session and then requests the latest movie tags
     * */
    private fun callLoadMovieTags(context: Context, listener: MovieTagListener, latestTimestamp: Long) {
        GvpSessionManager.signInTrustedDevice(context, object : SessionListener {
                override fun onSessionReady(session: GvpSession) {
                    requestMovieTags(session, listener, latestTimestamp)
                }
                override fun onSessionError(error: GvpError) {
                    listener.onEmpty()
                }
            })
    }

    /**
     * The actual server request for the movie tags, stores the result in the local list and returns the list to a listener
     * */
    private fun requestMovieTags(session: GvpSession, listener: MovieTagListener, latestTimestamp: Long) {
        // The timestamp still advances and the cache is set to null, so a later Flagged state
        // reloads instead of reusing stale tags.
        if (session.isAnonymousSession) { // Anonymous users don't have Movie Tags!
            movieTagTimestamp = latestTimestamp
            movieTags = null
            listener.onMovieTagsLoaded(null)
            return
        }
        val request = GetMoviesTagsRequest(session,
            arrayOf(
                TagType.FAVORITE,
                TagType.FOLLOW,
                TagType.COMPLETED,
                TagType.WATCHED,
            ),
            pageNumber,
            pageSize
        )

        GvpSessionManager.executePaginated(request, cacheTimeout, true,
            object : GVPRequestListener<GVPPaginatedList<MovieTag>>() {
                override fun onGvpRequestSuccess(response: GVPPaginatedList<MovieTag>?) {
                    Log.d(TAG, "[getUserMovieTagsRequest.onGvpRequestSuccess] response[$response]")
                    // The timestamp advances only on success, so after a failure the next load
                    // asks again with the old timestamp.
                    movieTagTimestamp = latestTimestamp
                    // A fresh list is built, so the list handed to earlier listeners is not
                    // changed by this reload.
                    movieTags = ArrayList()                 // clear the list here so we don't accumulate each time
                    response?.list?.let { list ->           // Returns non-null list of MovieTag objects
                        movieTags?.addAll(list)             // Add them to the local list
                    }
                    listener.onMovieTagsLoaded(movieTags)   // Return the new list to the listener
                }

                // The cached list and timestamp are left as they were.
                override fun onGvpRequestFailure(gvpError: GvpError?) {
                    Log.d(TAG, "[getUserMovieTagsRequest.onGvpRequestFailure] ")
                    listener.onEmpty()
                }
            })
    }

    /**
     * Update the tag value in the local list, adding a new tag if the movie isn't there
     */
    @JvmStatic
    fun updateMovieTag(movieId: Long, tagType: TagType, value: Boolean): List<MovieTag>? {
        var movieFound = false
        // Until tags have been loaded, changes are not recorded locally and callers get null.
        if (movieTags == null) return null
        movieTags?.forEach {
            // Every entry matching both the movie and the tag type is updated, not just the first.
            if (it.movieId == movieId && it.tagType == tagType.value()) {
                // The value is stored as the text "true" or "false".
                it.tagValue = value.toString()
                movieFound = true
            }
        }
        if (!movieFound) { // this isn't in the list of MovieTags, we need to add it here
            val movieTag = MovieTag()
            movieTag.movieId = movieId
            movieTag.tagType = tagType.value()
            movieTag.tagValue = value.toString()
            movieTags?.add(movieTag)
        }
        return movieTags
    }

    // CURRENT EPISODES
    /**
     * Refresh the current episodes in an asynchronous manner
     */
    @JvmStatic
    fun refreshCurrentEpisodes(scope: CoroutineScope) {
        scope.launch {
                fetchCurrentEpisodes()
        }
    }

    private var currentEpisodes: List<CurrentEpisode>? = null
    suspend fun fetchCurrentEpisodes(): List<CurrentEpisode> {
        Log.d(TAG, "[getUserCurrentEpisodes] currentEpisodeTimestamp[$currentEpisodeTimestamp]")
        val state = timestampsRequest.setTimestamp(currentEpisodeTimestamp)
            .setType(UserTimestamps.UserTimestampType.TAGS)
            .invoke()
        Log.d(TAG, "[getUserCurrentEpisodes] state[$state]")
        // Untimed returns whatever is cached without loading, which may be nothing.
        val episodesToReturn = when(state) {
            is TimedState.Timestamped -> {
                loadCurrentEpisodeList(state.timestamp)
            }
            is TimedState.Flagged -> {
                currentEpisodes ?: loadCurrentEpisodeList(currentEpisodeTimestamp)
            }
            is TimedState.Untimed -> {
                currentEpisodes
            }
        }
        Log.d(TAG, "[getUserCurrentEpisodes] episodesToReturn[$episodesToReturn]")
        // A missing list becomes an empty one, so callers never receive null.
        return episodesToReturn ?: listOf()
    }


    private suspend fun loadCurrentEpisodeList(latestTimestamp: Long): List<CurrentEpisode>? {
        // The timestamp is stored before loading, so the new value stays even if the repository
        // returns null.
        currentEpisodeTimestamp = latestTimestamp
        val pinRepository: PinRepository = get()
        currentEpisodes = pinRepository.loadCurrentEpisodes()
        Log.d(TAG, "[getUserCurrentEpisodes] currentEpisodeList size[${currentEpisodes?.size}]")
        return currentEpisodes
    }
}
