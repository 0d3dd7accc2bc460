package com.obmelia.drm.agent.downloadable.custodian.android.internal.session;

import android.media.MediaDrm;

import java.util.UUID;

/**
 * Answers the key and provisioning requests of a MediaDrm session.
 */
public interface DrmRequestHandler {
    byte[] getLicenseResponse(UUID uuid, MediaDrm.KeyRequest keyRequest);

    byte[] getProvisionResponse(UUID uuid, MediaDrm.ProvisionRequest provisionRequest);
}
