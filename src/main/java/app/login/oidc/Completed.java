/*
 * Completed login event with no payload; INSTANCE offers one shared object.
 */
package app.login.oidc;

public final class Completed extends LoginOidcEvent {
    public static final Completed INSTANCE = new Completed();

    public Completed() {
        super();
    }
}
