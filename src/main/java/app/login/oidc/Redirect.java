/*
 * Redirect event of the login flow, holding no fields of its own.
 */
package app.login.oidc;

public final class Redirect extends LoginOidcEvent {
    public Redirect(String url) {
        super();
    }
}
