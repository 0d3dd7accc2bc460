/*
 * Reasons a PIN check can fail: unknown, dismissed, a session error, or a PIN-check error tagged
 * with the request name.
 */
package app.player.listener2

import app.gvp.error.GvpError

sealed class PinError {
    object Unknown : PinError()
    object Dismissed : PinError()
    data class GvpSessionError(val exception: GvpError?) : PinError()
    data class CheckPinError(val exception: GvpError?,val requestName: String?) : PinError()
}
