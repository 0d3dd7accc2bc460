/*
 * Two kinds of live-player error: generic and network.
 */
package app.live.player.control;

public enum PlayerErrorType {
    LivePlayerGenericError,
    LivePlayerNetworkError
}
