package app.live.channels

import app.aura.profile.ConfigListener
import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Offers callback loaders and Kotlin suspend getters; the suspend ones yield either an error or
 * the channel data.
 */
interface LiveChannelSource {
    fun loadChannel(channelId: Long, callback: ConfigListener<LiveChannel>)
    fun loadChannels(deviceId: Long, callback: ConfigListener<List<LiveChannel>>)
    suspend fun getChannel(channelId: Long): Either<GvpError, LiveChannel>
    suspend fun getChannels(): Either<GvpError, List<LiveChannel>>
}
