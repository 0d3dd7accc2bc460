package app.activation.usecase;

/**
 * Failed Oidc auth outcome, a subtype of AuthResult that hands null to its super constructor.
 */
public final class OidcAuthError
extends AuthResult {

    public OidcAuthError(int errorCode, String message) {
        super(null);
    }
}
