/*
 * Looks up live streams for a list of pids by setting the pids on a request held by the repository
 * and running it. It then maps the Quadezo stream list to app LiveStream models inside an Either.
 */
package app.content.repository

import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveStream
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveStreamPidsRequest
import org.koin.core.KoinComponent

class LiveStreamRepository(
        private val liveStreamPidsRequest: QuadezoContentsLiveStreamPidsRequest
) : LiveStreamSource, KoinComponent {
    override suspend fun fetchStreamsByIds(pids: List<String>) : Either<Throwable, List<LiveStream>> {
        liveStreamPidsRequest.pids = pids
        // The error keeps the failure's message but is rewrapped as a GvpError. A null content
        // gives an empty list.
        liveStreamPidsRequest.getData().fold({ err ->
            return Either.left(GvpError(err.message))
        }, {
            // The cast checks only QuadezoBaseResponse at runtime; the QuadezoLiveStream element type
            // is erased.
            val quadezoResponse = it as QuadezoBaseResponse<List<QuadezoLiveStream>>
            return Either.right(quadezoResponse.content.orEmpty().toModel())
        })
    }

    companion object
}
