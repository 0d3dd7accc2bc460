/*
 * Turns a possibly null live schedule into a playback verdict, using only its data-forbidden flag.
 * When the device's play-network setting is off, every non-null schedule is allowed. Otherwise a
 * data-forbidden schedule yields MNPlayError and anything else is allowed. A null schedule yields
 * NoDataPlayError.
 */
package app.player.network.check

import app.di.modules.ServiceLocator
import app.di.modules.SettingsModule
import app.util.Logger2
import app.player.network.PlayErrorType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.isDataForbidden
import org.koin.core.get

internal class DataNetworkCheck : ScheduleNetworkCheck, Logger2 by ServiceLocator.getPlaybackService() {
    private val tag: String = javaClass.simpleName

    override suspend fun transform(value: LiveSchedule?): PlayErrorType {
        val playNetworkIsEnabled: Boolean = get(SettingsModule.playNetworkEnabled)
        debug(tag, "[check] Trying to play ${value?.channelId} " +
                "Forbidden network: ${value?.forbiddenTechnology} " +
                "IsPlayByNetworkIsEnabledForDevice: $playNetworkIsEnabled ")
        return value?.let {
            when {
                playNetworkIsEnabled.not() -> PlayErrorType.Allowed
                // Comparing with true treats a null flag as not forbidden. No connection type is
                // queried here.
                value.forbiddenTechnology.isDataForbidden == true -> PlayErrorType.MNPlayError.also {
                    error(tag, "[isBlockedByNetwork] isDataForbidden and connected to Data")
                }
                else -> PlayErrorType.Allowed
            }
        }?: PlayErrorType.NoDataPlayError
    }
}
