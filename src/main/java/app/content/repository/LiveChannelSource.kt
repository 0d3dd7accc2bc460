/*
 * Loads live channels in a coroutine, either all of them, those of one genre, those with the given
 * ids, or the favourites; each call returns its failure as Left.
 */
package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel

interface LiveChannelSource {
    suspend fun fetchChannels(): Either<Throwable, List<LiveChannel>>

    suspend fun fetchChannelsByGenreId(genreId: Long): Either<Throwable, List<LiveChannel>>

    suspend fun fetchChannelsByIds(channelIds: List<String>): Either<Throwable, List<LiveChannel>>

    suspend fun fetchFavoriteChannels(): Either<Throwable, List<LiveChannel>>
}
