/*
 * Decides whether live or ATV content on a remote screen can be controlled, and reports either the
 * first blocking ErrorState or none. Callers set the channel, timestamp and content mode through
 * chained setters, then call invoke. The stored values persist across calls, so each setter must
 * run before the invoke that needs it. Live checks require a channel in SUBSCRIBED_PLAYABLE mode
 * and a schedule slot that server time has not yet passed, and ATV adds a start-over check on top.
 * The checks run inside a launched coroutine, and the result reaches a callback or a listener.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import app.aura.profile.GvpConfiguration
import app.live.channels.LiveChannelRepository
import app.live.schedule3.LiveScheduleDao
import app.di.modules2.LiveTvModule
import app.di.provider.DependencyProvider
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.or
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.usecases.IsStartOverUseCase
import com.melvero.mca.go.send2tv.view.error.CanNotPlay
import com.melvero.mca.go.send2tv.view.error.CanNotPlayATVStartOver
import com.melvero.mca.go.send2tv.view.error.CanNotPlayLiveChannelSubscribed
import com.melvero.mca.go.send2tv.view.error.CanNotPlayLiveEndTimeBeforeNow
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.gvpclient.model.LiveChannelMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import java.util.concurrent.TimeUnit

class CanControlRemoteLiveContentUseCaseImpl() : CanControlRemoteLiveContentUseCase, KoinComponent {

    private val isStartOverUseCase: IsStartOverUseCase by inject()

    private var channelId: Option<Long> = Option.empty()
    private var currentTimestampInMs: Option<Long> = Option.empty()
    /**
     * Defaults to LIVE, so invoke runs the live checks when no mode has been set.
     */
    private var contentType: Option<Send2TVContent.ContentMode> = Option.fromNullable(Send2TVContent.ContentMode.LIVE)

    override fun setChannelId(channelId: Long): CanControlRemoteLiveContentUseCaseImpl = apply {
        this.channelId = Some(channelId)
    }

    override fun setCurrentTimestampInMs(currentTimestampInMs: Long): CanControlRemoteLiveContentUseCaseImpl = apply {
        this.currentTimestampInMs = Some(currentTimestampInMs)
    }

    override fun setContentType(contentType: Send2TVContent.ContentMode): CanControlRemoteLiveContentUseCaseImpl = apply {
        this.contentType = Some(contentType)
    }

    /**
     * Both checks are evaluated, and or keeps the subscription error when there is one, otherwise
     * the end-time result.
     */
    private fun canPlayLive(): Option<ErrorState> = this.isLiveChannelSubscribedPlayable()
        .or(isEndTimeBeforeNow())

    private fun isEndTimeBeforeNow(): Option<ErrorState> {
        val currentTimestamp = GvpConfiguration.getServerTimeSeconds()
        return when (val cId = channelId) {
            is None -> Some(CanNotPlay)
            is Some -> {
                // Position is the stream timestamp in whole seconds, and an unset timestamp gives
                // 0, which skips the end-time error. For example, 90500 ms becomes 90 s, and with
                // a slot ending at 100 and server time 120, 120 >= 100 yields
                // CanNotPlayLiveEndTimeBeforeNow.
                val position = TimeUnit.MILLISECONDS.toSeconds(this.currentTimestampInMs.getOrElse { 0L })
                // Without a schedule the end time is 0, so any known position counts as ended
                val endTime = get<LiveScheduleDao>(LiveTvModule.liveScheduleLocalDelegate).getScheduleAt(cId.t, position)?.endTime ?: 0L
                if (position != 0L && currentTimestamp >= endTime) {
                    Some(CanNotPlayLiveEndTimeBeforeNow)
                } else {
                    Option.empty()
                }
            }
        }
    }

    private fun isLiveChannelSubscribedPlayable(): Option<ErrorState> = when (val cId = channelId) {
        is None -> Some(CanNotPlayLiveChannelSubscribed)
        is Some -> {
            val liveChannel = get<LiveChannelRepository>().selectLiveChannelById(cId.t)

            // A channel the repository does not find gives a null mode, which is reported as not
            // subscribed.
            if (liveChannel?.mode == LiveChannelMode.SUBSCRIBED_PLAYABLE) {
                Option.empty()
            } else {
                Some(CanNotPlayLiveChannelSubscribed)
            }
        }
    }

    /**
     * Live errors take precedence, so the start-over result decides only when the live checks
     * pass, though it is still computed.
     */
    private suspend fun canPlayATV() = this.canPlayLive()
        .or(isStartOver())

    private suspend fun isStartOver(): Option<ErrorState> {
        return when (val cId = channelId) {
            is None -> Some(CanNotPlayATVStartOver)
            is Some -> {
                get<LiveChannelRepository>().selectLiveChannelById(cId.t)?.let {
                    // The value returned by setLiveChannel is itself invoked to get a boolean
                    // start-over verdict.
                    if (isStartOverUseCase.setLiveChannel(it)()) {
                        Option.empty<ErrorState>()
                    } else {
                        Some(CanNotPlayATVStartOver)
                    }
                } ?: None
            }
        }
    }

    override fun invoke(listener: CanControlRemoteListener) {
        // Runs on the shared app scope and delegates to the scope-based overload, mapping no error
        // to success and an error to listener.error.
        DependencyProvider.getCoroutineScope().launch {
            this@CanControlRemoteLiveContentUseCaseImpl.invoke(this) { err ->
                when (err) {
                    is None -> listener.success()
                    is Some -> listener.error(err.t)
                }
            }
        }
    }

    override fun invoke(coroutineScope: CoroutineScope, blockResult: (Option<ErrorState>) -> Unit) {
        coroutineScope.launch {
            blockResult(contentType.fold({
                Some(CanNotPlay)
            },
                    {
                        // Modes other than LIVE and ATV get CanNotPlay.
                        when (it) {
                            Send2TVContent.ContentMode.LIVE -> canPlayLive()
                            Send2TVContent.ContentMode.ATV -> canPlayATV()
                            else -> Some(CanNotPlay)
                        }
                    })
            )
        }
    }

}
