/*
 * Login state holding a url string, fixed at construction and returned by getUrl.
 */
package app.login.oidc;

public final class Redirected extends LoginOidcState {
    public final String url;

    public Redirected(String url) {
        super();
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }
}
