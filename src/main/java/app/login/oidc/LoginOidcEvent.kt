package app.login.oidc

/**
 * A sealed class representing events related to the OIDC login process.
 */
sealed class LoginOidcEvent
