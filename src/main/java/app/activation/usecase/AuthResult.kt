package app.activation.usecase

/**
 * Both OidcAuthSuccess and OidcAuthError are handed back as this type.
 */
sealed class AuthResult
