/*
 * Lists the DRM and AES-128 key-delivery schemes as distinct constants.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal;

public enum DrmSchemeType {
    PLAYREADY,
    
    WIDEVINE,
    
    AES_128,
    
    AES_128_KEY_URL,
}
