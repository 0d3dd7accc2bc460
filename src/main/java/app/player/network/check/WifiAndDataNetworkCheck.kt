/*
 * Combines the Wi-Fi and data rules into one check on a possibly null live schedule. The
 * play-network setting is read first, and when it is off every non-null schedule is allowed.
 * Otherwise the Wi-Fi rule is tested before the data rule, so a schedule that forbids both reaches
 * the data rule only if the Wi-Fi branch fails. A null schedule yields NoDataPlayError.
 */
package app.player.network.check

import app.di.modules.ServiceLocator
import app.di.modules.SettingsModule
import app.util.Logger2
import app.player.network.PlayErrorChecks
import app.player.network.PlayErrorType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isDataForbidden
import com.melvero.mca.gvpclient.model.type.isWifiForbidden
import org.koin.core.get

internal class WifiAndDataNetworkCheck : ScheduleNetworkCheck, Logger2 by ServiceLocator.getPlaybackService() {
    private val tag: String = javaClass.simpleName

    override suspend fun transform(value: LiveSchedule?): PlayErrorType {
        val playNetworkIsEnabled: Boolean = get(SettingsModule.playNetworkEnabled)
        debug(tag, "[check] Trying to play ${value?.channelId} " + "Forbidden network: ${value?.forbiddenTechnology} " + "IsPlayByNetworkIsEnabledForDevice: $playNetworkIsEnabled ")
        return value
            ?.let {
                when {
                    playNetworkIsEnabled.not() -> PlayErrorType.Allowed.also {
                        debug(
                            tag,
                            "[isBlockedByNetwork] isTechnologyBlockedAllowed is not active"
                        )
                    }

                    else -> {
                        val forbiddenTechnology = value.forbiddenTechnology
                        when {
                            // A Wi-Fi-forbidden schedule is blocked only when
                            // PlayErrorChecks.isGmsOutdated, given an argument resolved from Koin,
                            // returns true. A null flag counts as not forbidden.
                            forbiddenTechnology.isWifiForbidden == true &&
                                    PlayErrorChecks.isGmsOutdated(get()) -> PlayErrorType.WifiPlayError.also {
                                error(
                                    tag,
                                    "[isBlockedByNetwork] isWifiForbidden and connected to Wifi"
                                )
                            }

                            // Reached only when the Wi-Fi branch did not match, and it also needs
                            // isGmsAvailable to return true. For example, with both flags set,
                            // isGmsOutdated false and isGmsAvailable true, the result is
                            // MNPlayError; if isGmsOutdated is true, it is WifiPlayError.
                            forbiddenTechnology.isDataForbidden == true &&
                                    PlayErrorChecks.isGmsAvailable(get()) -> PlayErrorType.MNPlayError.also {
                                error(
                                    tag,
                                    "[isBlockedByNetwork] isDataForbidden and connected to Data"
                                )
                            }

                            else -> PlayErrorType.Allowed
                        }
                    }
                }
            }
            ?: PlayErrorType.NoDataPlayError.also { debug(tag, "[isBlockedByNetwork] schedule is null") }
    }
}
