/*
 * Login event with no payload; INSTANCE offers one shared object to reuse.
 */
package app.login.oidc;

public final class Loading2 extends LoginOidcEvent {
    public static final Loading2 INSTANCE = new Loading2();

    public Loading2() {
        super();
    }
}
