package app.login.oidc

/**
 * The base of the possible states of the login OIDC screen.
 */
abstract class LoginOidcState
