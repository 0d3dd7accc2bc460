/*
 * Turns a series catalog item into an episode description by chaining callback-based requests,
 * each wrapped in suspendCoroutine so it can be awaited in order. convertCatalogItem first picks
 * an episode id: the user's current episode for the series, or else the first episode of the
 * lowest-numbered season that has episodes. It then fetches that episode, fetches related contents
 * by the episode's pid and attaches the matching ones, loads user rights, and lets a purchase-flow
 * listener choose which content variant to return. A missing session, a failed request or an empty
 * result at either fetch falls back to a TitledContent built from the chosen title.
 */
package app.aura.usecase

import android.content.Context
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import app.content.state.AudioContent
import app.content.state.EpisodeItem
import app.content.state.ImageContent
import app.content.state.LinkContent
import app.content.state.TextContent
import app.content.state.TitledContent
import app.content.state.VideoContent
import app.model.vod.VodPlayableItem
import app.pvr2.UserRightsCache
import app.purchase.ui.EpisodePurchaseFlow
import app.purchase.ui.MediaExpiryChecker
import app.subscription.listener.LifecycleListener
import app.subscription.listener.SubscriptionListener
import app.user.content.UserContentManager
import app.user.rights.UserRightsListener
import app.gvp.error.GvpError
import app.gvp.util.ListStringUtils
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.CurrentEpisode
import com.melvero.mca.gvpclient.model.Episode
import com.melvero.mca.gvpclient.model.Season
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsEpisodeRequest
import com.melvero.mca.gvpclient.request.quadezo.relatedcontents.QuadezoRelatedContentsRequest
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.core.KoinComponent

internal class AuraSeriesDetailUseCaseImpl : CatalogItemConverter, KoinComponent {

    companion object {
        private val TAG = CatalogItemConverter::class.java.simpleName
    }

    override suspend fun convertCatalogItem(simpleItem: QuadezoGenericCatalogItem): EpisodeItem {
        val userCurrentEpisodes = UserContentManager.fetchCurrentEpisodes()
        val (targetId, title) = processCurrentEpisode(userCurrentEpisodes, simpleItem)

        // A None from the episode fetch or from the related-contents fetch is passed out
        // unchanged, so user rights and the playability check are only requested once both fetches
        // have produced a value.
        val playerItem: Option<EpisodeItem> = when (val episodeOption = fetchEpisode(targetId)) {
            is None -> episodeOption
            is Some -> {
                val episode = episodeOption.t
                when (val relatedOption = fetchRelatedContents(episode)) {
                    is None -> relatedOption
                    is Some -> {
                        setRelatedContents(episode, relatedOption.t)

                        val userRights = fetchUserRights()
                        Some(checkPlayable(episode, userRights))
                    }
                }
            }
        }

        // DefaultEpisodeFactory is the lazy default, so the fallback TitledContent is built only
        // when playerItem is None.
        return playerItem.getOrElse(DefaultEpisodeFactory(title))
    }

    /**
     * Returns the episode id to fetch and a title for the fallback. For example, with no current
     * episode, seasons numbered 2 and 1, and season 1 holding episodes numbered 3 and 1 where
     * episode 1 has id "42", the result is the episode type prefix followed by "42". The title
     * uses seriesName, then that season's title, then an empty string.
     */
    fun processCurrentEpisode(
        userCurrentEpisodes: List<CurrentEpisode>,
        simpleItem: QuadezoGenericCatalogItem
    ): Pair<String, String?> {
        // Only the first current episode whose seriesId matches is used; later matches are
        // ignored.
        val currentEpisodeForUser = userCurrentEpisodes.find { it.seriesId == simpleItem.id }

        val targetId: String
        val title: String?

        if (currentEpisodeForUser == null) {
            val sortedSeasons = simpleItem.seasons.sortedWith(SeasonNumberComparator())
            // Seasons whose episode list is null or empty are skipped, so an empty first season
            // does not hide later episodes.
            val firstSeasonWithEpisodes = sortedSeasons.firstOrNull { it.episodes?.isNotEmpty() == true }
            // Both comparators use compareValues, which orders a null number before any non-null
            // one, so an unnumbered episode or season sorts first.
            val itemId = firstSeasonWithEpisodes?.episodes?.sortedWith(EpisodeNumberComparator())?.firstOrNull()?.id

            // Episode ids need the episode content type prefix; no episode found means an empty id
            targetId = if (itemId != null && !itemId.startsWith(QuadezoContentType.EPISODE.value())) {
                "${QuadezoContentType.EPISODE.value()}$itemId"
            } else {
                itemId ?: ""
            }

            title = simpleItem.seriesName ?: firstSeasonWithEpisodes?.title ?: ""
        } else {
            // Unlike the other branch, this id is prefixed without checking whether episodeId
            // already carries the prefix. Here the title may stay null when seriesName is null.
            targetId = "${QuadezoContentType.EPISODE.value()}${currentEpisodeForUser.episodeId}"
            title = simpleItem.seriesName
        }

        return Pair(targetId, title)
    }

    /**
     * Suspends until EpisodeFetchListener resumes the continuation. With no session it returns
     * None at once. An empty targetId is still sent as a request.
     */
    suspend fun fetchEpisode(targetId: String): Option<QuadezoEpisode> =
        suspendCoroutine { continuation ->
            val session = GvpSessionManager.getSession()
            if (session != null) {
                val request = QuadezoContentsEpisodeRequest(session.gvpConfiguration, listOf(targetId))
                val listener = EpisodeFetchListener(continuation, this, targetId)
                // cached for three hours
                GvpSessionManager.executeRequest(request, listener, 10800000L)
            } else {
                continuation.resume(Option.empty())
            }
        }

    /**
     * Requests the related contents for the episode's pid through the paginated executor, with the
     * same three-hour cache time as fetchEpisode. With no session it returns None.
     */
    suspend fun fetchRelatedContents(episode: QuadezoEpisode): Option<List<QuadezoRelatedContent>> =
        suspendCoroutine { continuation ->

            val session = GvpSessionManager.getSession()
            if (session != null) {
                val request = QuadezoRelatedContentsRequest.createFull(session.gvpConfiguration, listOf(episode.pid))

                GvpSessionManager.executePaginated(
                    request,
                    10800000L,
                    true,
                    RelatedContentsListener(continuation, this, episode)
                )
            } else {
                continuation.resume(Option.empty())
            }
        }

    /**
     * Waits for the cached user rights. A null rights list or a reset resolves to an empty list
     * rather than failing.
     */
    suspend fun fetchUserRights(): List<UserRight> =
        suspendCoroutine { continuation ->
            val context: Context = getKoin().get()
            UserRightsCache.getUserRights(context, UserRightsCallback(continuation))
        }

    /**
     * The coroutine stays suspended until the purchase flow calls one of the PlaybackCheckListener
     * callbacks. The VodPlayableItem is built up front so each callback can wrap it.
     */
    suspend fun checkPlayable(episode: QuadezoEpisode, userRights: List<UserRight>): EpisodeItem {
        return suspendCoroutine { continuation ->
            val context: Context = getKoin().get()
            val episodePurchaseFlow = EpisodePurchaseFlow(context, episode, userRights)
            val playableItem = VodPlayableItem.fromEpisode(episode, userRights)
            episodePurchaseFlow.attachListener(PlaybackCheckListener(continuation, playableItem, this, episode, userRights))
        }
    }

    /**
     * Used only from PlaybackCheckListener.onError: the media expiry check decides the content
     * variant through PlayableCheckListener.
     */
    suspend fun checkPlay(playableItem: VodPlayableItem, episode: QuadezoEpisode): EpisodeItem {
        return suspendCoroutine { continuation ->
            MediaExpiryChecker(playableItem).checkExpiry(PlayableCheckListener(continuation, playableItem, episode))
        }
    }

    private class DefaultEpisodeFactory(val title: String?) : () -> EpisodeItem {
        override fun invoke(): EpisodeItem {
            return TitledContent(title.orEmpty())
        }
    }

    /**
     * Adds only related contents whose parsed sourcePid equals the episode id, keeping the list
     * order. Entries produced for other episodes are dropped.
     */
    fun setRelatedContents(episode: QuadezoEpisode, relatedContents: List<QuadezoRelatedContent>) {
        relatedContents.filter { ListStringUtils.parseId(it.sourcePid) == episode.id }.forEach { relatedContent ->
            episode.addRelatedContent(relatedContent)
        }
    }

    private class SeasonNumberComparator : Comparator<Season> {
        override fun compare(o1: Season?, o2: Season?): Int = compareValues(o1?.number, o2?.number)
    }

    private class EpisodeNumberComparator : Comparator<Episode> {
        override fun compare(o1: Episode?, o2: Episode?): Int = compareValues(o1?.number, o2?.number)
    }


    /**
     * Maps each purchase-flow outcome to a content type: loaded subscriptions give TextContent,
     * start gives VideoContent, stop gives AudioContent, retry gives LinkContent, and an error
     * defers to the expiry check. Because a continuation may be resumed only once, each instance
     * must receive exactly one of these callbacks.
     */
    private class PlaybackCheckListener(
        private val continuation: Continuation<EpisodeItem>,
        private val playableItem: VodPlayableItem,
        private val outer: AuraSeriesDetailUseCaseImpl,
        private val episode: QuadezoEpisode,
        userRights: List<UserRight>
    ) : SubscriptionListener {

        override fun onSubscriptionsLoaded(subscriptions: MutableList<Subscription>) {
            continuation.resume(TextContent(playableItem, episode))
        }

        override fun onStart() {
            continuation.resume(VideoContent(playableItem, episode))
        }

        override fun onStop() {
            continuation.resume(AudioContent(playableItem, episode))
        }

        override fun onError() {
            // runBlocking holds the calling thread until the expiry check's listener resumes
            // checkPlay, and only then resumes the outer continuation with that result.
            val item = runBlocking {
                outer.checkPlay(playableItem, episode)
            }
            continuation.resume(item)
        }

        override fun onRetry() {
            continuation.resume(LinkContent(playableItem, episode))
        }
    }

    /**
     * Show and hide both resolve to VideoContent, and destroy resolves to ImageContent.
     */
    private class PlayableCheckListener(
        private val continuation: Continuation<EpisodeItem>,
        private val playableItem: VodPlayableItem,
        private val episode: QuadezoEpisode
    ) : LifecycleListener {

        override fun onShow() {
            continuation.resume(VideoContent(playableItem, episode))
        }

        override fun onHide() {
            continuation.resume(VideoContent(playableItem, episode))
        }

        override fun onDestroy() {
            continuation.resume(ImageContent(playableItem, episode))
        }
    }


    /**
     * Bridges the rights listener to a continuation, turning both a null list and a reset into an
     * empty list.
     */
    private class UserRightsCallback(private val continuation: Continuation<List<UserRight>>) : UserRightsListener {
        override fun onUserRightsUpdated(userRights: List<UserRight>?, subscriptions: List<Subscription>?) {
            continuation.resume(userRights ?: emptyList())
        }

        override fun onReset() {
            continuation.resume(emptyList())
        }
    }

    private class RelatedContentsListener(
        private val continuation: Continuation<Option<List<QuadezoRelatedContent>>>,
        private val outer: AuraSeriesDetailUseCaseImpl,
        episode: QuadezoEpisode
    ) : GVPRequestListener<GVPPaginatedList<QuadezoRelatedContent>>() {

        override fun onGvpRequestSuccess(relatedContentList: GVPPaginatedList<QuadezoRelatedContent>?) {
            // A null response or list becomes None and so triggers the fallback. An empty list
            // becomes Some(empty) and continues with no related content attached.
            continuation.resume(relatedContentList?.list.toOption())
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            continuation.resume(Option.empty())
        }
    }


    private class EpisodeFetchListener(
        private val continuation: Continuation<Option<QuadezoEpisode>>,
        private val outer: AuraSeriesDetailUseCaseImpl,
        targetId: String
    ) : GVPRequestListener<List<QuadezoEpisode>>() {

        override fun onGvpRequestSuccess(episodes: List<QuadezoEpisode>?) {
            // Only the first returned episode is used. A null or empty response becomes None.
            continuation.resume(episodes?.firstOrNull().toOption())
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            continuation.resume(Option.empty())
        }
    }

}
