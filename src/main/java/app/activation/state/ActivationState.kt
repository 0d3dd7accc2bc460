/*
 * Closed set of screen states for the activation flow: the objects carry no data, while the
 * classes carry an error title and id, the permissions still needed, or a single flag.
 */
package app.activation.state

sealed class ActivationState {
    object Loading : ActivationState()
    object Success : ActivationState()
    object Cancelled : ActivationState()
    object Timeout : ActivationState()
    object Hidden : ActivationState()
    object AccessDenied : ActivationState()
    class Error(val titleId: Int, val errorId: String) : ActivationState()
    class PermissionsRequired(val permissions: List<String>) : ActivationState()
    class Unavailable(val isWifiConnected : Boolean) : ActivationState()
    class PhoneStateUnavailable(val isWifiConnected : Boolean) : ActivationState()
}
