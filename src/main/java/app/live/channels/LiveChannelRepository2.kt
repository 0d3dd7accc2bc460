/*
 * Supplies live channels to callers, either as suspending Either results or as ConfigListener
 * callbacks through loadEither. Single channels and genre lists come straight from the injected
 * network source, with its errors rewrapped as GvpError. The full list is filtered against the
 * session's channel map and needs subscriptions, which loadSubscriptions turns from a callback API
 * into a suspending call. getChannels runs the channel fetch, the session fetch and the
 * subscription load in that order.
 */
package app.live.channels

import android.content.Context
import android.util.Log
import app.aura.profile.ConfigListener
import app.epg.event.ResultCode
import app.gvp.error.GvpError
import app.gvp.util.loadUserRightsAndSubscriptions
import app.gvp.util.loadEither
import app.gvp.util.resumeIfActive
import app.session.SessionProvider2
import arrow.core.Either
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.computeChannelMode
import com.melvero.mca.gvpclient.model.app.computeChannelNumber
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.get
import org.koin.core.inject

class LiveChannelRepository2 : LiveChannelSource, SessionProvider2() {

    private val liveChannelnetworkDS: app.content.repository.LiveChannelSource by inject()

    override fun loadChannels(
        id: Long,
        callback: ConfigListener<List<LiveChannel>>
    ) {
        loadEither({ fetchChannels(id) }, callback)
    }

    override fun loadChannel(
        id: Long,
        callback: ConfigListener<LiveChannel>
    ) {
        loadEither({ getChannel(id) }, callback)
    }

    /**
     * -1 is rejected before any network call. Any other id is prefixed, so 42 is requested as
     * "LCH42".
     */
    override suspend fun getChannel(id: Long): Either<GvpError, LiveChannel> {
        if (id == -1L) {
            return Either.left(GvpError("channel id not valid!"))
        }
        return liveChannelnetworkDS.fetchChannelsByIds(listOf("LCH$id"))
            .fold(
                {
                    return Either.left(GvpError("channel id not valid!", it))
                },
                {
                    // Only the first match is returned. On an empty list the else value becomes
                    // the fold result, which the outer return hands back.
                    if (it.isNotEmpty()) return Either.right(it[0]) else Either.left(GvpError("no channel found"))
                }
            )
    }

    suspend fun fetchChannels(id: Long): Either<GvpError, List<LiveChannel>> {
        return liveChannelnetworkDS.fetchChannelsByGenreId(
            id,
        ).fold(
            { Either.left(GvpError(it.message, it)) },
            { Either.right(it) },
        )
    }

    suspend fun loadSubscriptions(
    ): Option<List<Subscription>> {
        // Suspends until one of the two callbacks resumes the continuation. On failure the result
        // is None rather than an error, and on success only the subscriptions half of the pair is
        // kept.
        return suspendCancellableCoroutine { continuation ->
            loadUserRightsAndSubscriptions(
                get<Context>(),
                {
                    resumeIfActive(continuation, None)
                },
                { userRightsAndSubscriptions: Pair<List<UserRight>, List<Subscription>> ->
                    val subscriptions = userRightsAndSubscriptions.second
                    Log.d(TAG, "[getUserRights] subcriptionsIds[$subscriptions]")
                    resumeIfActive(continuation, subscriptions.toOption())
                }
            )
        }
    }

    companion object {
        private val TAG: String = LiveChannelSource::class.java.simpleName
    }

    // Keeps only the channels that are in the session's channel map, each tagged with its subscription mode
    override suspend fun getChannels(): Either<GvpError, List<LiveChannel>> {
        // Any Left from the network source is replaced by DATA_ERROR, so the original cause is
        // dropped. The session fetch below is handled the same way.
        val channels = (liveChannelnetworkDS.fetchChannels() as? Either.Right)?.b
            ?: return Either.left(GvpError(ResultCode.DATA_ERROR.name))
        val session = (fetchSessionResult() as? Either.Right)?.b
            ?: return Either.left(GvpError(ResultCode.DATA_ERROR.name))

        val subscriptions = loadSubscriptions()

        return Either.right(sequence {

            // If subscriptions could not load, the result is still Right, but it holds an empty
            // list.
            if (subscriptions is Some) {
                channels.forEach { channel ->
                    if (channel.computeChannelNumber(session.userChannelMapId)) {
                        // Any return value of computeChannelMode is not used; the channel object
                        // itself is what gets yielded.
                        channel.computeChannelMode(subscriptions.t)
                        yield(channel)
                    }
                }
            }
        }.toList())
    }


}
