/*
 * Login event carrying one text string, fixed at construction and read through getText.
 */
package app.login.oidc;

public final class Notice extends LoginOidcEvent {
    public final String text;

    public Notice(String text) {
        super();
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }
}
