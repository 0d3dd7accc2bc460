/*
 * Represents a successful OIDC outcome as an AuthResult that holds the BuildOidcAuthResponse given
 * to its constructor, readable through the field or the getter.
 */
package app.activation.usecase;

import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse;

public final class OidcAuthSuccess
extends AuthResult {
    public final BuildOidcAuthResponse response;

    public OidcAuthSuccess(BuildOidcAuthResponse buildOidcAuthResponse) {
        super();
        this.response = buildOidcAuthResponse;
    }

    public final BuildOidcAuthResponse getResponse() {
        return this.response;
    }
}
