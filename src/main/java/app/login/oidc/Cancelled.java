/*
 * Cancelled login state with no data; INSTANCE offers one shared object.
 */
package app.login.oidc;

public final class Cancelled extends LoginOidcState {
    public static final Cancelled INSTANCE = new Cancelled();

    public Cancelled() {
        super();
    }
}
