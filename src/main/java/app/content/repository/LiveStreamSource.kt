/*
 * Loads the live streams with the given stream ids, failure as Left.
 */
package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveStream

interface LiveStreamSource {
    suspend fun fetchStreamsByIds(streamIds: List<String>): Either<Throwable, List<LiveStream>>
}
