/*
 * Contract for starting DRM setup and reading the status code it reports through a StatusCallback.
 */
package app.drm;

import android.content.Context;

public interface DrmController {

    void startDrm(Context context, StatusCallback callback);

    void startDrmAsync(Context context, boolean checkRoot, boolean checkSecure, StatusCallback callback);

    int getResultCode();
}
