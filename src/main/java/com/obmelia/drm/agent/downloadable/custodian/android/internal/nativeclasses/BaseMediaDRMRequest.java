package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;

/**
 * Defines the data used to make a MediaDRM request.
 */
public class BaseMediaDRMRequest
{
    /**
     * DRM technology of this request
     */
    public DRMTechnology _drmTechnology;

    /**
     * @return DRM Technology of this request.
     */
    public DRMTechnology getDRMTechnology()
    {
        // Null until initialize has been called.
        return this._drmTechnology;
    }

    /**
     * Called during the initialization to setup the DRM technology of this request
     * @param ordinal Ordinal of the {@link DRMTechnology} enum value.
     */
    public void initialize(int ordinal)
    {
        // The ordinal must be a valid index into DRMTechnology.values(), or an
        // ArrayIndexOutOfBoundsException is thrown. Reordering the enum changes which technology a
        // given native ordinal maps to.
        this._drmTechnology = DRMTechnology.values()[ordinal];
    }
}
