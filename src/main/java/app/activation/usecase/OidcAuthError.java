package app.activation.usecase;

/**
 * Failed Oidc auth outcome, a subtype of AuthResult.
 */
public final class OidcAuthError
extends AuthResult {

    public OidcAuthError(int errorCode, String message) {
        super();
    }
}
