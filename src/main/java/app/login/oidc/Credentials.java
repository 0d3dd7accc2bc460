/*
 * Login state holding a username and password as public final strings, readable directly or
 * through getters; both are stored as given, with no checks.
 */
package app.login.oidc;

public final class Credentials extends LoginOidcState {
    public final String username;
    public final String password;

    public Credentials(String username, String password) {
        super();
        this.username = username;
        this.password = password;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getPassword() {
        return this.password;
    }
}
