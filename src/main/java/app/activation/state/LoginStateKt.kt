/*
 * Treats only the loading, disabled and enabled states as busy.
 */
package app.activation.state

val LoginState.isBusyState
    get() = this is LoginState.LoadingState || this is LoginState.DisabledState || this is LoginState.EnabledState
