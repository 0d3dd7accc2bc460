/*
 * Registers Koin factories for Boolean flags read from the GvpSession singleton, plus the
 * blackout, pairing and network check objects; each flag is recomputed on every lookup, so it
 * follows the current Send2TV pairing state.
 */
package app.di.modules

import app.aura.api.GvpSession
import app.blackout.check.BlackoutChecker
import app.player.network.check.DataNetworkCheck
import app.player.network.check.WifiAndDataNetworkCheck
import app.player.network.check.WifiNetworkCheck
import app.player.pairing.check.PairingCheck
import app.player.pairing.check.Send2TVPairingCheck
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import org.koin.core.qualifier.named
import org.koin.dsl.module

object SettingsModule : ModuleProvider {

    @JvmField
    val playNetworkEnabled = named("IS_PLAYNETWORK_ENABLED")
    @JvmField
    val playBlackoutEnabled = named("IS_PLAYBLACKOUT_ENABLED")
    @JvmField
    val channelMapsFilterEnabled = named("IS_CHANNEL_MAPS_FILTER_ENABLED")
    @JvmField
    val locationNeeded = named("IS_LOCATION_NEEDED")

    override fun module() = module {
        // When paired, the session is asked about the paired device type; otherwise about this
        // device.
        factory(playNetworkEnabled) {
            if (get<Send2TVPairing>().isConnected) {
                GvpSession.instance.isBlackoutEnabled(get<Send2TVPlay>().deviceType)
            } else {
                GvpSession.instance.isBlackoutForDevice()
            }
        }
        // Resolves the flag above first, so this is false whenever that flag is false; only then
        // is the forbidden-technology check made, again chosen by pairing state.
        factory(playBlackoutEnabled) {
            if (get<Boolean>(playNetworkEnabled)) {
                if (get<Send2TVPairing>().isConnected) {
                    val tech = get<Send2TVPlay>().deviceType
                    GvpSession.instance.isForbiddenTechnology(tech)
                } else {
                    GvpSession.instance.isForbiddenForDevice()
                }
            } else {
                false
            }
        }
        factory(channelMapsFilterEnabled) {
            GvpSession.instance.isChannelMapsFilterEnabled()
        }
        // Unlike the two flags above, this ignores pairing and always asks about this device.
        factory(locationNeeded) {
            GvpSession.instance.isForbiddenForDevice() || GvpSession.instance.isChannelMapsFilterEnabled()
        }
        // Unqualified factories build a fresh instance per lookup; PairingCheck is bound to its
        // interface, so callers request it by that type.
        factory { BlackoutChecker() }
        factory<PairingCheck> { Send2TVPairingCheck() }
        factory { WifiAndDataNetworkCheck() }
        factory { DataNetworkCheck() }
        factory { WifiNetworkCheck() }
    }
}
