/*
 * Storage hooks for the session manager: findLicense supplies stored licenses for restoring, and
 * the other two report acquired or restored keys.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.session;

public interface LicenseCallback {
    public static final class LicenseResponse {
        public byte[] sessionId;
        public byte[] keysetId;
    }

    public void onKeysRestored(byte[] sessionId);
    public void onLicenseAcquired(byte[] keysetId, byte[] sessionId);

    public LicenseCallback.LicenseResponse findLicense(byte[] keysetId);
}
