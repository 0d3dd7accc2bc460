package app.livestream.repository

import app.aura.profile.ConfigListener
import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream

/**
 * The live streams of the given channels (or stream pids) from the backend.
 */
interface NetworkLiveStreamsRepository {
    suspend fun fetchLiveStreams(liveChannels: List<LiveChannel>): Either<GvpError, List<LiveStream>>

    fun fetchLiveStreamsAsync(liveChannelsPids: List<String>, listener: ConfigListener<List<LiveStream>>)
}
