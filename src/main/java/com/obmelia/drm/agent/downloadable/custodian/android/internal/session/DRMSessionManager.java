/*
 * Six operations take the same byte array of keyset ids; getMasterSessionId and release take none.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.session;

import com.obmelia.drm.agent.downloadable.custodian.android.ContentInfo;

/**
 * The MediaDrm sessions of one DRM scheme.
 */
public interface DRMSessionManager {
    void addKey(byte[] allKeysetIds);

    boolean hasValidKeys(byte[] allKeysetIds);

    void acquireLicense(byte[] allKeysetIds);

    void deleteLicense(byte[] allKeysetIds);

    void restoreSession(byte[] allKeysetIds);

    /**
     * Returns the rights as a ContentInfo, the same type that the player's getContentInfo returns.
     */
    ContentInfo queryRights(byte[] allKeysetIds);

    byte[] getMasterSessionId();

    void release();
}
