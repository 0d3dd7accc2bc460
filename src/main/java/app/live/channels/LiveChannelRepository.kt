/*
 * Declares access to stored live channels in three styles: callback methods that deliver their
 * result through a ValueCallback, suspend functions for inserting channels and filtering ids, and
 * plain synchronous selects that return at once. getLiveChannelsInSubscription is the only method
 * with a body; it reuses getAllLiveChannels and filters what arrives.
 */
package app.live.channels

import app.aura.profile.ConfigListener
import app.aura.profile.ValueCallback
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.PersonalLiveChannels
import com.melvero.mca.gvpclient.model.app.LiveChannel

interface LiveChannelRepository {

    /**
     * The Boolean tells whether saving this channel under the given EPG version stored anything.
     */
    fun checkLiveChannelAvailable(channel: LiveChannel, epgVersion: Long, configProvider: ValueCallback<Boolean>)

    fun getAllLiveChannels(configProvider: ValueCallback<List<LiveChannel>?>)

    /**
     * Delivers the live channels that the subscription includes (empty when none are stored).
     */
    fun getLiveChannelsInSubscription(subscriptionId: Long, listener: ConfigListener<List<LiveChannel>>) =
        getAllLiveChannels(ValueCallback { channels ->
            listener.onSuccess(channels.orEmpty().filter { it.subscriptions.contains(subscriptionId) })
        })

    fun getSubscribedPlayableChannels(configProvider: ValueCallback<List<LiveChannel>?>)

    fun fetchLiveChannelsByMode(mode: LiveChannelMode, configProvider: ValueCallback<List<LiveChannel>?>)

    fun syncPersonalChannels(channels: PersonalLiveChannels, configProvider: ValueCallback<Boolean>)

    suspend fun insertLiveChannels(
        channels: List<LiveChannel>,
        epgVersion: Long
    ): List<LiveChannel>

    /**
     * When channels is empty, every valid id comes back; otherwise only the valid ids that also
     * appear in channels are kept.
     */
    suspend fun selectValidChannelIds(
        channels: List<Long>,
        includeNonSubscribed: Boolean
    ): List<Long>

    fun isLiveChannelListEmpty(): Boolean

    fun selectSubscribedChannelIds(): List<Long>

    fun selectSubscribedPlayableChannelIds(): List<Long>

    /**
     * startTime and endTime go unchanged to the DAO query that builds the returned channels.
     */
    fun selectLiveChannelsByIds(
        ids: List<Long>,
        startTime: Long,
        endTime: Long
    ): List<LiveChannel>

    /**
     * onlyPlayable defaults to false when callers leave it out.
     */
    fun selectLiveChannelById(id: Long, onlyPlayable: Boolean = false): LiveChannel?

    fun selectLiveChannelById(id: String): LiveChannel?

    fun selectAllLiveChannels(): List<LiveChannel>

    fun selectAllChannels(includeNonPlayable: Boolean): List<LiveChannel>

    fun selectAllChannelListId(onlyPlayable: Boolean): List<Long>
}
