/*
 * Fetches live channels through four injected request objects and turns each request's Either into
 * an Either of LiveChannel models. Three methods call getDataPaginated and map the list held in
 * QuadezoBasePaginatedContent, while fetchChannelsByIds calls getData and treats the content as a
 * plain list. fetchChannelsByIds and fetchChannelsByGenreId first store their argument on the
 * injected request object, so that step has to come before the fetch call. Every Left is replaced
 * by a GvpError with a fixed message, which drops the request's own Throwable.
 */
package app.content.repository

import app.di.modules2.CoroutineModule
import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.request.quadezo.content.QuadezoContentLiveChannelChildrenSubscriptionRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLiveChannelsRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllLiveChannelsCatchUpRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllLiveChannelsRequest
import kotlinx.coroutines.CoroutineScope
import org.koin.core.KoinComponent
import org.koin.core.inject

class LiveChannelRepo(
    private val requestContentsAllLiveChannels: QuadezoContentsAllLiveChannelsRequest,
    private val requestContentsLiveChannels: QuadezoContentsLiveChannelsRequest,
    private val requestContentsAllLiveChannelsCatchUp: QuadezoContentsAllLiveChannelsCatchUpRequest,
    private val requestContentLiveChannelChildrenSubscription: QuadezoContentLiveChannelChildrenSubscriptionRequest
) : LiveChannelSource, KoinComponent {

    // Lazily resolved from Koin; this class never reads it.
    private val ioScope: CoroutineScope by inject(CoroutineModule.ioScopeQualifier)

    /**
     * If a Right's content is not QuadezoBasePaginatedContent, the cast below throws
     * ClassCastException instead of returning a Left.
     */
    override suspend fun fetchChannels(): Either<Throwable, List<LiveChannel>> {
        // The Right's content is the paginated wrapper, and its whole list goes through the list
        // toModel extension in one call rather than item by item.
        val result = requestContentsAllLiveChannels.getDataPaginated()
        val retVal: Either<Throwable, List<LiveChannel>>
        retVal = when (result) {
            is Either.Right -> {
                val liveChannels =
                    (result.b.content as QuadezoBasePaginatedContent).list.toModel()
                Either.right(liveChannels)
            }
            is Either.Left -> Either.left(GvpError("Exception in getAllLiveChannels"))
        }
        return retVal
    }

    override suspend fun fetchFavoriteChannels(): Either<Throwable, List<LiveChannel>> {
        // The handling matches fetchChannels, but the data comes from the all-live-channels
        // catch-up request.
        val response = requestContentsAllLiveChannelsCatchUp.getDataPaginated()
        val retVal: Either<Throwable, List<LiveChannel>>
        retVal = when (response) {
            is Either.Right -> {
                val liveChannels =
                    (response.b.content as QuadezoBasePaginatedContent).list.toModel()
                Either.right(liveChannels)
            }
            is Either.Left -> Either.left(GvpError("Exception in getAllLiveChannelsCatchUpSuspend"))
        }
        return retVal
    }

    override suspend fun fetchChannelsByIds(ids: List<String>): Either<Throwable, List<LiveChannel>> {
        val retVal: Either<Throwable, List<LiveChannel>>
        // The ids are written to the request object's pids field rather than passed to getData, so
        // they must be set before the call.
        requestContentsLiveChannels.pids = ids
        retVal = when (val result = requestContentsLiveChannels.getData()) {
            is Either.Right -> {
                // At runtime this cast only checks that the content is a List, because element
                // types are erased, so a wrong item type fails later, when toModel reads it.
                val list = result.b.content as List<QuadezoLiveChannel>
                val liveChannels = list.toModel()
                Either.right(liveChannels)
            }
            is Either.Left -> {
                // The Throwable carried by this Left is discarded.
                Either.left(GvpError("Exception in getAllLiveChannels"))
            }
        }

        return retVal
    }

    override suspend fun fetchChannelsByGenreId(genreId: Long): Either<Throwable, List<LiveChannel>> {
        // setParams stores the genre id on the shared request object before the paginated call.
        requestContentLiveChannelChildrenSubscription.setParams(genreId)
        val response = requestContentLiveChannelChildrenSubscription.getDataPaginated()
        val retVal: Either<Throwable, List<LiveChannel>>
        retVal = when (response) {
            is Either.Right -> {
                val liveChannels =
                    (response.b.content as QuadezoBasePaginatedContent).list.toModel()
                Either.right(liveChannels)
            }
            is Either.Left -> Either.left(GvpError("Exception in getAllLiveChannelsCatchUpSuspend"))
        }
        return retVal
    }
}
