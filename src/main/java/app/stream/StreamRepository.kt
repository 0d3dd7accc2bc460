/*
 * Combines a network and a local live-stream repository behind one object and adds a
 * fetch-then-save flow. Every interface method forwards its arguments unchanged to one of the two
 * Koin-resolved delegates or, for logging, to a logger from LoggerProvider. updateLiveStreams is
 * the only method with its own logic. It signals START on the EPG event notifier and fetches
 * streams. On failure it signals ERROR; on success it saves the streams with the given time and
 * then signals END.
 */
package app.stream

import org.koin.java.KoinJavaComponent
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream
import org.koin.core.KoinComponent
import app.aura.profile.ConfigListener
import app.aura.profile.ValueCallback
import app.epg.event.EpgEventNotifier
import app.epg.event.EpgEventType
import app.livestream.repository.LocalLiveStreamsRepository
import app.livestream.repository.NetworkLiveStreamsRepository
import app.di.modules2.LiveTvModule
import app.gvp.error.GvpError
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider

class StreamRepository : NetworkLiveStreamsRepository,
    LocalLiveStreamsRepository,
    Logger2,
    KoinComponent {

    /**
     * Both delegates are taken from the global Koin instance while the object is constructed. Koin
     * must already be started with LiveTvModule's named definitions, or construction fails.
     */
    private val remoteSource: NetworkLiveStreamsRepository = KoinJavaComponent.getKoin().get(
        LiveTvModule.liveStreamNetworkDelegate
    )
    private val localSource: LocalLiveStreamsRepository = KoinJavaComponent.getKoin().get(
        LiveTvModule.liveStreamLocalDelegate
    )
    private val logger: Logger2 = LoggerProvider.getLogger()

    override suspend fun fetchLiveStreams(liveChannels: List<LiveChannel>): Either<GvpError, List<LiveStream>> {
        return remoteSource.fetchLiveStreams(liveChannels)
    }

    override fun debug(tag: String, message: String) {
        logger.debug(tag, message)
    }

    override fun error(tag: String, message: String, error: Throwable?) {
        logger.error(tag, message, error)
    }

    override fun info(tag: String, message: String) {
        logger.info(tag, message)
    }

    override suspend fun saveLiveStreams(
        liveChannels: List<LiveChannel>,
        liveStreams: List<LiveStream>,
        time: Long
    ): Boolean {
        return localSource.saveLiveStreams(liveChannels, liveStreams, time)
    }

    override fun getLiveStreams(time: Long): List<LiveStream> {
        return localSource.getLiveStreams(time)
    }

    override fun fetchLiveStreamsAsync(
        liveChannelsPids: List<String>,
        listener: ConfigListener<List<LiveStream>>
    ) {
        remoteSource.fetchLiveStreamsAsync(liveChannelsPids, listener)
    }

    override fun saveLiveStreamsAsync(
        liveChannels: List<LiveChannel>,
        liveStreams: List<LiveStream>,
        time: Long,
        callback: ValueCallback<Boolean>
    ) {
        localSource.saveLiveStreamsAsync(liveChannels, liveStreams, time, callback)
    }

    /**
     * Returns false on a fetch error and true on a successful fetch; the result does not depend on
     * the Boolean returned by saveLiveStreams. All three notifications use the same event key
     * string.
     */
    suspend fun updateLiveStreams(liveChannels: List<LiveChannel>, time: Long): Boolean {
        debug(TAG, "[updateLiveStreams] channels: $liveChannels")
        EpgEventNotifier.notifyEpgEvent("com.melvero.mca.gvpclient.repositories.stream.streams", EpgEventType.START)
        return when (val result = fetchLiveStreams(liveChannels)) {
            is Either.Left -> {
                // Arrow's Either exposes the Left value as a and the Right value as b.
                val error = result.a
                debug(TAG, "[updateLiveStreams] error: $error")
                EpgEventNotifier.notifyEpgEvent("com.melvero.mca.gvpclient.repositories.stream.streams", EpgEventType.ERROR)
                false
            }
            is Either.Right -> {
                val r = result.b
                debug(TAG, "[updateLiveStreams] success getLiveStream: $r")
                // The save is awaited before END is notified, so END is sent only after
                // saveLiveStreams returns.
                saveLiveStreams(liveChannels, r, time)
                EpgEventNotifier.notifyEpgEvent("com.melvero.mca.gvpclient.repositories.stream.streams", EpgEventType.END)
                true
            }
        }
    }

    companion object {
        private val TAG = StreamRepository::class.java.simpleName
    }
}
