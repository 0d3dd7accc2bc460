/*
 * Login event carrying an error message string, fixed at construction and returned by getMessage.
 */
package app.login.oidc;

public final class ErrorMessage extends LoginOidcEvent {
    public final String message;

    public ErrorMessage(String message) {
        super();
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
