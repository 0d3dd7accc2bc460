package app.login.oidc

/**
 * A sealed class representing the possible states of the login OIDC screen.
 */
sealed class LoginOidcState
