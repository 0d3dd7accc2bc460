package app.pin.reset.model

import com.melvero.mca.gvpclient.model.AccessToken

/**
 * Represents the sealed result states emitted by the login and PIN reset flow.
 * Each subtype corresponds to a specific authentication, validation, or network outcome.
 */
sealed class ResetPinResult {

    /**
     * Indicates that the reset PIN request via email was successful.
     */
    object MailChangeSuccess : ResetPinResult()

    /**
     * Indicates that the reset PIN request via email failed.
     */
    object MailChangeFailure : ResetPinResult()

    /**
     * Indicates that the user is not authorized to perform the action.
     */
    object Unauthorized : ResetPinResult()

    /**
     * Represents a pending state.
     */
    object Pending : ResetPinResult()

    /**
     * Indicates a generic network error occurred.
     */
    object NetworkError : ResetPinResult()

    /**
     * Indicates that a request has timed out.
     */
    object Timeout : ResetPinResult()

    /**
     * Indicates that the device is offline and no network connection is available.
     */
    object Offline : ResetPinResult()

    /**
     * Represents a validation error.
     * @param message Description of the validation issue.
     */
    class ValidationError(val message: String) : ResetPinResult()

    /**
     * Represents authentication failure due to incorrect credentials.
     * @param message Description of the authentication error.
     */
    class InvalidCredentials(val message: String) : ResetPinResult()

    /**
     * Indicates successful login and provides the resulting access token.
     */
    class LoginSuccess(val token: AccessToken?) : ResetPinResult()

    /**
     * Represents an unexpected server-side error.
     * @param message Description of the server error.
     */
    class ServerError(val message: String?) : ResetPinResult()

    /**
     * Indicates a mismatch between the newly entered PIN and its confirmation.
     */
    object PinMismatch : ResetPinResult()

    /**
     * Indicates that the PIN was successfully changed using user credentials.
     */
    object CredentialsChangeSuccess : ResetPinResult()

    /**
     * Indicates that the PIN change using user credentials failed.
     * @param message Description of the failure reason.
     */
    class CredentialsChangeFailure(val message: String?) : ResetPinResult()

    /**
     * Indicates that there are no changes.
     */
    object Unchanged : ResetPinResult()

    /**
     * Indicates that the operation was skipped.
     */
    object Skipped : ResetPinResult()
}
