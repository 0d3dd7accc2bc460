/*
 * Login event carrying a received message string, fixed at construction and returned by
 * getMessage.
 */
package app.login.oidc;

public final class MessageReceived extends LoginOidcEvent {
    public final String message;

    public MessageReceived(String message) {
        super();
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
