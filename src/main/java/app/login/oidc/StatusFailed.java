/*
 * Login state that keeps an AutologinStatus value, set once in the constructor and returned by
 * getStatus; the value is stored as given.
 */
package app.login.oidc;

import com.melvero.mca.go.login.activities.hybridge.AutologinStatus;

public final class StatusFailed extends LoginOidcState {
    public final AutologinStatus status;

    public StatusFailed(AutologinStatus status) {
        super();
        this.status = status;
    }

    public final AutologinStatus getStatus() {
        return this.status;
    }
}
