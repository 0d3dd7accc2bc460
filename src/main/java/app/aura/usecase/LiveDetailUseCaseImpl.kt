/*
 * Turns a live schedule's channel into a ChannelItem2 UI state. resolveScheduleState first looks
 * the channel up in LiveChannelRepository and maps it straight through toChannelState. If nothing
 * is found there, getLiveChannelInfo fetches the channel from ChannelRepository and the
 * subscriptions from UserRightsCache, settles the channel's mode, and maps that. A missing channel
 * or missing subscriptions end in IdleState.instance. Every dependency is fetched from Koin at
 * call time, not held in fields.
 */
package app.aura.usecase

import app.content.state.ChannelItem2
import app.content.state.IdleState
import app.content.state.LockedChannelState
import app.content.state.PlayableChannelState
import app.content.state.SubscribedChannelState
import app.content.state.UnavailableChannelState
import app.channel.ChannelRepository
import app.config.env.AppPreferences
import arrow.core.Option
import arrow.core.getOrElse
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.computeChannelMode
import app.aura.profile.GvpSessionManager
import app.live.channels.LiveChannelRepository
import app.pvr2.UserRightsCache
import app.user.rights.UserRightsListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Resuelve el estado de un canal: obtiene el canal, las subscripciones del usuario y
 * calcula su modo.
 */
class LiveDetailUseCaseImpl : ScheduleStateResolver, KoinComponent {

    companion object {
        /**
         * Holds the simple name of the ScheduleStateResolver interface, not of this class.
         */
        val TAG = ScheduleStateResolver::class.java.simpleName
    }

    /**
     * Consulta el canal por id; si la consulta falla devuelve un [Option] vacío.
     */
    suspend fun fetchChannel(
        schedule: LiveSchedule
    ): Option<LiveChannel> = (get<ChannelRepository>().getChannel(schedule.channelId)
        .fold({
            // Any failure from getChannel is dropped, so callers cannot tell an error apart from a
            // missing channel.
            Option.empty()
        }, { channel ->
            channel.toOption()
        }))

    /**
     * Obtiene el canal y las subscripciones del usuario y calcula el modo del canal.
     * Si falta el canal o las subscripciones devuelve [IdleState].
     */
    suspend fun getLiveChannelInfo(
        schedule: LiveSchedule
    ): ChannelItem2 = fetchChannel(schedule).orNull()
        ?.let { channel ->
            fetchSubscriptions().orNull()
                ?.let { subscriptions ->
                    with(channel) {
                        // With the preference off, the mode comes from the subscriptions alone;
                        // with it on, the session's user channel map can override that.
                        if(AppPreferences.isD2pActive(get())) {
                            if (isValidForUserChannelMap(GvpSessionManager.getSession().userChannelMapId)) {
                                computeChannelMode(subscriptions)
                            } else {
                                // The mode is written straight onto the channel object; the
                                // if/else results are discarded, and toChannelState reads mode
                                // afterwards.
                                mode = LiveChannelMode.NONE
                            }
                        } else computeChannelMode(subscriptions)
                    }
                    // Runs only when both the channel and the subscriptions are present; otherwise
                    // the elvis below yields IdleState.instance.
                    channel.toChannelState()
                }
        }
        ?: IdleState.instance

    override suspend fun resolveScheduleState(
        schedule: LiveSchedule
    ): ChannelItem2 {
        // The channel from this repository is used exactly as stored, with no subscription lookup
        // or mode computation.
        val repository = get<LiveChannelRepository>()
        return repository.selectLiveChannelById(schedule.channelId)
            ?.toChannelState()
                ?:getLiveChannelInfo(schedule)

    }



    /**
     * Maps modes as follows: NONE gives UnavailableChannelState, NON_SUBSCRIBED gives
     * PlayableChannelState, SUBSCRIBED_NON_PLAYABLE gives LockedChannelState, and every other mode
     * gives SubscribedChannelState.
     */
    fun LiveChannel.toChannelState(): ChannelItem2 = when (mode) {
        LiveChannelMode.NONE -> UnavailableChannelState(this)
        LiveChannelMode.NON_SUBSCRIBED -> PlayableChannelState(this)
        LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> LockedChannelState(this)
        else -> SubscribedChannelState(this)
    }


    /**
     * Carga las subscripciones del usuario desde [UserRightsCache].
     */

    suspend fun fetchSubscriptions(): Option<List<Subscription>> {
        // Suspends until the listener fires, turning the callback API into a single suspended
        // result.
        return suspendCoroutine { continuation ->

            UserRightsCache.getUserRights(get(), object : UserRightsListener {

                override fun onUserRightsUpdated(
                    userRights: List<UserRight>?,
                    subscriptions: List<Subscription>?
                ) {
                    // A null list becomes an empty Option, which makes getLiveChannelInfo return
                    // IdleState.
                    continuation.resume(subscriptions.toOption())
                }

                override fun onReset() {
                    // A reset is treated the same as having no subscriptions.
                    continuation.resume(Option.empty())
                }
            })
        }
    }


}
