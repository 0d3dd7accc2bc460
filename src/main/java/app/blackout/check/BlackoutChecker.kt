/*
 * Decides whether a live schedule may play under blackout rules and returns a PlayErrorType.
 * transform reads the blackout setting first. It then runs a target check, and runs an area check
 * only if the target result is not playable; the area result is then final. Each check fetches the
 * logged user on its own and returns Allowed when there is none. Comma-separated schedule lists
 * are matched against the user's values as exact strings.
 */
package app.blackout.check

import arrow.core.None
import arrow.core.Some
import app.data.async.UserFetcher
import app.di.modules.ServiceLocator
import app.di.modules.SettingsModule
import app.util.Logger2
import app.player.network.PlayErrorType
import app.player.network.PlayErrorType.Allowed
import app.player.network.PlayErrorType.BlackoutAreaPlayError
import app.player.network.PlayErrorType.BlackoutTargetPlayError
import app.player.network.PlayErrorType.NoDataPlayError
import app.player.network.SuspendTransform
import app.player.network.PlayErrorChecks
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * Logging calls go to the object returned by ServiceLocator.getPlaybackService(), taken once when
 * the checker is built.
 */
class BlackoutChecker : SuspendTransform<LiveSchedule?, PlayErrorType>, KoinComponent, Logger2 by ServiceLocator.getPlaybackService() {
    private val tag: String = javaClass.simpleName

    /**
     * Resolved from Koin on first access; invoking it yields None when no user is logged in.
     */
    private val repository by inject<UserFetcher>()

    override suspend fun transform(schedule: LiveSchedule?): PlayErrorType {
        // Read from Koin on every call, so a changed setting applies to the next check.
        val isBlackoutEnabled = get<Boolean>(SettingsModule.playBlackoutEnabled)
        debug(tag, "[check] Trying to play ${schedule?.channelId} Forbidden network: ${schedule?.forbiddenTechnology} isBlackoutEnabled: $isBlackoutEnabled ")

        // A null schedule gives NoDataPlayError even when blackout is disabled, because this test
        // comes first.
        if (schedule == null) {
            debug(tag, "[check] schedule is null")
            return NoDataPlayError
        }

        if (isBlackoutEnabled.not()) {
            debug(tag, "[check] isBlackoutEnabled is not active")
            return Allowed
        }

        debug(tag, "[check] isBlackoutEnabled is active")

        val resultBlackoutTarget = isBlockedByTarget(schedule)
        debug(tag, "[check] resultBlackoutTarget $resultBlackoutTarget")

        // When the target result is not playable, the area result replaces it, so
        // BlackoutTargetPlayError is never returned from here.
        if (PlayErrorChecks.isPlayable(resultBlackoutTarget))
            return Allowed

        val resultBlackoutArea = isBlockedByArea(schedule)

        debug(tag, "[check] resultBlackoutArea $resultBlackoutArea")
        return if (PlayErrorChecks.isPlayable(resultBlackoutArea)) Allowed else resultBlackoutArea
    }

    private suspend fun isBlockedByArea(schedule: LiveSchedule): PlayErrorType {

        val scheduleAreas = schedule.blackoutAreas ?: "Empty List"
        debug(tag, "[isBlockedByArea] Schedule BlackoutArea is $scheduleAreas")

        // El usuario debe estar registrado para obtenerlo
        val loggedUser: User = when (val user = repository()) {
            is None -> return Allowed // User not logged, continue checker
            is Some -> user.t
        }

        // Splitting an empty string yields one blank entry, which would make the list non-empty,
        // so empty input is tested first. Entries are not trimmed, so "A, B" gives "A" and " B".
        val blackoutAreas = if (schedule.blackoutAreas.isNullOrEmpty()) emptyList() else schedule.blackoutAreas?.split(",")?.toList() ?: emptyList()
        val userBlackOutArea = loggedUser.videoServiceInfo?.blackoutArea

        debug(tag, "[isBlockedByArea] User BlackoutArea is $userBlackOutArea in $blackoutAreas")

        // With areas "A,B", a user area of "C" gives Allowed and a user area of "B" gives
        // BlackoutAreaPlayError. A user area set while the schedule lists no areas falls to else
        // and is blocked.
        return when {
            userBlackOutArea == null && blackoutAreas.isEmpty() -> { // El usuario no tiene definida el area y el contenido no tiene definido area no se puede permitir el contenido
                debug(tag, "[isBlockedByArea] BlackoutAreaPlayError")
                BlackoutAreaPlayError
            }

            userBlackOutArea == null && blackoutAreas.isNotEmpty() -> { // El usuario no tiene definida el area, e Provisioning Error Allowed
                warning(tag, "[isBlockedByArea] Provisioning Error Allowed")
                Allowed
            }

            blackoutAreas.isNotEmpty() && !blackoutAreas.contains(userBlackOutArea.toString()) -> {
                debug(tag, "[isBlockedByArea] PlayLiveAuthorization.Allowed")
                Allowed
            }

            else -> {
                debug(tag, "[isBlockedByArea] BlackoutAreaPlayError")
                BlackoutAreaPlayError
            }
        }
    }

    private suspend fun isBlockedByTarget(schedule: LiveSchedule): PlayErrorType {

        val scheduleTargets = schedule.blackoutTargets ?: "Empty List"
        debug(tag, "[isBlockedByTarget] Schedule BlackoutTarget is $scheduleTargets")

        // El usuario debe estar registrado para obtenerlo
        val loggedUser: User = when (val user = repository()) {
            is None -> return Allowed // User not logged, continue checker
            is Some -> user.t
        }

        val blackoutTargets = schedule.blackoutTargets?.split(",")?.toList() ?: emptyList()
        val blackOutTarget = loggedUser.blackoutTarget

        debug(tag, "[isBlockedByTarget] User BlackoutTarget is $blackOutTarget in $blackoutTargets")

        // With targets "X,Y", a user target whose text is "Y" gives BlackoutTargetPlayError, and
        // any other text gives Allowed.
        return if (blackoutTargets.contains(blackOutTarget.toString())) BlackoutTargetPlayError
        else Allowed
    }
}
