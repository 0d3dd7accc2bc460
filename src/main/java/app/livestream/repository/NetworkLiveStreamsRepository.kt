/*
 * Two ways to fetch streams: a suspend call over channels that yields a GvpError or the streams,
 * and a callback call over string ids.
 */
package app.livestream.repository

import app.aura.profile.ConfigListener
import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream

/**
 * The live streams of channels, from the content API.
 */
interface NetworkLiveStreamsRepository {
    suspend fun fetchLiveStreams(channels: List<LiveChannel>): Either<GvpError, List<LiveStream>>

    fun fetchLiveStreamsAsync(idsList: List<String>, listener: ConfigListener<List<LiveStream>>)
}
