/*
 * Common base type for every outcome of the authentication flow.
 */
package app.activation.usecase

abstract class AuthResult
