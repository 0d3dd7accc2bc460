package com.obmelia.drm.agent.downloadable.custodian.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This enumeration holds DRM Technologies at usage rights protection and enforcement level.
 */
public enum DRMTechnology {

    /**
     * PlayReady.
     */
    PLAYREADY,

    /**
     * Widevine.
     */
    WIDEVINE,

    /**
     * PlayReady using the native decoder.
     */
    PLAYREADY_NATIVE,

    /**
     * Widevine using the native decoder.
     */
    WIDEVINE_NATIVE,

    /**
     * HLS AES-128 CBC.
     */
    HLS_AES_128_CBC;

    /** All DRM Technologies available in the Custodian SDK. */
    public static final List<DRMTechnology> ALL_AVAILABLE_DRM_TECHNOLOGIES =
            Collections.unmodifiableList(new ArrayList<DRMTechnology>(
                    Arrays.asList(PLAYREADY, PLAYREADY_NATIVE, WIDEVINE, WIDEVINE_NATIVE, HLS_AES_128_CBC)));
}
