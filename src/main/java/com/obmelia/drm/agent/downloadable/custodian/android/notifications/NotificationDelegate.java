/*
 * Receives the end of a rights-acquisition operation or a media decryption, with the component
 * concerned and the CustodianError it ended with.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.notifications;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;

public interface NotificationDelegate {
    void finishedAcquireRightsOperation(Custodian.CustodianComponent component, CustodianError custodianError);

    void finishedMediaDecryption(Custodian.CustodianComponent component, CustodianError custodianError);
}
