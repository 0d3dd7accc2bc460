/*
 * Local store of live channels, read by id, mode or playability and written per EPG version.
 */
package app.live.schedule2

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Plain members return directly and block the caller; the suspend ones run in a transaction.
 */
interface LiveChannelDao {
    fun getChannelByKey(id: Long, simple: Boolean): LiveChannel?

    fun getChannelById(id: Long): LiveChannel?

    fun getSubscribedChannelIds(): List<Long>

    fun getStoredChannelIds(playable: Boolean): List<Long>

    fun getChannelIdsByMode(mode: LiveChannelMode): List<Long>

    fun getAllChannels(mode: Boolean): List<LiveChannel>

    fun getChannelsByMode(mode: LiveChannelMode): List<LiveChannel>

    /**
     * This read blocks, and ChannelListProvider calls it inside the IO context so that it stays
     * off the main thread.
     */
    fun getPlayableChannelsWithSchedule(): List<LiveChannel>

    fun getChannelsByIds(ids: List<Long>, startTime: Long, endTime: Long): List<LiveChannel>

    suspend fun fetchChannelsByMode(mode: LiveChannelMode): List<LiveChannel>

    /**
     * ChannelListProvider's loadChannels awaits this on the IO context and hands the list to its
     * callback on the main scope.
     */
    suspend fun getPlayableChannels(): List<LiveChannel>

    suspend fun saveLiveChannels(channels: List<LiveChannel>, epgVersion: Long): List<LiveChannel>
}
