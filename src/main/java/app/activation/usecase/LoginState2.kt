/*
 * The closed set of login states a UI observes: titled or plain error text, a resource-based
 * dialog with extra text, nullable text, progress visibility, idle and logged in.
 */
package app.activation.usecase

import androidx.annotation.StringRes

sealed class LoginState2 {
    class ErrorWithCode(@StringRes val titleRes: Int, val message: String) : LoginState2()
    class ErrorMessage(val message: String) : LoginState2()
    class DialogState(
        @StringRes val titleRes: Int,
        @StringRes val messageRes: Int,
        val text: String
    ) : LoginState2()

    class TextMessage(val text: String?) : LoginState2()
    class Progress(val visible: Boolean) : LoginState2()

    object Idle : LoginState2()
    object LoggedIn : LoginState2()
}
