/*
 * Defines the closed set of screen states that the login view model publishes through its LiveData
 * and the screen reacts to. Singleton objects mark states that carry no data. Classes carry codes,
 * string resource IDs, URLs or a target web operation for the screen to act on.
 */
package app.activation.state

import com.melvero.mca.go.login.activities.LoginInAppWebActivity.LoginOperation

sealed class LoginState {
    object InitialisingState : LoginState()
    object LoadingState : LoginState()
    object IdleState : LoginState()
    object SuccessState : LoginState()
    object DismissState : LoginState()
    object DisabledState : LoginState()
    object EnabledState : LoginState()
    object ValidatingState : LoginState()
    object RegisterState : LoginState()
    object ConnectionErrorState : LoginState()

    class CodeDialogState(val firstCode: Int, val secondCode: Int) : LoginState()

    class CodePairState : LoginState() {
        var codeOne: Int = 0
            private set
        var codeTwo: Int = 0
            private set
    }

    class RememberUrlState(val url: String) : LoginState()

    class NavigateUrlState(val url: String) : LoginState()

    class NavigateWebState(val target: LoginOperation) : LoginState()

    class NavigateWebWithUrlState(val target: LoginOperation, val url: String) :
        LoginState()

    class RegisterDialogState(
        val code: Int,
        val text: String,
        val autoFlag: Boolean = false,
    ) : LoginState()

    class LoginSuccessState(val codeOne: Int, val codeTwo: Int, val username: String) : LoginState()

    class EmptyPassState(val messageResId: Int) : LoginState()

    /**
     * The view model fills codeOne and codeTwo with the recover-password dialog title and message
     * string resources, and message with the device registration URL.
     */
    class RecoverPasswordDialogState(val codeOne: Int, val codeTwo: Int, val message: String) :
        LoginState()

    class ResourceMessageState(val messageResId: Int) : LoginState()
    class ErrorMessageState(val message: String) : LoginState()
    /**
     * fallbackUrl defaults to null. The registration flow passes the registration phone value here
     * when one is set.
     */
    class ErrorDialogState(
        val titleRes: Int,
        val messageRes: Int,
        val url: String?,
        val text: String,
        val fallbackUrl: String? = null
    ) : LoginState()

    class ContactUsState(val contactUsDisabled: Boolean) : LoginState()
    class MultipleAccountsState(val accounts: Array<String>) : LoginState()
}
