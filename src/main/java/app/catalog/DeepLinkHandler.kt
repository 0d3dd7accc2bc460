/*
 * Reads a deep link string kept in AppPreferences, routes it by its first path segment (matched
 * case-insensitively) to one of three helpers, and then clears the stored string. The helpers look
 * up channels through ChannelManager and open screens through ContentNavigator. LIVE detail links
 * go a slower way: on a coroutine scope taken from Koin, the schedule is read from
 * LiveScheduleRepository's current schedule or fetched from it. It is opened only when the device
 * is online or the schedule is valid for the user's channel map.
 */
package app.catalog

import android.net.Uri
import analytics.Breadcrumb
import analytics.BreadcrumbItemList
import app.channels.cache.ChannelManager
import app.common.NetworkUtils
import app.config.env.AppPreferences
import app.aura.profile.GvpSession
import app.d2p.events.ContentNavigator
import app.di.modules2.CoroutineModule
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import live.schedule.data.LiveScheduleRepository
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.Locale

/**
 * Routes the deep link stored in [AppPreferences.deepLinkingUri] by its first
 * path segment (DETAILS / CHANNELS / CATALOG) to the matching ContentNavigator call.
 */
object DeepLinkHandler : KoinComponent {

    private val TAG: String = javaClass.simpleName

    // ── State inspection ────────────────────────────────────────────────────

    fun hasPendingLink(): Boolean = !AppPreferences.getDeepLinkingUri().isNullOrEmpty()

    /**
     * The stored string is parsed again on every read, so each caller sees whatever is stored at
     * that moment.
     */
    val pendingUri: Uri?
        get() = Uri.parse(AppPreferences.getDeepLinkingUri())

    /**
     * If there is no first segment, getOrNull gives null and the nullable equals returns false, so
     * a link with no path counts as not DETAILS.
     */
    fun isDetailsUri(): Boolean = pendingUri?.pathSegments?.getOrNull(0).equals("DETAILS", true)

    // ── Consumption ─────────────────────────────────────────────────────────

    /**
     * Routes the pending deep link, then clears the stored URI.
     */
    fun handlePendingLink() {
        val firstSegment = pendingUri?.pathSegments?.getOrNull(0)
        when {
            firstSegment.equals("DETAILS", true) -> pendingUri?.let(::routeByContentType)
            firstSegment.equals("CHANNELS", true) -> pendingUri?.let(::openChannelUri)
            firstSegment.equals("CATALOG", true) -> pendingUri?.let(::openChannelHome)
        }
        // This runs after the when block whatever the segment was, so a link that matches no route
        // is dropped as well. Storing an empty string makes hasPendingLink return false.
        AppPreferences.setDeepLinkingUri("")
    }

    // ── Route helpers ───────────────────────────────────────────────────────

    fun openChannelUri(uri: Uri) {
        // Root catch-up links are checked first and return early, so the item parsing below never
        // sees them.
        if (DeepLinks.isRootCatchUpUri(uri)) {
            // Root catch-up link: open the catalog's root catch-up entry
            val channelsCatchUp = ChannelManager.getInstance(get()).rootCatchupId
            ContentNavigator.openTvGuideItem(channelsCatchUp)
            return
        }

        val channelUri = DeepLinks.parseItemUri(uri)
        var channel: QuadezoChannel? = ChannelManager.getInstance(get()).getChannelById(channelUri.channelId)
        // For a thematic sub-channel link, the sub-channel replaces the parent. If subChannelId is
        // null, channel becomes null and is still passed on to openChannelContents.
        if (DeepLinks.isThematicSubChannelUri(uri)) {
            channel = channelUri.subChannelId
                ?.let { id -> ChannelManager.getInstance(get()).getChannelById(id) }
        }

        ContentNavigator.openChannelContents(
            channel,
            null,
            Breadcrumb(itemList = BreadcrumbItemList(channelUri.index))
        )
    }

    /** Routes detail links by content type: LIVE → live schedule, SUBSCRIPTION → VOD, else channel. */
    fun routeByContentType(uri: Uri) {
        // This destructures DetailUri by position and skips its first component, detail.
        val (_, contentType, contentId) = DeepLinks.parseEpisodeUri(uri)
        // The type is upper-cased before matching, so "live" or "Live" takes the LIVE branch.
        when (contentType.uppercase(Locale.getDefault())) {
            "LIVE" -> { prefetchSchedule(contentId); return }
            "SUBSCRIPTION" -> {
                ContentNavigator.openVodById(contentId)
                return
            }
            else -> {
                ContentNavigator.openChannel(contentId, Breadcrumb())
                return
            }
        }
    }

    fun isSupportedUrl(freeUrl: String): Boolean {
        val uri = Uri.parse(freeUrl)
        // For example, a path of "/channels/7" has the first segment "channels", which matches
        // CHANNELS without regard to case, so the result is true.
        return (uri.pathSegments?.getOrNull(0).equals("DETAILS", true)
            || uri.pathSegments?.getOrNull(0).equals("CHANNELS", true)
            || uri.pathSegments?.getOrNull(0).equals("CATALOG", true))
    }

    fun openChannelHome(uri: Uri) {
        val vodUri = DeepLinks.parseVodUri(uri)
        val currentItem = vodUri.index
        val channelId = vodUri.channelId

        // If the link is neither a channel-home nor a catch-up detail link, nothing is opened.
        if (DeepLinks.isChannelHomeUri(uri)) {
            val channel = ChannelManager.getInstance(get()).getChannelById(channelId)
            ContentNavigator.openChannelPlayback(
                get(),
                channel,
                Breadcrumb(itemList = BreadcrumbItemList(currentItem))
            )
        } else if (DeepLinks.isCatchUpChannelDetailUri(uri)) {
            val storefrontId = vodUri.subChannelId
                ?.let { id -> ChannelManager.getInstance(get()).getChannelById(id) }

            ContentNavigator.openChannelWithNext(
                get(),
                storefrontId,
                null,
                Breadcrumb(itemList = BreadcrumbItemList(currentItem))
            )
        }
    }

    // ── Schedule loading ────────────────────────────────────────────────────

    suspend fun loadSchedule(scheduleId: Long): LiveSchedule? {
        // The repository's current schedule is used when it is present. A fetch happens only when
        // that gives null.
        return get<LiveScheduleRepository>().getCurrentSchedule(scheduleId) ?: fetchSchedule(scheduleId)
    }

    /**
     * Left results turn into null, so the caller cannot tell a failed fetch from a missing
     * schedule.
     */
    private suspend fun fetchSchedule(scheduleId: Long): LiveSchedule? =
        when (val result = get<LiveScheduleRepository>().fetchSchedule(scheduleId)) {
            is Either.Right -> result.b
            is Either.Left -> null
        }

    fun prefetchSchedule(scheduleId: Long) {
        // Ids at or below -1 return without launching anything. For example, -1 stops here while 0
        // goes on to the launch.
        if (scheduleId <= -1L) return
        get<CoroutineScope>(CoroutineModule.defaultScopeQualifier).launch {
            // Because of also on a nullable result, openSchedule runs only when a schedule was
            // found.
            loadSchedule(scheduleId)?.also(::openSchedule)
        }
    }

    private fun openSchedule(schedule: LiveSchedule?) {
        if (schedule == null) return

        // This returns only when the device is offline and the schedule is also invalid for the
        // stored channel map. Being online, or being valid for that map, is enough to open it.
        if (!NetworkUtils.isInternetConnected(get()) &&
            !schedule.isValidForUserChannelMap(GvpSession.readUserChannelMapId())
        ) {
            return
        }

        ContentNavigator.openSchedule(schedule.id, Breadcrumb())
    }

}
