package app.livestream.repository

import app.aura.profile.ValueCallback
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream

/**
 * The live streams kept in the EPG database, per EPG version.
 */
interface LocalLiveStreamsRepository {
    suspend fun saveLiveStreams(channels: List<LiveChannel>, streams: List<LiveStream>, epgVersion: Long): Boolean

    fun saveLiveStreamsAsync(channels: List<LiveChannel>, streams: List<LiveStream>, epgVersion: Long, callback: ValueCallback<Boolean>)

    fun getLiveStreams(epgVersion: Long): List<LiveStream>
}
