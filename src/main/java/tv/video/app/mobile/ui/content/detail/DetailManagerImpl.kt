/*
 * Loads the detail screen data for one VoD content id and pushes it to a registered ContentView,
 * while timing the load for analytics. registerListener looks up the content's pid, then getMovie
 * fetches the catalog item and branches on its type. A season or episode is resolved upward to its
 * series, which then loads its seasons and the episodes of one chosen season, and finally attaches
 * related contents to that season and its episodes. A movie gets its related contents attached
 * before it is shown. The steps share mutable fields (listener, tracking, contentId, movieType,
 * parentItem, seriesItem, startTime) across asynchronous callbacks, and each load end or error
 * event resets startTime so at most one is reported per start.
 */
package tv.video.app.mobile.ui.content.detail

import app.data.async.view.ContentListenerRegistry
import app.data.async.view.ContentView
import android.content.Context
import com.melvero.mca.gvpclient.model.CurrentEpisode
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants
import com.melvero.mca.gvpclient.request.quadezo.content.children.QuadezoContentChildrenEpisodesRequest
import com.melvero.mca.gvpclient.request.quadezo.content.children.QuadezoContentChildrenSeasonsRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsVoDRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllVoDPidRequest
import com.melvero.mca.gvpclient.request.quadezo.relatedcontents.QuadezoRelatedContentsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import app.aura.profile.GvpConfiguration
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import e.g.a.c.async.ComputeTask
import e.g.a.c.async.ResultCallback2
import app.gvp.util.ListStringUtils
import analytics2.AnalyticsTracker
import app.download.state.EpisodeItem
import app.download.state.EpisodeMapper
import app.di.modules.CoroutineModule
import app.user.content.UserContentManager

/**
 * Implements ContentListenerRegistry; each request stage hands its view down to the next stage
 * through callbacks, so the stages run strictly one after another.
 */
internal class DetailManagerImpl: ContentListenerRegistry, KoinComponent {
    /**
     * Read again when the pid request returns, so after unregisterListener that stage passes null
     * to getMovie, which then stops; later stages already hold their own view and still reach it.
     */
    private var listener: ContentView? = null
    private var tracking: Boolean = false
    /**
     * Stays -1 until registerListener stores the requested id; it is sent in every load analytics
     * event.
     */
    private var contentId: Long = -1
    /**
     * Overwritten by each getMovie response, so for a season or episode request it ends up as
     * SERIES once the series item arrives, and that is the value reportWatchTime sends.
     */
    private var movieType: MovieType = MovieType.UNKNOWN
    /**
     * Holds the episode item when an episode was requested; loadSeasonsForItem uses it to
     * preselect that episode's season instead of fetching user history.
     */
    private var parentItem: QuadezoVodCatalogItem? = null
    /**
     * Holds the season item when a season was requested; processCurrentEpisode uses it to point
     * the season selection at that season.
     */
    private var seriesItem: QuadezoVodCatalogItem? = null
    /**
     * Server time when loading started; DEFAULT_TIME means no measurement is pending, which stops
     * the end and error events from firing twice.
     */
    private var startTime: Long = 0L

    companion object {
        private const val DEFAULT_TIME = 0L
        /**
         * Episode id placed in the selection when a season was requested but the user's current
         * episode is not in it.
         */
        private const val NO_EPISODE_ID = -1

        @JvmStatic
        private val TAG = DetailManagerImpl::class.java.simpleName
    }

    // Lifecycle of the View
    override fun unregisterListener() {
        // Only clears the field; requests already in flight still complete.
        listener = null
    }

    /**
     * Starts a full load: the content id is first resolved to a pid, and the first pid found is
     * then loaded through getMovie.
     */
    override fun registerListener(listener: ContentView?, contentId: Long, tracking: Boolean) {
        TAG.let {
            "[getMoviePid] contentId[$contentId]"
        }

        this.listener = listener
        this.tracking = tracking
        this.contentId = contentId
        // Must run after tracking and contentId are stored, since startWatchTime reads both; the
        // measured time therefore includes the pid lookup.
        startWatchTime()

        // Request
        val requestConfig = GvpSessionManager.getConfig()
        // Without a session config nothing is requested; the error path also closes the watch-time
        // measurement.
        if (requestConfig == null) {
            finishWithError(this.listener)
        } else {
            val request = QuadezoContentsAllVoDPidRequest(requestConfig, contentId)

            GvpSessionManager.executeRequest(request, object :
                GVPRequestListener<GVPPaginatedList<QuadezoItem>>() {

                override fun onGvpRequestSuccess(response: GVPPaginatedList<QuadezoItem>?) {
                    TAG.let {
                        "[getMoviePid.onGvpRequestSuccess]: response - $response"
                    }
                    val list = response?.list
                    if (list != null &&  list.isNotEmpty()) {
                        // Only the first item's pid is used; a null pid becomes an empty string
                        // and is still passed on.
                        val pid = list[0].pid ?: ""

                        TAG.let {
                            "[getMoviePid.onGvpRequestSuccess]: PID - $pid"
                        }
                        // The listener currently registered, not the one passed in
                        getMovie(this@DetailManagerImpl.listener, pid)
                    } else {
                        // An empty or null list is treated like a failure: error event sent and
                        // error shown.
                        finishWithError(this@DetailManagerImpl.listener)
                    }
                }

                override fun onGvpRequestFailure(e: GvpError?) {
                    TAG.let {
                        "[getMoviePid.onGvpRequestFailure] Exception: ${e?.message}"
                    }

                    finishWithError(this@DetailManagerImpl.listener)
                }
            }, 10800000L)
        }
    }

    // Methods
    fun startWatchTime() {
        // Records a start only when tracking was requested at registration.
        if (tracking) {
            startTime = GvpConfiguration.getServerTimeMillis()
            AnalyticsTracker.trackVodLoadStart(getKoin().get<Context>(), false, contentId, startTime)
        }
    }

    private fun stopWatchTime() {
        // The startTime guard makes this a no-op if the load already ended or never started;
        // resetting to DEFAULT_TIME afterwards keeps the error event from firing twice.
        if (tracking && startTime != DEFAULT_TIME) {
            val endTime = GvpConfiguration.getServerTimeMillis()
            AnalyticsTracker.trackVodLoadError(getKoin().get<Context>(), false, contentId, "", startTime, endTime)
            startTime = DEFAULT_TIME
        }
    }

    fun reportWatchTime() {
        // Same guard as stopWatchTime, so whichever of the end and error events runs first is the
        // only one reported for this start.
        if (tracking && startTime != DEFAULT_TIME) {
            val endTime = GvpConfiguration.getServerTimeMillis()
            AnalyticsTracker.trackVodLoadEnd(getKoin().get<Context>(), false, contentId, movieType, "", startTime, endTime)
            startTime = DEFAULT_TIME
        }
    }

    /**
     * Closes the measurement as an error but asks the view to refresh rather than show an error.
     */
    private fun finishTracking(view: ContentView?) {
        stopWatchTime()
        view?.refresh()
    }

    /**
     * Closes the measurement as an error and shows the error state.
     */
    private fun finishWithError(view: ContentView?) {
        stopWatchTime()
        view?.showError()
    }

    // Data fetch
    private fun getMovie(view: ContentView?, contentPid: String) {
        // A null view means the listener was unregistered; the chain stops here without touching
        // the measurement.
        if (view == null) {
            return
        }

        TAG.let {
            "[getMovie] contentPid[$contentPid]"
        }

        // Request
        val requestConfig = GvpSessionManager.getConfig()
        if (requestConfig == null) {
            view.showError()
        } else {
            val list = ArrayList<String>()
            list.add(contentPid)

            val request = QuadezoContentsVoDRequest(requestConfig, list)
            GvpSessionManager.executeRequest(request, object :
                GVPRequestListener<List<QuadezoVodCatalogItem>>() {

                override fun onGvpRequestSuccess(response: List<QuadezoVodCatalogItem>?) {
                    if (response != null && response.isNotEmpty()) {

                        val item = response[0]

                        TAG.let {
                            "[getMovie.onGvpRequestSuccess] pid: ${item.pid} " +
                                    "title: ${item.title} " +
                                    "type: ${item.movieType.name}"
                        }

                        // Seasons and episodes recurse with a pid made from the SERIE prefix plus
                        // their seriesId, so the second response is the series item. Example:
                        // requesting an episode stores it in parentItem, sets movieType to
                        // EPISODE, then the series response sets SERIES, shows the series and
                        // loads its seasons.
                        when (item.movieType) {
                            MovieType.SERIES -> {
                                movieType = MovieType.SERIES
                                view?.showItem(item)
                                loadSeasonsForItem(view, item)
                            }
                            MovieType.SEASON -> {
                                movieType = MovieType.SEASON
                                seriesItem = item
                                getMovie(view, "${QuadezoContentType.SERIE.value()}${item.seriesId}")
                            }
                            MovieType.EPISODE -> {
                                movieType = MovieType.EPISODE
                                parentItem = item
                                getMovie(view, "${QuadezoContentType.SERIE.value()}${item.seriesId}")
                            }
                            MovieType.MOVIE -> {
                                movieType = MovieType.MOVIE
                                loadMovieRelatedContents(view, item)
                            }
                            else -> {
                                view?.showError()
                            }
                        }
                        // Runs for every getMovie response, so an episode or season request
                        // reports both the requested item and its series.
                        if (tracking) {
                            AnalyticsTracker.trackVodDetail(getKoin().get<Context>(), item)
                        }
                    } else {
                        // Empty responses and failures show the error state without closing the
                        // watch-time measurement.
                        view?.showError()
                    }
                }

                override fun onGvpRequestFailure(e: GvpError?) {
                    TAG.let {
                        "[getMovie.onGvpRequestFailure] Exception: ${e?.message}"
                    }
                    view?.showError()
                }
            }, 10800000L)
        }
    }

    /**
     * Picks the season and episode to preselect before seasons are loaded.
     */
    private fun loadSeasonsForItem(view: ContentView?, item: QuadezoVodCatalogItem) {
        if (view == null) {
            return
        }

        // When an episode was requested its own series, season and episode ids form the selection,
        // and user history is skipped; otherwise the user's current episodes are fetched.
        parentItem?.let {
            val currentEpisode = CurrentEpisode()
            currentEpisode.seriesId = it.seriesId
            currentEpisode.seasonId = it.seasonId
            currentEpisode.episodeId = it.id
            loadSeasons(view, item, currentEpisode)
        } ?: loadCurrentEpisodes(view, item)
    }

    private fun loadCurrentEpisodes(view: ContentView?, simpleItem: QuadezoVodCatalogItem) {
        if (view == null) {
            return
        }

        val koinScope = getKoin()
        // fetchCurrentEpisodes is called inside the coroutine on the main-scope qualifier, and
        // processing continues in that same coroutine.
        val coroutineScope = koinScope.get<CoroutineScope>(CoroutineModule.mainScopeQualifier)
        coroutineScope.launch {
            val list = UserContentManager.fetchCurrentEpisodes()

            processCurrentEpisode(view, simpleItem, list)
        }
    }

    // Process data
    private fun processCurrentEpisode(view: ContentView?, simpleItem: QuadezoVodCatalogItem, list: List<CurrentEpisode>?) {
        if (view == null) {
            return
        }

        TAG.let {
            "[processCurrentEpisode] simpleItem: ${simpleItem.id} list: ${list?.size}"
        }
        // The user's current episode is matched by comparing its seriesId with the series item's
        // id; no match leaves it null.
        var currentEpisodeForUser = list?.firstOrNull { current ->
            current.seriesId == simpleItem.id
        }
        TAG.let {
            "[processCurrentEpisode] " +
                    "currentEpisodeForUser: ${currentEpisodeForUser?.episodeId} "
        }

        // A season was requested: point to it, keeping the user's episode only if it belongs there
        val seriesItem = this.seriesItem
        // A requested season overrides the selection: seriesId and the season item's id are used,
        // and the user's episode is kept only when its seasonId equals the season item's seasonId,
        // else NO_EPISODE_ID is used.
        if (seriesItem != null) {
            val point = CurrentEpisode()
            point.seriesId = seriesItem.seriesId
            point.seasonId = seriesItem.id
            point.episodeId = if (currentEpisodeForUser != null && currentEpisodeForUser.seasonId ==
                    seriesItem.seasonId) {
                currentEpisodeForUser.episodeId
            } else {
                NO_EPISODE_ID.toLong()
            }
            currentEpisodeForUser = point
        }
        loadSeasons(view, simpleItem, currentEpisodeForUser)
    }

    /**
     * Loads the series' seasons from offset 0 up to DEFAULT_LIMIT and chooses one to expand.
     */
    private fun loadSeasons(view: ContentView?, simpleItem: QuadezoVodCatalogItem,
                            currentEpisode: CurrentEpisode?) {
        if (view == null) {
            return
        }

        TAG.let {
            "[getSeasons] " +
                    "simpleItem: ${simpleItem.id} " +
                    "currentEpisode: ${currentEpisode?.episodeId}"
        }

        // Request
        val requestConfig = GvpSessionManager.getConfig()
        if (requestConfig == null) {
            finishTracking(view)
        } else {
            val request = QuadezoContentChildrenSeasonsRequest(requestConfig, simpleItem.id, 0,
                QuadezoConstants.DEFAULT_LIMIT)
            GvpSessionManager.executePaginated(request, 10800000L, true, object :
                GVPRequestListener<GVPPaginatedList<QuadezoSeason>>() {

                override fun onGvpRequestSuccess(response: GVPPaginatedList<QuadezoSeason>?) {
                    if (response?.list != null && response.list.isNotEmpty()) {
                        // Seasons are ordered by ascending seasonNumber so the fallback below
                        // takes the lowest-numbered one.
                        val comparator = Comparator<QuadezoSeason> { o1, o2 ->
                            compareValues(o1.seasonNumber, o2.seasonNumber)
                        }
                        val list = response.list.sortedWith(comparator)
                        // Prefers the season holding the selected episode; otherwise takes the
                        // first sorted season with childrenCount above 0. Example: seasons
                        // numbered 3, 1, 2 with season 1 empty and no selection give season 2.
                        val foundSeason = list.find { season ->
                            season.id == currentEpisode?.seasonId
                        } ?: list.filter { season ->
                            season.childrenCount > 0
                        }[0]
                        // The view receives the seasons in response order, not the sorted order
                        // used for the choice.
                        view?.showSeasons(ArrayList(response.list), foundSeason)

                        if (foundSeason != null) {
                            loadEpisodes(view, foundSeason, currentEpisode)
                        }
                    } else {
                        // No seasons counts as a completed load; the view gets no seasons call.
                        reportWatchTime()
                    }
                }

                override fun onGvpRequestFailure(e: GvpError?) {
                    finishTracking(view)
                }
            })
        }
    }

    /**
     * Called when the user switches season: the listener is replaced and episodes load with no
     * preselected episode. No new measurement is started, so the end and error events stay no-ops
     * unless one is still pending.
     */
    override fun registerSeasonListener(view: ContentView?, season: QuadezoSeason) {
        this.listener = view
        loadEpisodes(view, season)
    }

    private fun loadEpisodes(view: ContentView?, season: QuadezoSeason, point: CurrentEpisode?=null) {
        if (view == null) {
            return
        }

        TAG.let {
            "[getEpisodes] season: ${season.seriesPid} currentEpisode: ${point?.episodeId}"
        }

        // Request
        val requestConfig = GvpSessionManager.getConfig()
        if (requestConfig == null) {
            finishTracking(view)
        } else {
            val request = QuadezoContentChildrenEpisodesRequest(requestConfig, season.id, 0,
                QuadezoConstants.DEFAULT_LIMIT)
            GvpSessionManager.executePaginated(request, 10800000L, true, object :
                GVPRequestListener<GVPPaginatedList<QuadezoEpisode>>() {

                override fun onGvpRequestSuccess(response: GVPPaginatedList<QuadezoEpisode>?) {
                    if (response?.list != null && response.list.isNotEmpty()) {
                        val episodeList: ArrayList<EpisodeItem> = ArrayList()
                        val originList = response.list
                        // The raw episodes are wrapped into EpisodeItem values for the view.
                        episodeList.addAll(EpisodeMapper.wrapEpisodes(originList))

                        TAG.let {
                            "[getEpisodes.onGvpRequestSuccess]: episodes[${episodeList.size}]"
                        }

                        // Load contents
                        loadEpisodesRelatedContents(view, season, episodeList, point)
                    } else {
                        // An empty season still completes the load and shows an empty episode list
                        // with the selection and season.
                        reportWatchTime()
                        view?.showEpisodes(emptyList(), point,season)
                    }
                }

                override fun onGvpRequestFailure(e: GvpError?) {
                    finishTracking(view)
                }
            })
        }
    }

    /**
     * Shows the movie only after its related contents are attached, which is also when the load is
     * reported as finished.
     */
    private fun loadMovieRelatedContents(view: ContentView?, item: QuadezoVodCatalogItem) {
        if (view == null) {
            return
        }

        val pids = ArrayList<String>()
        val pid = item.pid
        // A null pid leaves the list empty, but the request is still sent.
        if (pid != null) {
            pids.add(pid)
        }

        // Request
        val requestConfig = GvpSessionManager.getConfig()
        if (requestConfig == null) {
            view.showError()
        } else {
            val request = QuadezoRelatedContentsRequest.createFull(requestConfig, pids)
            GvpSessionManager.executePaginated(request, 10800000L, true, object :
                GVPRequestListener<GVPPaginatedList<QuadezoRelatedContent>>() {

                override fun onGvpRequestSuccess(gvpRelatedContents: GVPPaginatedList<QuadezoRelatedContent>?) {
                    if (gvpRelatedContents?.list != null && gvpRelatedContents.list.isNotEmpty()) {
                        // Keeps only entries whose parsed sourcePid equals the movie's id.
                        val related = gvpRelatedContents.list.filter { content ->
                            var result = false
                            val contentId = ListStringUtils.parseId(content.sourcePid)
                            if (contentId == item.id) {
                                result = true
                            }
                            result
                        }
                        for (content in related) {
                            TAG.let {
                                "[getMovieRelatedContents.onGvpRequestSuccess]: Movie[${item.pid}] relatedContent[${content.type}]"
                            }
                            item.addRelatedContent(content)
                        }
                        reportWatchTime()
                        view?.showItem(item)
                    } else {
                        // An empty related list or a failure shows an error without closing the
                        // measurement.
                        view?.showError()
                    }
                }

                override fun onGvpRequestFailure(error: GvpError?) {
                    view?.showError()
                }
            })
        }
    }

    /**
     * Asks for related contents of every episode pid plus the season pid in one request.
     */
    private fun loadEpisodesRelatedContents(
            view: ContentView?,
            season: QuadezoSeason?,
            episodeList: List<EpisodeItem>,
            point: CurrentEpisode?) {
        if (view == null) {
            return
        }

        TAG.let {
            "[getEpisodesRelatedContents] season: ${season?.seriesPid} " +
                    "currentEpisode: ${point?.episodeId} " +
                    "episodeList: ${episodeList.size}"
        }

        val episodePids = ArrayList<String>()
        for (e in episodeList) {
            val episodePid = e.episode.pid
            if (episodePid != null) {
                episodePids.add(episodePid)
            }
        }

        val seasonPid = season?.pid
        if (seasonPid != null) {
            episodePids.add(seasonPid)
        }

        // Request
        val requestConfig = GvpSessionManager.getConfig()
        if (requestConfig == null) {
            view.showError()
        } else {
            val request = QuadezoRelatedContentsRequest.createFull(requestConfig, episodePids)
            // The listener carries the view, episodes, season and selection so that matching and
            // display happen after the response.
            val listener = RelatedContentsListener(view, episodeList, season, point)
            GvpSessionManager.executePaginated(request, 10800000L, true, listener)
        }
    }

    /**
     * Inner class so it can call the outer finishTracking and reportWatchTime and share startTime.
     */
    private inner class RelatedContentsListener(
            private val view: ContentView,
            private val episodes: List<EpisodeItem>,
            private val season: QuadezoSeason?,
            private val episode: CurrentEpisode?) : GVPRequestListener<GVPPaginatedList<QuadezoRelatedContent>>() {

        override fun onGvpRequestSuccess(gvpRelatedContents: GVPPaginatedList<QuadezoRelatedContent>?) {
            if (gvpRelatedContents == null || gvpRelatedContents.list == null ||
                    gvpRelatedContents.list.isEmpty()) {
                // With no related contents the episodes are never shown; the view is only
                // refreshed and an error event is sent.
                finishTracking(view)
            } else {
                val list = ArrayList<QuadezoRelatedContent>()
                val contents = gvpRelatedContents.list
                list.addAll(contents)

                // Matching runs as a ComputeTask through executeWithCallback, and the outcome
                // arrives in RelatedContentsCallback.
                val task = RelatedContentsTask(list)
                val callback = RelatedContentsCallback()
                GvpSessionManager.executeWithCallback(task, callback)
            }
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            finishTracking(view)
        }

        /**
         * Attaches each related content to the season or the matching episode, changing those
         * objects in place before they are shown.
         */
        private inner class RelatedContentsTask(private val related: ArrayList<QuadezoRelatedContent>) : ComputeTask<Boolean>() {

            override fun compute(): Boolean {
                TAG.let {
                    "[getEpisodesRelatedContents.onGvpRequestSuccess]: related contents size[${related.size}]"
                }
                TAG.let {
                    "[getEpisodesRelatedContents.onGvpRequestSuccess]: Episodes size[${episodes.size}]"
                }

                // An entry whose parsed sourcePid equals the season id goes to the season;
                // otherwise it goes to the first episode with that id, and entries matching
                // neither are dropped.
                for (relatedContent in related) {
                    val contentId = ListStringUtils.parseId(relatedContent.sourcePid)
                    if (season != null && season.id == contentId) {
                        TAG.let {
                            "[getEpisodesRelatedContents.onGvpRequestSuccess]: " +
                                    "Season[${season.id}] relatedContent[${relatedContent.type}]"
                        }

                        season.addRelatedContent(relatedContent)
                    } else {
                        val matchingItem = episodes.firstOrNull { episodeItem ->
                            episodeItem.episode.id == contentId
                        }

                        matchingItem?.episode?.addRelatedContent(relatedContent)
                    }
                }
                // The result value is not read by RelatedContentsCallback; only success versus
                // error matters.
                return true
            }
        }

        private inner class RelatedContentsCallback : ResultCallback2<Boolean> {

            /**
             * The load is reported as finished before the episodes, now carrying their related
             * contents, are shown.
             */
            override fun onSuccess(result: Boolean?) {
                reportWatchTime()
                view.showEpisodes(episodes, episode, season)
            }

            /**
             * A failed matching task closes the measurement and refreshes the view instead of
             * showing episodes.
             */
            override fun onError(error: GvpError?) {
                finishTracking(view)
            }
        }
    }
}
