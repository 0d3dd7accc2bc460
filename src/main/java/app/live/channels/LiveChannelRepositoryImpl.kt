/*
 * Implements the channel repository over two Koin-injected DAOs, LiveChannelDao for channel rows
 * and ChannelIdDao for personal channel ids. Each callback method hands a private suspend
 * counterpart and the caller's ValueCallback to loadResult, while the synchronous selects query
 * the DAO directly. The two DAOs are the class's only state. selectValidChannelIds combines the id
 * queries, intersecting caller ids with all stored or subscribed ids.
 */
package app.live.channels

import app.aura.profile.ValueCallback
import app.gvp.util.loadResult
import app.live.schedule2.ChannelIdDao
import app.live.schedule2.LiveChannelDao
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.PersonalLiveChannels
import com.melvero.mca.gvpclient.model.app.LiveChannel
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class LiveChannelRepositoryImpl : LiveChannelRepository, KoinComponent {

    /**
     * inject() resolves lazily, so Koin must be started before the first DAO access.
     */
    private val liveChannelLocalDS: LiveChannelDao by inject()
    private val personalChannelLocalDS: ChannelIdDao by inject()

    /**
     * Despite the name, only playable channels are read; the return type allows null, yet this
     * body always returns a list.
     */
    private suspend fun fetchAllLiveChannels(): MutableList<LiveChannel>? {
        Timber.i("[fetchAllLiveChannels]")
        return liveChannelLocalDS.getPlayableChannels().toMutableList()
    }

    override fun isLiveChannelListEmpty(): Boolean {
        Timber.i("[isLiveChannelListEmpty]")
        // The list counts as empty when no subscribed channel ids are stored
        return liveChannelLocalDS.getSubscribedChannelIds().isNullOrEmpty()
    }

    override fun checkLiveChannelAvailable(
        channel: LiveChannel,
        epgVersion: Long,
        configProvider: ValueCallback<Boolean>
    ) {
        // The lambda calls the two-argument private overload, so this is not recursion into the
        // callback version.
        loadResult({
            checkLiveChannelAvailable(channel, epgVersion)
        }, configProvider)
    }

    /**
     * Saves the single channel and treats a non-empty saved list as available; an empty result
     * gives false.
     */
    private suspend fun checkLiveChannelAvailable(channel: LiveChannel, epgVersion: Long): Boolean {
        val insertedChannelList = liveChannelLocalDS.saveLiveChannels(
            listOf(channel), epgVersion
        )
        return insertedChannelList.isNotEmpty()
    }

    override fun getAllLiveChannels(configProvider: ValueCallback<List<LiveChannel>?>) {
        loadResult({
            fetchAllLiveChannels()
        }, configProvider)
    }

    override fun selectSubscribedChannelIds(): List<Long> =
        liveChannelLocalDS.getSubscribedChannelIds()

    override suspend fun insertLiveChannels(
        channels: List<LiveChannel>,
        epgVersion: Long
    ): List<LiveChannel> {
        Timber.i("[insertLiveChannels] channels: $channels, epgVersion: $epgVersion")
        return liveChannelLocalDS.saveLiveChannels(channels, epgVersion)
    }

    override fun selectSubscribedPlayableChannelIds() = liveChannelLocalDS
        .getChannelIdsByMode(LiveChannelMode.SUBSCRIBED_PLAYABLE)

    private suspend fun fetchSubscribedPlayableChannels() = liveChannelLocalDS
        .fetchChannelsByMode(LiveChannelMode.SUBSCRIBED_PLAYABLE)

    override fun getSubscribedPlayableChannels(configProvider: ValueCallback<List<LiveChannel>?>) {
        loadResult({ fetchSubscribedPlayableChannels() }, configProvider)
    }

    override fun fetchLiveChannelsByMode(
        mode: LiveChannelMode,
        configProvider: ValueCallback<List<LiveChannel>?>
    ) {
        loadResult({
            fetchLiveChannelsByMode(mode)
        }, configProvider)
    }

    /**
     * Resolved by parameter count, this private overload does the DAO read for the public callback
     * version.
     */
    private suspend fun fetchLiveChannelsByMode(mode: LiveChannelMode) = liveChannelLocalDS
        .fetchChannelsByMode(mode)

    override fun selectLiveChannelsByIds(
        ids: List<Long>,
        startTime: Long,
        endTime: Long
    ) = liveChannelLocalDS.getChannelsByIds(ids, startTime, endTime)

    // The flag is not forwarded; the lookup always runs with false
    override fun selectLiveChannelById(id: Long, onlyPlayable: Boolean): LiveChannel? =
        liveChannelLocalDS.getChannelByKey(id, false)

    override fun selectLiveChannelById(id: String): LiveChannel? {
        // A non-numeric id makes toLong throw NumberFormatException before any lookup.
        return liveChannelLocalDS.getChannelById(id.toLong())
    }

    override fun selectAllLiveChannels(): List<LiveChannel> {
        return liveChannelLocalDS.getPlayableChannelsWithSchedule()
    }

    override fun selectAllChannels(includeNonPlayable: Boolean) = liveChannelLocalDS
        .getAllChannels(includeNonPlayable)

    override fun selectAllChannelListId(onlyPlayable: Boolean): List<Long> {
        Timber.i("[selectAllChannelListId] onlyPlayable: $onlyPlayable")
        return liveChannelLocalDS.getStoredChannelIds(onlyPlayable)
    }

    /**
     * Example: channels [3, 9] with includeNonSubscribed false and subscribed ids [1, 3, 5] yields
     * [3]; the result keeps the order of the valid list.
     */
    override suspend fun selectValidChannelIds(
        channels: List<Long>,
        includeNonSubscribed: Boolean
    ): List<Long> {
        Timber.i("[selectValidChannelIds] channels: $channels, includeNonSubscribed: $includeNonSubscribed")
        // 유효한 채널 목록 불러오기
        val validChannelIds = if (includeNonSubscribed) {
            selectAllChannelListId(false)
        } else {
            selectSubscribedChannelIds()
        }
        if (channels.isEmpty()) {
            return validChannelIds
        }
        // 유효 채널 리스트 내에서 channels에 있는 값만 남기기
        return validChannelIds
            .toMutableList()
            .apply {
                // retainAll works on the mutable copy, so the list the DAO returned is left
                // unchanged.
                retainAll(channels)
            }
    }

    /**
     * Syncing consists only of deleting the userChannels ids through ChannelIdDao; whatever
     * deleteChannels returns becomes the callback value.
     */
    private suspend fun syncPersonalChannels(personalLiveChannels: PersonalLiveChannels) = personalChannelLocalDS
        .deleteChannels(personalLiveChannels.userChannels)

    override fun syncPersonalChannels(
        channels: PersonalLiveChannels,
        configProvider: ValueCallback<Boolean>
    ) {
        Timber.i("syncPersonalChannels() called")
        loadResult({ syncPersonalChannels(channels) }, configProvider)
    }

    companion object {
        /**
         * Holds "LiveChannelRepository", the interface's simple name, not the implementing
         * class's.
         */
        val TAG = LiveChannelRepository::class.java.simpleName
    }
}
