/*
 * Callback that receives a DeviceIntegrityCheckResult when an asynchronous check ends.
 */
package com.obmelia.drm.agent.downloadable.custodian.android;

public interface DeviceIntegrityCheckAsyncCallback {
    void deviceIntegrityCheckComplete(DeviceIntegrityCheckResult result);
}
