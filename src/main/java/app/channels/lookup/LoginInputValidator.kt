package app.channels.lookup

import android.content.Context
import app.gvp.error.GvpError
import app.pin.reset.model.ResetPinResult
import com.melvero.mca.gvpclient.model.type.PinType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.regex.Pattern

/**
 * Validates login input and maps login errors and PIN reset texts to results.
 */
internal class LoginInputValidator : ChannelLookup, KoinComponent {

    /**
     * Checks if the provided username format is invalid.
     *
     * @param input The username to validate
     * @return true if the username is empty or contains invalid characters
     */
    override fun isValid(input: String): Boolean = 
        with(input) { isEmpty() || !Pattern.compile("^([a-zA-Z0-9_\\-\\.\\@]+)$").matcher(input).matches() }

    /**
     * Retrieves the title for PIN reset dialog based on PIN type.
     *
     * @param pinType The type of PIN being reset (purchase or parental)
     * @return Localized string describing the PIN reset option
     */
    fun getResetPinTitle(pinType: Int?): String {
        // A null type and every value other than the parental-control one fall back to the
        // purchase-PIN title, so only an exact parental match picks the parental text.
        return if (pinType == null || PinType.PARENTALCONTROL.value() != pinType) {
            get<Context>().getString(R.string.reset_purchase_pin)
        } else {
            get<Context>().getString(R.string.reset_parental_pin)
        }
    }

    /**
     * Validates the username.
     * Checks for empty input and invalid format.
     *
     * @param input The username to validate
     * @return ResetPinResult.ValidationError with a message, or ResetPinResult.Offline if the username is valid
     */
    override fun lookupByKey(input: String): ResetPinResult {
        return when {
            // Empty is checked first so it gets its own message; the pattern would also reject it,
            // but with the wrong-format text.
            input.isEmpty() -> {
                val message = get<Context>().getString(R.string.login_empty_username_dialog_message)
                ResetPinResult.ValidationError(message)
            }
            // Accepts one or more of letters, digits, underscore, hyphen, dot and @. For example,
            // "a b" fails because of the space.
            !Pattern.compile("^([a-zA-Z0-9_\\-\\.\\@]+)$").matcher(input).matches() -> {
                val message = get<Context>().getString(R.string.login_wrong_username_dialog_message)
                ResetPinResult.ValidationError(message)
            }
            else -> ResetPinResult.Offline
        }
    }

    /**
     * Checks if the input contains empty credentials.
     *
     * @param input The credentials to check
     * @return true if the credentials are empty
     */
    override fun contains(input: String): Boolean = input.isEmpty()

    /**
     * Validates the password.
     *
     * @param input The password to validate
     * @return ResetPinResult.InvalidCredentials if the password is empty, otherwise ResetPinResult.Offline
     */
    override fun lookup(input: String): ResetPinResult {
        return when {
            // Only emptiness is checked; any non-empty password yields Offline, which callers
            // treat as passing.
            input.isEmpty() -> {
                val message = get<Context>().getString(R.string.login_empty_pass_dialog_message)
                ResetPinResult.InvalidCredentials(message)
            }
            else -> ResetPinResult.Offline
        }
    }

    /**
     * Maps GVP error codes to results.
     * Handles credential errors, geoblocking and connection issues.
     *
     * @param error The error returned by the GVP service
     * @return ResetPinResult describing the error
     */
    override fun fromError(error: GvpError): ResetPinResult =
        when (error.code) {
            // For codes 9 and 10 the server's own message is shown as is, not a local string.
            9,
            10 -> {
                ResetPinResult.InvalidCredentials(error.message.orEmpty())
            }
            // geoblocking
            95 -> {
                val message = get<Context>().getString(R.string.login_error_dialog_geoblocking_message)
                ResetPinResult.ValidationError(message)
            }
            // connection errors
            -100002,
            -100001 -> {
                val message = get<Context>().getString(R.string.dialog_connection_text)
                ResetPinResult.ValidationError(message)
            }
            else -> {
                // Any code not listed above, including unknown ones, gets the generic message.
                val message = get<Context>().getString(R.string.generic_error_message)
                ResetPinResult.ValidationError(message)
            }
        }

    /**
     * Selects the call center message for resetting a PIN.
     *
     * @param pinType The type of PIN to reset
     * @return Localized call center message for the specific PIN type
     */
    override fun keyFor(pinType: Int?): String {
        // Uses the same rule as getResetPinTitle: null or non-parental means purchase.
        return if (pinType == null || PinType.PARENTALCONTROL.value() != pinType) {
            get<Context>().getString(R.string.reset_purchase_pin_call_center_message)
        } else {
            get<Context>().getString(R.string.reset_parental_pin_call_center_message)
        }
    }

    /**
     * Formats a string resource with the PIN reset title.
     *
     * @param resourceId The resource ID for the message template
     * @param pinType The type of PIN involved in the flow
     * @return Formatted message string
     */
    override fun buildKey(resourceId: Int, pinType: Int?): String {
        // The reset title is passed as the first format argument, so the template behind
        // resourceId needs a placeholder for it.
        return String.format(get<Context>().getString(resourceId, getResetPinTitle(pinType)))
    }
}
