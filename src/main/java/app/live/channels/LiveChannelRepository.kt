package app.live.channels

import app.aura.profile.ConfigProvider
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.PersonalLiveChannels
import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Reads and stores live channels. Methods taking a ConfigProvider hand their result to that
 * provider instead of returning it.
 */
interface LiveChannelRepository {

    /**
     * Delivers true when the channel could be inserted for the given EPG version.
     */
    fun checkLiveChannelAvailable(channel: LiveChannel, epgVersion: Long, configProvider: ConfigProvider<Boolean>)

    fun getAllLiveChannels(configProvider: ConfigProvider<List<LiveChannel>?>)

    fun getSubscribedPlayableChannels(configProvider: ConfigProvider<List<LiveChannel>?>)

    fun fetchLiveChannelsByMode(mode: LiveChannelMode, configProvider: ConfigProvider<List<LiveChannel>?>)

    fun syncPersonalChannels(channels: PersonalLiveChannels, configProvider: ConfigProvider<Boolean>)

    suspend fun insertLiveChannels(
        channels: List<LiveChannel>,
        epgVersion: Long
    ): List<LiveChannel>

    /**
     * An empty channels list means no filtering: every valid id is returned.
     */
    suspend fun selectValidChannelIds(
        channels: List<Long>,
        includeNonSubscribed: Boolean
    ): List<Long>

    fun isLiveChannelListEmpty(): Boolean

    fun selectSubscribedChannelIds(): List<Long>

    fun selectSubscribedPlayableChannelIds(): List<Long>

    fun selectLiveChannelsByIds(
        ids: List<Long>,
        startTime: Long,
        endTime: Long
    ): MutableList<LiveChannel>

    fun selectLiveChannelById(id: Long, onlyPlayable: Boolean = false): LiveChannel?

    fun selectLiveChannelById(id: String): LiveChannel?

    fun selectAllLiveChannels(): MutableList<LiveChannel>

    fun selectAllChannels(includeNonPlayable: Boolean): MutableList<LiveChannel>

    fun selectAllChannelListId(onlyPlayable: Boolean): List<Long>
}
