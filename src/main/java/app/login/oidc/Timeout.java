/*
 * Timeout login state with no data; INSTANCE offers one shared object.
 */
package app.login.oidc;

public final class Timeout extends LoginOidcState {
    public static final Timeout INSTANCE = new Timeout();

    public Timeout() {
        super();
    }
}
