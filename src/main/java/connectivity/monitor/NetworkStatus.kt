/*
 * Two connectivity states, each held as a singleton object.
 */
package connectivity.monitor

sealed class NetworkStatus {
    object Connected : NetworkStatus()
    object Disconnected : NetworkStatus()
}
