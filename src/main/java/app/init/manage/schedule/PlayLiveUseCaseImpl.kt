/*
 * Decides whether a live channel item may start playing and, if so, announces it on the default
 * EventBus so that a subscriber begins playback. loadSchedule (or startLoading, which launches it
 * in a caller-supplied scope) hands the item's channel, schedule and flags to canPlay. canPlay
 * runs PairingCheck, WifiAndDataNetworkCheck and, for totally blocked schedules, BlackoutChecker,
 * in that order of priority. A failed check shows a one-button blocking dialog and sends an
 * analytics event. Logging goes through the Logger2 methods, which forward to the ServiceLocator
 * logger.
 */
package app.init.manage.schedule

import android.content.Context
import android.content.DialogInterface
import app.amazon.activation.LiveContent
import app.d2p.events.BaseNavigator
import analytics2.AnalyticsTracker
import app.data.async.UserFetcher
import app.live.playable.LivePlayableItem
import app.di.modules.ServiceLocator
import app.util.Logger2
import app.player.network.PlayErrorType
import app.blackout.check.BlackoutChecker
import app.player.network.PlayErrorChecks
import app.player.network.check.WifiAndDataNetworkCheck
import app.player.pairing.check.PairingCheck
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.melvero.mca.go.send2tv.player.Send2TVPlayerManager
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isTotalBlocked
import com.tid.enjoy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

internal class PlayLiveUseCaseImpl : ScheduleSource, KoinComponent, Logger2 {

    private val logger: Logger2 = ServiceLocator.getPlaybackService()
    private val tag: String = PlayLiveUseCaseImpl::class.java.simpleName

    /**
     * Koin resolves these `by inject()` fields lazily, on first access rather than at
     * construction.
     */
    private val playerManager: Send2TVPlayerManager by inject()

    private val blackoutAnalyzer: WifiAndDataNetworkCheck by inject()

    private val technologyRepository: PairingCheck by inject()

    override suspend fun loadSchedule(liveItem: LivePlayableItem) {
        debug(tag, "[playLive]")

        with(liveItem) {
            canPlay(liveChannel, liveProgram, isFromMiniplayer, checkBlackout) {
                // We will notify that we want to play this content
                // so someone will get it and start the content playback.
                notifyLivePlaying(liveItem)
            }
        }
    }

    override fun startLoading(scope: CoroutineScope, liveItem: LivePlayableItem) {
        // The check runs in the caller's scope, so cancelling that scope also drops any pending
        // play notification.
        scope.launch { loadSchedule(liveItem) }
    }

    private suspend fun canPlay(
        channel: LiveChannel?,
        schedule: LiveSchedule?,
        isFromMiniplayer: Boolean,
        checkBlackout: Boolean,
        onCanPlayLive: () -> Unit
    ) {
        // Check if SEND2TV is activated
        val technologyPlayabilityResult = technologyRepository.transform(isFromMiniplayer)
        // A playable PairingCheck result ends the method at once, so neither the network nor the
        // blackout rules run for this path.
        if (PlayErrorChecks.isPlayable(technologyPlayabilityResult)) {
            debug(tag, "[canPlay] success Send2TV")
            onCanPlayLive.invoke()
            return
        }

        // Computed before the blackout branch, but used only when that branch is not taken.
        val playabilityResult = blackoutAnalyzer.transform(schedule)

        // Check total Blocked
        val forbTechnology = schedule?.forbiddenTechnology
        // Only a schedule whose forbidden technology is totally blocked goes to BlackoutChecker,
        // and only when the caller asked for it. In that case the network result above is ignored.
        if (checkBlackout && schedule != null && forbTechnology != null && forbTechnology.isTotalBlocked()) {
            val blackoutErrorReason =
                get<BlackoutChecker>().transform(schedule)
            if (PlayErrorChecks.isPlayable(blackoutErrorReason)) {
                debug(tag, "[canPlay] success Forbidden Technology && Blackout")
                onCanPlayLive.invoke()
                return
            }

            // Handle blackout error
            val blackoutError = blackoutErrorReason

            error(
                tag,
                "[canPlay] Can´t play Live because Blackout $blackoutError"
            )

            // The dialog is shown before the analytics lookup, so a missing user still gets the
            // error but no tracking event.
            showBlockingError(blackoutError)

            val userFetcher = get<UserFetcher>()
            when (val userOption = userFetcher()) {
                is None -> error(
                    tag,
                    "[canPlay] Can´t send analytics, because the user is empty"
                )
                is Some ->
                    with(userOption) {
                        val context = get<Context>()
                        // geoId falls back to 0 when either videoServiceInfo or blackoutArea is
                        // null.
                        val geoId = t.videoServiceInfo?.blackoutArea ?: 0

                        AnalyticsTracker.trackForbiddenBlackout(context, channel, schedule, geoId)
                    }
            }
        } else if (PlayErrorChecks.isPlayable(playabilityResult)) {
            debug(
                tag,
                "[canPlay] success Forbidden Technology with ${schedule?.forbiddenTechnology}"
            )

            onCanPlayLive.invoke()
        } else {
            error(
                tag,
                "[canPlay] Can´t play Live because Forbidden Technology $playabilityResult with ${schedule?.forbiddenTechnology}"
            )

            showBlockingError(playabilityResult)
            // The first argument is resolved from Koin by the parameter type that
            // trackForbiddenByFlag expects.
            AnalyticsTracker.trackForbiddenByFlag(get(), true, channel, schedule)
        }
    }

    private fun notifyLivePlaying(liveItem: LivePlayableItem) {
        // The player manager is cleared before the event is posted, so a subscriber starting
        // playback finds it already cleared.
        playerManager.clear()

        EventBus.getDefault().post(
            LiveContent(
                liveItem.liveChannel?.id ?: 0,
                liveItem.fullScreen,
                liveItem.startTime,
                liveItem.isFromMiniplayer,
                liveItem.breadcrumb
            )
        )
    }

    private fun showBlockingError(playError: PlayErrorType) {
        // Checks run in order and the first match wins. A Wi-Fi error asks the user to switch to
        // mobile data, an MN error asks for Wi-Fi, and anything else gets the generic
        // not-available text.
        when {
            PlayErrorChecks.isWifiPlayError(playError) -> {
                showBlockingDialog(
                    R.string.tech_blocking_title,
                    R.string.tech_blocking_message_connect_to_data
                )
            }
            PlayErrorChecks.isMNPlayError(playError) -> {
                showBlockingDialog(
                    R.string.tech_blocking_title,
                    R.string.tech_blocking_message_connect_to_wifi
                )
            }
            else -> {
                showBlockingDialog(
                    R.string.tech_blocking_title_not_available,
                    R.string.tech_blocking_message_not_available
                )
            }
        }
    }

    private fun showBlockingDialog(title: Int, body: Int) {
        // The dialog has only the OK button, and DismissClickListener just closes it without any
        // further action.
        BaseNavigator.showConfirmDialogWithTitle(
            title,
            body,
            R.string.tech_blocking_ok_button,
            false,
            DismissClickListener,
            null
        )
    }

    //region Logger2 implementation

    override fun log(tag: String, msg: String) {
        // Each Logger2 method forwards unchanged to the logger taken from ServiceLocator at
        // construction.
        logger.log(tag, msg)
    }

    override fun debug(subtag: String, message: String) {
        logger.debug(subtag, message)
    }

    override fun error(subtag: String, message: String, throwable: Option<Throwable>) {
        logger.error(subtag, message, throwable)
    }

    override fun warning(subtag: String, message: String) {
        logger.warning(subtag, message)
    }

    //endregion

    private object DismissClickListener : DialogInterface.OnClickListener {
        /**
         * As a stateless singleton, this one listener instance is shared by every blocking dialog.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

}
