/*
 * Turns a possibly null live schedule into a playback verdict, using only its Wi-Fi-forbidden
 * flag. A null schedule short-circuits to NoDataPlayError before the play-network setting is read.
 * With the setting off, a non-null schedule is allowed. With it on, a Wi-Fi-forbidden flag yields
 * WifiPlayError and anything else is allowed.
 */
package app.player.network.check

import app.di.modules.ServiceLocator
import app.di.modules.SettingsModule
import app.util.Logger2
import app.player.network.PlayErrorType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isWifiForbidden
import org.koin.core.get

internal class WifiNetworkCheck : ScheduleNetworkCheck, Logger2 by ServiceLocator.getPlaybackService() {
    private val tag: String = javaClass.simpleName

    override suspend fun transform(value: LiveSchedule?): PlayErrorType {
        debug(tag, "[check] Trying to play ${value?.channelId} Forbidden network: ${value?.forbiddenTechnology} ")
        return value?.let {
                val playNetworkIsEnabled: Boolean = get(SettingsModule.playNetworkEnabled)
                debug(tag, "[check] IsPlayByNetworkIsEnabledForDevice: $playNetworkIsEnabled ")
                when {
                    playNetworkIsEnabled.not() -> PlayErrorType.Allowed
                    // Comparing with true treats a null flag as not forbidden. No connection type
                    // is inspected here.
                    value.forbiddenTechnology.isWifiForbidden == true -> PlayErrorType.WifiPlayError.also {
                        error(tag, "[isBlockedByNetwork] isWifiForbidden and connected to Wifi")
                    }
                    else -> PlayErrorType.Allowed
                }
            } ?: PlayErrorType.NoDataPlayError.also { debug(tag, "[check] schedule is null") }
    }
}
