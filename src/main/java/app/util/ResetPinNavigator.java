/*
 * Starts ResetPinActivity and passes the pin type's value in the "PIN_TYPE" extra.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.melvero.mca.go.pin.activities.ResetPinActivity;
import com.melvero.mca.gvpclient.model.type.PinType;

public final class ResetPinNavigator {

    public static final void startResetPinActivity(
        final Activity activity,
        final PinType pinType) {

        final Intent intent = new Intent(activity, ResetPinActivity.class);
        intent.putExtra("PIN_TYPE", pinType.value());

        // A null activity skips the launch without any error. pinType must not be null, because
        // its value is read before this check.
        if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
