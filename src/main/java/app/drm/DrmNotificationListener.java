/*
 * Receives the agent's completion notices for rights acquisition and media decryption. Each
 * handler only builds a message string from the reported CustodianError and leaves all state
 * untouched, so registering it has no effect on licensing or playback.
 */
package app.drm;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.notifications.NotificationDelegate;

public class DrmNotificationListener implements NotificationDelegate {

    @Override
    public void finishedAcquireRightsOperation(Custodian.CustodianComponent component, CustodianError custodianError) {
        String msg = "[finishedAcquireRightsOperation] Acquired rights operation finished event: " + custodianError;
    }

    @Override
    public void finishedMediaDecryption(Custodian.CustodianComponent component, CustodianError custodianError) {
        String msg = "Media decryption finished event: " + custodianError;
    }

}
