package e.g.app.login.util;

import android.app.Activity;

import com.melvero.mca.go.login.activities.LoginActivity;

/**
 * Only static members. launch starts the in-app login of the target: it hands the target the
 * successful result of the given request.
 */
public final class LoginNavigator {

    public static final void launch(LoginActivity target, int mode) {
        target.onActivityResult(mode, Activity.RESULT_OK, null);
    }
}
