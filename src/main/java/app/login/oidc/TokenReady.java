/*
 * Login event carrying an AccessToken, stored as given at construction and read through the token
 * field or getToken.
 */
package app.login.oidc;

import com.melvero.mca.gvpclient.model.AccessToken;

public final class TokenReady extends LoginOidcEvent {
    public final AccessToken token;

    public TokenReady(AccessToken token) {
        super();
        this.token = token;
    }

    public final AccessToken getToken() {
        return this.token;
    }
}
