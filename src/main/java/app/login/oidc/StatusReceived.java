/*
 * Login event delivering an AutologinStatus value; the field is final, set by the constructor, and
 * readable directly or through getStatus.
 */
package app.login.oidc;

import com.melvero.mca.go.login.activities.hybridge.AutologinStatus;

public final class StatusReceived extends LoginOidcEvent {
    public final AutologinStatus status;

    public StatusReceived(AutologinStatus status) {
        super();
        this.status = status;
    }

    public final AutologinStatus getStatus() {
        return this.status;
    }
}
