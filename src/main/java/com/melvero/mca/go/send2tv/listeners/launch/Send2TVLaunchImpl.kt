/*
 * Routes a remote media launch to a Chromecast launcher or a set-top-box launcher, depending on
 * the type of the currently paired device from the injected pairing service. Both launchers are
 * created eagerly with this object. Each one receives the same scope, builder and callback
 * unchanged.
 */
package com.melvero.mca.go.send2tv.listeners.launch

import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.launchCommand
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder
import kotlinx.coroutines.CoroutineScope
import org.koin.core.KoinComponent
import org.koin.core.inject

class Send2TVLaunchImpl : Send2TVLaunch, LoggerSend2TV, KoinComponent {

    val TAG: String = this.javaClass.simpleName

    private val send2tvPairing: Send2TVPairing by inject()

    private fun getDeviceType() :RemoteType? {
        // Returns null when no device is paired, because orNull turns an empty option into null.
        return send2tvPairing.currentPairedDevice.orNull()?.type
    }

    val launcherCC = Send2TVLaunchImplChromeCast()
    val launcherSTB = Send2TVLaunchImplSTB()

    companion object {
        const val NO_CONTENT = -1L
    }

    override fun launchRemoteMedia(scope: CoroutineScope, builder: Send2TVLaunchParamsBuilder, onLaunched: (Boolean) -> Unit) {
        log("[$TAG.launchRemoteMedia]")

        getDeviceType().launchCommand(
                { launcherCC.launchRemoteMedia(scope, builder, onLaunched) },
                { launcherSTB.launchRemoteMedia(scope, builder, onLaunched) },
                { log("[$TAG.launchCommand] No paired device") })
    }
}
