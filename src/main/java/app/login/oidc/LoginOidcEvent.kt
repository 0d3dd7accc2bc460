package app.login.oidc

/**
 * The base of events related to the OIDC login process.
 */
abstract class LoginOidcEvent
