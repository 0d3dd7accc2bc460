/*
 * Stores live streams locally, keyed by EPG version, through the injected StreamDao, and reads
 * them back by that version. A save turns every channel's streams into entities tagged with the
 * channel id and epgVersion and writes them in one insert. The async save runs the same code
 * through loadResult and passes the Boolean outcome to a callback.
 */
package app.livestream.repository

import app.aura.profile.ValueCallback
import app.channel.convert.LiveStreamMapper
import app.live.schedule2.StreamDao
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.computeLiveStreams
import app.gvp.util.loadResult
import org.koin.core.KoinComponent
import org.koin.core.inject

class LocalLiveStreamsRepositoryImpl : LocalLiveStreamsRepository, KoinComponent {

  private val liveStreamLocalDS: StreamDao by inject()

  override suspend fun saveLiveStreams(
    channels: List<LiveChannel>,
    streams: List<LiveStream>,
    epgVersion: Long
  ): Boolean {
    val logMessage = "[insertLiveStreams] channels: $channels, streams: $streams, epgVersion: $epgVersion"

    // Per-channel lists are joined in channel order, so channels holding 2 and 3 streams give 5
    // entities. An empty channels list leads to an insert of an empty list.
    val saveListStreams = channels
      .map {
        // This is called before it.streams is read on the next line, so the entities come from the
        // channel after computeLiveStreams has been applied with the full streams list.
        it.computeLiveStreams(
          streams
        )
        it.streams.map { stream -> LiveStreamMapper.toStreamEntity(stream, it.id, epgVersion) }
      }
      .flatten()

    val saveLogMessage = "[insertLiveStreams] saveListStreams: $saveListStreams"
    return liveStreamLocalDS.insertStreams(saveListStreams)
  }

  override fun saveLiveStreamsAsync(
    channels: List<LiveChannel>,
    streams: List<LiveStream>,
    epgVersion: Long,
    callback: ValueCallback<Boolean>
  ) {
    loadResult({
      saveLiveStreams(channels, streams, epgVersion)
    }, callback)
  }

  override fun getLiveStreams(epgVersion: Long): List<LiveStream> {
    return liveStreamLocalDS.getStreams(epgVersion)
  }

  companion object {
    private val TAG = LocalLiveStreamsRepository::class.java.simpleName
  }
}
