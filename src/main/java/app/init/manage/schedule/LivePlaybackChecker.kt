/*
 * Decides whether a live schedule may play and returns a PlayErrorType, running pairing,
 * forbidden-technology and blackout checks in that order. The suspend fetchLiveInfo does the work
 * on an IO context from the Koin root scope, and the two callback methods launch it and pass the
 * result to onDismiss. A passing pairing check short-circuits to Allowed. Otherwise the
 * forbidden-technology result decides, unless the schedule's technology is totally blocked, in
 * which case the blackout result does.
 */
package app.init.manage.schedule

import android.content.Context
import analytics2.AnalyticsTracker
import app.data.async.UserFetcher
import app.di.modules.UserProperties
import app.di.modules.CoroutineModule
import app.di.modules.ServiceLocator
import app.util.Logger2
import app.player.network.PlayErrorChecks
import app.player.network.PlayErrorType
import app.blackout.check.BlackoutChecker
import app.player.pairing.check.PairingCheck
import app.player.network.check.ScheduleNetworkCheck
import arrow.core.None
import arrow.core.Some
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isTotalBlocked
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LivePlaybackChecker(
    private val send2Tv: Boolean,
    private val forbiddenChecker:
        ScheduleNetworkCheck,
) : LiveScheduleLoader,
    Logger2 by ServiceLocator.getPlaybackService() {
    private val simpleName: String = javaClass.simpleName

    /**
     * Every dependency lookup here goes through this root scope, including per-call gets of
     * PairingCheck, UserFetcher, Context and the IO context.
     */
    private val koinScope = getKoin().rootScope

    /**
     * Resolved on first access, which happens only when a schedule reaches the blackout step.
     */
    private val blackoutUseCaseLazy: Lazy<BlackoutChecker> = lazy { koinScope.get() }
    private val blackoutUseCase: BlackoutChecker by blackoutUseCaseLazy

    private val scopeLazy: Lazy<CoroutineScope> = lazy { koinScope.get(CoroutineModule.mainScopeQualifier) }
    private val scope: CoroutineScope by scopeLazy

    override suspend fun fetchLiveInfo(
        schedule: LiveSchedule?,
        channel: LiveChannel?,
    ): PlayErrorType =
        withContext(koinScope.get<CoroutineContext>(UserProperties.ioDispatcherKey)) {
            // A playable pairing result skips every later check, so forbiddenChecker is then never
            // called.
            val pairingCheck: PlayErrorType =
                koinScope
                    .get<PairingCheck>()
                    .transform(send2Tv)
            if (PlayErrorChecks.isPlayable(pairingCheck)) {
                return@withContext PlayErrorType.Allowed.also { debug(simpleName, "[check] success Send2TV") }
            }

            // Computed before the branch, so it also runs when the technology is totally blocked,
            // and its result is then discarded.
            val forbiddenCheck: PlayErrorType = forbiddenChecker.transform(schedule)

            // Only a totally blocked technology goes on to the blackout check
            if (schedule
                    ?.forbiddenTechnology
                    ?.isTotalBlocked() != true
            ) {
                // Example: a null schedule gives a null technology, and isTotalBlocked is then not
                // true, so the forbidden result is returned here; a failing result is also logged
                // and tracked.
                if (!PlayErrorChecks.isPlayable(forbiddenCheck)) {
                    error(
                        simpleName,
                        "[canPlay] Can´t play Live because Forbidden Technology " +
                            "$forbiddenCheck with ${schedule?.forbiddenTechnology}",
                    )
                    AnalyticsTracker.trackForbiddenByFlag(
                        koinScope.get<Context>(),
                        false,
                        channel,
                        schedule,
                    )
                } else {
                    debug(simpleName, "[canPlay] success Forbidden Technology with ${schedule?.forbiddenTechnology}")
                }

                return@withContext forbiddenCheck
            }

            val blackoutCheck: PlayErrorType = blackoutUseCase.transform(schedule)

            if (!PlayErrorChecks.isPlayable(blackoutCheck)) {
                error(simpleName, "[canPlay] Can´t play Live because Blackout $blackoutCheck")

                // When send2Tv is false, takeUnless yields null and the elvis falls back to the
                // same blackoutCheck, with no analytics. When it is true, the user is fetched and
                // a blackout event is tracked, using area 0 if no blackout area is known.
                return@withContext blackoutCheck.takeUnless { !send2Tv }?.also {
                    when (val userOption = koinScope.get<UserFetcher>().invoke()) {
                        is None -> error(
                            simpleName,
                            "[canPlay] Can´t send analytics, because the user is empty",
                        )

                        is Some -> AnalyticsTracker.trackForbiddenBlackout(
                            koinScope.get<Context>(),
                            channel,
                            schedule,
                            userOption.t.videoServiceInfo?.blackoutArea ?: 0,
                        )
                    }
                } ?: blackoutCheck
            } else {
                // A passing blackout result is returned as it is, not replaced by Allowed.
                debug(simpleName, "[canPlay] Forbidden Technology is 3 but && Blackout is success ")

                return@withContext blackoutCheck
            }
        }

    override fun fetchLiveInfoAsync(
        schedule: LiveSchedule?,
        channel: LiveChannel?,
        onDismiss: (PlayErrorType) -> Unit,
    ) {
        // Uses the lazily resolved main-qualified scope, and onDismiss runs in that scope's
        // context with no explicit dispatcher switch.
        scope.launch {
            fetchLiveInfo(schedule, channel).also {
                debug(simpleName, "[canPlay] result: $it")
                onDismiss(it)
            }
        }
    }

    override fun fetchLiveInfoInScope(
        coroutineScope: CoroutineScope,
        schedule: LiveSchedule?,
        channel: LiveChannel?,
        onDismiss: (PlayErrorType) -> Unit,
    ) {
        // The caller's scope owns the job, so cancelling it also cancels the check; the result is
        // delivered on Dispatchers.Main.
        coroutineScope.launch {
            fetchLiveInfo(schedule, channel).also {
                debug(simpleName, "[canPlay] result: $it")
                withContext(Dispatchers.Main) {
                    onDismiss(it)
                }
            }
        }
    }
}
