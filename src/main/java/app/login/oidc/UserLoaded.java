/*
 * Login event carrying a loaded User object, kept in a final field and returned by getUser.
 */
package app.login.oidc;

import com.melvero.mca.gvpclient.model.User;

public final class UserLoaded extends LoginOidcEvent {
    public final User user;

    public UserLoaded(User user) {
        super();
        this.user = user;
    }

    public final User getUser() {
        return this.user;
    }
}
