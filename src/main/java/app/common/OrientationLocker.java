package app.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Orientation utilities
 */
public final class OrientationLocker {
    public static final app.common.OrientationLocker INSTANCE = new OrientationLocker();
    
    /**
     * Lets the orientation follow the sensor in every direction when the device check allows it
     *
     * @param activity activity to be updated
     */
    public final void lockOrientation(android.app.Activity activity) {
        // Sets full-sensor rotation only when the check passes; otherwise the requested
        // orientation is left unchanged.
        if (DeviceUtils.shouldUseFullSensor(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }
}
