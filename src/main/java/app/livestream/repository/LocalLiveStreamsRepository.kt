package app.livestream.repository

import app.aura.profile.ValueCallback
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream

/**
 * The live streams stored for an EPG version.
 */
interface LocalLiveStreamsRepository {
    suspend fun saveLiveStreams(liveChannels: List<LiveChannel>, liveStreams: List<LiveStream>, time: Long): Boolean

    fun saveLiveStreamsAsync(liveChannels: List<LiveChannel>, liveStreams: List<LiveStream>, time: Long, callback: ValueCallback<Boolean>)

    fun getLiveStreams(time: Long): List<LiveStream>
}
