/*
 * Allows playback only when the caller's flag is true and the injected Send2TV pairing reports a
 * connection. Every other combination returns Send2TVPlayError; for example, a true flag with no
 * connection is still blocked.
 */
package app.player.pairing.check

import app.di.modules.ServiceLocator
import app.util.Logger2
import app.player.network.PlayErrorType
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import org.koin.core.inject

internal class Send2TVPairingCheck : PairingCheck, Logger2 by ServiceLocator.getPlaybackService() {
    private val tag: String = javaClass.simpleName
    /**
     * Resolved lazily through Koin on first access inside transform.
     */
    private val pairing: Send2TVPairing by inject()

    override suspend fun transform(value: Boolean): PlayErrorType {
        debug(tag, "[playScheduleLive] shouldNotBeBlockedIfPaired: $value isPaired: ${pairing.isConnected}")
        return if (value && pairing.isConnected) PlayErrorType.Allowed else PlayErrorType.Send2TVPlayError
    }
}
