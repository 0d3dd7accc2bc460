/*
 * Started login event with no payload; INSTANCE offers one shared object.
 */
package app.login.oidc;

public final class Started extends LoginOidcEvent {
    public static final Started INSTANCE = new Started();

    public Started() {
        super();
    }
}
