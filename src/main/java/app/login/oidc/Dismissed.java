/*
 * Dismissed login state with no data; INSTANCE offers one shared object.
 */
package app.login.oidc;

public final class Dismissed extends LoginOidcState {
    public static final Dismissed INSTANCE = new Dismissed();

    public Dismissed() {
        super();
    }
}
