/*
 * Login outcomes for observers: an autologin URL with its web operation mode, or an error with a
 * title resource and message.
 */
package app.activation.usecase

import com.melvero.mca.go.login.activities.LoginInAppWebActivity

sealed class LoginState {
    class AutologinUrlState(
        val mode: LoginInAppWebActivity.LoginOperation,
        val url: String,
    ) : LoginState()

    class ErrorState2(
        val titleRes: Int,
        val message: String,
    ) : LoginState()
}
