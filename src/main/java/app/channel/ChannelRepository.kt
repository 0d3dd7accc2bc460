/*
 * Presents one channel repository that forwards each call either to a network source or to a local
 * store, both taken from Koin when the object is built. Single-channel and full-list fetches, and
 * the listener-based loads, go to the network source. Lookups, inserts and callback-based queries
 * go to the local store. Only syncChannels combines the two: it fetches the full list remotely,
 * saves it locally under the given id, and brackets the work with START, then END or ERROR, EPG
 * events.
 */
package app.channel

import org.koin.java.KoinJavaComponent
import app.aura.profile.ConfigListener
import app.aura.profile.ValueCallback
import app.epg.event.EpgEventNotifier
import app.epg.event.EpgEventType
import app.gvp.error.GvpError
import app.live.channels.LiveChannelRepository
import app.live.channels.LiveChannelSource
import app.di.modules2.LiveTvModule
import arrow.core.Either
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.PersonalLiveChannels
import com.melvero.mca.gvpclient.model.app.LiveChannel
import org.koin.core.KoinComponent

class ChannelRepository : LiveChannelSource, LiveChannelRepository, KoinComponent {

    /**
     * Both delegates are resolved from the global Koin container during construction. Koin must
     * therefore be started, and must define the named LiveTvModule qualifiers, before this class
     * is created, or construction fails.
     */
    @JvmField
    val remote: LiveChannelSource = KoinJavaComponent.getKoin().get(LiveTvModule.liveChannelNetworkDelegate)
    @JvmField
    val local: LiveChannelRepository = KoinJavaComponent.getKoin().get(LiveTvModule.liveChannelLocalDelegate)

    /**
     * Fetches the channels remotely, stores them locally and reports the progress as EPG events.
     */
    suspend fun syncChannels(id: Long): Either<GvpError, List<LiveChannel>> {
        // START is sent before the network call, so listeners see it even when the fetch then
        // fails.
        EpgEventNotifier.notifyEpgEvent("com.melvero.mca.gvpclient.repositories.channel.channels", EpgEventType.START)

        return when (val result = getChannels()) {
            is Either.Right -> {
                // Channels are written locally only after a successful fetch. The list returned to
                // the caller is the one the local insert returns, not the fetched list itself.
                val channels = insertLiveChannels(result.b, id)
                EpgEventNotifier.notifyEpgEvent("com.melvero.mca.gvpclient.repositories.channel.channels", EpgEventType.END)
                Either.right(channels)
            }
            is Either.Left -> {
                // After a failed fetch nothing is written locally. ERROR is sent instead of END,
                // and the GvpError is passed back unchanged in a new Left.
                EpgEventNotifier.notifyEpgEvent("com.melvero.mca.gvpclient.repositories.channel.channels", EpgEventType.ERROR)
                Either.left(result.a)
            }
        }
    }

    override fun selectLiveChannelById(channelId: Long, channel: Boolean): LiveChannel? {
        return local.selectLiveChannelById(channelId, channel)
    }

    override fun selectLiveChannelById(id: String): LiveChannel? {
        return local.selectLiveChannelById(id)
    }

    /**
     * Unlike the select methods, this single-channel lookup goes to the network and reports
     * failure as a GvpError rather than null.
     */
    override suspend fun getChannel(id: Long): Either<GvpError, LiveChannel> {
        return remote.getChannel(id)
    }

    override suspend fun insertLiveChannels(channels: List<LiveChannel>, id: Long): List<LiveChannel> {
        return local.insertLiveChannels(channels, id)
    }

    override suspend fun selectValidChannelIds(channelIds: List<Long>, channel: Boolean): List<Long> {
        return local.selectValidChannelIds(channelIds, channel)
    }

    override suspend fun getChannels(): Either<GvpError, List<LiveChannel>> {
        return remote.getChannels()
    }

    override fun selectSubscribedPlayableChannelIds(): List<Long> {
        return local.selectSubscribedPlayableChannelIds()
    }

    override fun selectLiveChannelsByIds(channelIds: List<Long>, start: Long, end: Long): List<LiveChannel> {
        return local.selectLiveChannelsByIds(channelIds, start, end)
    }

    override fun selectAllChannelListId(channel: Boolean): List<Long> {
        return local.selectAllChannelListId(channel)
    }

    /**
     * Listener-based loads go to the network source, while the ValueCallback-based methods go to
     * the local store.
     */
    override fun loadChannel(id: Long, configListener: ConfigListener<LiveChannel>) {
        remote.loadChannel(id, configListener)
    }

    override fun fetchLiveChannelsByMode(mode: LiveChannelMode, valueCallback: ValueCallback<List<LiveChannel>?>) {
        local.fetchLiveChannelsByMode(mode, valueCallback)
    }

    override fun syncPersonalChannels(personalChannels: PersonalLiveChannels, valueCallback: ValueCallback<Boolean>) {
        local.syncPersonalChannels(personalChannels, valueCallback)
    }

    override fun checkLiveChannelAvailable(channel: LiveChannel, time: Long, valueCallback: ValueCallback<Boolean>) {
        local.checkLiveChannelAvailable(channel, time, valueCallback)
    }

    override fun getSubscribedPlayableChannels(valueCallback: ValueCallback<List<LiveChannel>?>) {
        local.getSubscribedPlayableChannels(valueCallback)
    }

    override fun selectSubscribedChannelIds(): List<Long> {
        return local.selectSubscribedChannelIds()
    }

    override fun selectAllChannels(channel: Boolean): List<LiveChannel> {
        return local.selectAllChannels(channel)
    }

    override fun loadChannels(id: Long, configListener: ConfigListener<List<LiveChannel>>) {
        remote.loadChannels(id, configListener)
    }

    override fun getAllLiveChannels(valueCallback: ValueCallback<List<LiveChannel>?>) {
        local.getAllLiveChannels(valueCallback)
    }

    override fun selectAllLiveChannels(): List<LiveChannel> {
        return local.selectAllLiveChannels()
    }

    override fun isLiveChannelListEmpty(): Boolean {
        return local.isLiveChannelListEmpty()
    }

    companion object {
    }
}
