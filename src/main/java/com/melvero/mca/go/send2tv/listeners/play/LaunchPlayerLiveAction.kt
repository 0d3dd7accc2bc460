/*
 * Decides whether a live channel can be started remotely. It configures a use case with the
 * content mode, the parsed channel id and the position, and runs it on the given coroutine scope.
 * It then either launches the live player or reports a string resource through onError. Content
 * fields that are absent fall back to defaults before the check.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.None
import arrow.core.Some
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteLiveContentUseCase
import com.melvero.mca.go.send2tv.utils.PlayLiveLauncher
import com.melvero.mca.go.send2tv.view.error.CanNotPlayATVStartOver
import com.melvero.mca.go.send2tv.view.error.CanNotPlayLiveEndTimeBeforeNow
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.go.send2tv.view.toSend2TVContentMode
import com.tid.enjoy.R
import app.gvp.util.ListStringUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Manage launch player with live content. Checks whether the remote live content can be controlled; if so the live
 * player is launched, otherwise the matching error is reported through onError.
 */
class LaunchPlayerLiveAction(
    private val stb: Send2TVPlayImplSTB,
    private val content: Send2TVPlayerContent,
    private val scope: CoroutineScope,
    private val fromMiniplayer: Boolean,
    private val onError: ((LaunchPlayerError) -> Unit)?
) {

    /**
     * The outcome arrives in the callback given to the use case and is not returned.
     */
    fun run() {

        // When content has no value, "0" is parsed instead; the same id drives both the check and
        // the launch.
        val id = ListStringUtils.parseId(content.content.getOrElse { "0" })

        // Fetched from Koin's root scope on each run; an absent mode becomes NONE and an absent
        // position becomes 0 ms.
        val cantControlRemoteLiveContent =
            stb.getKoin().rootScope.get<CanControlRemoteLiveContentUseCase>(CanControlRemoteLiveContentUseCase::class, null, null).setContentType(
                content.contentMode.getOrElse { Send2TVPlayerContent.ContentMode.NONE }.toSend2TVContentMode()
            )
                .setChannelId(id)
                .setCurrentTimestampInMs(content.currentPosition.getOrElse { 0 })

        // None means nothing blocks playback, so the live player is launched for the id; Some
        // carries the blocking reason.
        cantControlRemoteLiveContent.invoke(scope) { response ->
            when (response) {
                is None -> PlayLiveLauncher(id).isFromMiniplayer(fromMiniplayer).invoke()

                is Some -> {
                    // Only the end-time reason has its own message; every other reason shares the
                    // not-advance-TV message.
                    when (response.t) {
                        CanNotPlayLiveEndTimeBeforeNow -> {
                            // When onError is null, the safe call skips reporting.
                            onError?.invoke(
                                LaunchPlayerError(R.string.s2tv_error_miniplayer_livehasfinished_message)
                            )
                        }
                        CanNotPlayATVStartOver -> {
                            onError?.invoke(
                                LaunchPlayerError(R.string.s2tv_error_miniplayer_isnotadvancetv_message)
                            )
                        }
                        else -> {
                            onError?.invoke(
                                LaunchPlayerError(R.string.s2tv_error_miniplayer_isnotadvancetv_message)
                            )
                        }
                    }
                }
            }
        }
    }
}
