/*
 * Fetches live streams by media ids from the injected LiveStreamSource, with the ids either given
 * directly or gathered from channels. Both suspend paths run on the Koin-bound IO dispatcher. They
 * turn a source failure into a GvpError that carries the failure's message and the failure itself,
 * and they pass successes through unchanged. fetchLiveStreamsAsync runs the id-based path through
 * loadEither and hands the resulting Either to a ConfigListener.
 */
package app.livestream.repository

import arrow.core.Either
import app.aura.profile.ConfigListener
import app.content.repository.LiveStreamSource
import app.di.modules2.CoroutineModule
import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream
import app.session.SessionProvider2
import app.epg.event.ResultCode
import app.gvp.util.loadEither
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import org.koin.core.inject

class NetworkLiveStreamsRepositoryImpl : SessionProvider2(), NetworkLiveStreamsRepository {

  private val liveStreamNetworkDS: LiveStreamSource by inject()

  override fun fetchLiveStreamsAsync(idsList: List<String>, listener: ConfigListener<List<LiveStream>>) {
    loadEither({
      fetchLiveStreamsByIds(idsList)
    }, listener)
  }

  /**
   * Unlike fetchLiveStreams(channels), an empty idsList is not rejected here and goes straight to the data
   * source.
   */
  suspend fun fetchLiveStreamsByIds(
    idsList: List<String>
  ): Either<GvpError, List<LiveStream>> {
    // The fetch runs on the IO dispatcher bound in Koin under CoroutineModule.ioDispatcherQualifier.
    return withContext(getKoin().get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
      liveStreamNetworkDS.fetchStreamsByIds(idsList).bimap({
        GvpError(it.message, it)
      }, {
        it
      })
    }
  }

  override suspend fun fetchLiveStreams(
    channels: List<LiveChannel>
  ): Either<GvpError, List<LiveStream>> {
    val logMessage = "[getLiveStreams] channels=${channels.size}"
    return withContext(getKoin().get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) {
      // An empty channel list is returned as a DATA_ERROR failure before any request reaches the
      // data source.
      if (channels.isEmpty()) {
        return@withContext Either.left(GvpError(ResultCode.DATA_ERROR.name))
      }

      // Ids keep channel order and duplicates are not removed, so channels with mediaPids [a, b]
      // and [b] request [a, b, b].
      val idsList = channels
        .map { liveChannel -> liveChannel.mediaPids }
        .flatten()

      liveStreamNetworkDS.fetchStreamsByIds(idsList).bimap({
        GvpError(it.message, it)
      }, {
        it
      })
    }
  }

  companion object {
    private val TAG = NetworkLiveStreamsRepository::class.java.simpleName
  }
}
