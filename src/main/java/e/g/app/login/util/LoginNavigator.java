/*
 * Holds a launch method that does nothing with its activity or mode.
 */
package e.g.app.login.util;

import com.melvero.mca.go.login.activities.LoginActivity;

public final class LoginNavigator {

    // Intentionally does nothing
    public static final void launch(LoginActivity target, int mode) {
    }
}
