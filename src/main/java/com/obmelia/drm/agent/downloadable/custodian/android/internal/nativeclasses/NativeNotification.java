/*
 * Holds one notification's error and type, converted from the two raw ints passed to initialize;
 * both getters return null until initialize runs.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.CustodianErrorMapper;

public class NativeNotification {
    public CustodianError _custodianError;
    public NativeNotificationDelegate.NotificationType _notificationType;

    public CustodianError getCustodianError() {
        return _custodianError;
    }

    public NativeNotificationDelegate.NotificationType getNotificationType() {
        return _notificationType;
    }

    /**
     * notificationType is an ordinal into NotificationType, so 0 gives RIGHTS_ACQUISITION, 1 gives
     * MEDIA_DECRYPTION, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public void initialize(int errorCode, int notificationType) {
        _custodianError = CustodianErrorMapper.toCustodianError(errorCode);
        _notificationType = NativeNotificationDelegate.NotificationType.values()[notificationType];
    }
}
