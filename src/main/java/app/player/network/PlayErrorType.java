/*
 * Possible playback results tested by PlayErrorChecks, from Allowed to network and blackout
 * errors.
 */
package app.player.network;

public enum PlayErrorType {
    Allowed,
    NoDataPlayError,
    WifiPlayError,
    MNPlayError,
    WifiAndMNPlayError,
    BlackoutTargetPlayError,
    BlackoutAreaPlayError,
    Send2TVPlayError;
}
