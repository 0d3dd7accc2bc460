/*
 * Logged-out login state with no data; INSTANCE offers one shared object.
 */
package app.login.oidc;

public final class LoggedOut extends LoginOidcState {
    public static final LoggedOut INSTANCE = new LoggedOut();

    public LoggedOut() {
        super();
    }
}
