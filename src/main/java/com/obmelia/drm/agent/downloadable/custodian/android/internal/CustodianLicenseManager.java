/*
 * Adapts a CustodianContextDelegate to the player's DRM license manager interface: the native
 * context pointer and the DRM preference map both come from the delegate, and pushing preferences
 * in is rejected.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal;

import com.visualon.OSMPPlayer.VOOSMPDrmLicenseManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public final class CustodianLicenseManager implements VOOSMPDrmLicenseManager {
    
    public CustodianContextDelegate custodianDelegate;

    public CustodianLicenseManager(CustodianContextDelegate custodianDelegate) { 
        super();
        this.custodianDelegate = custodianDelegate;
    }
    
    @Override
    public void addPreference(HashMap map) {
        // Preferences only flow out through getPreference, so any attempt to add them fails with
        // IllegalStateException.
        throw new IllegalStateException("Should not be called");
    }
    
    @Override
    public long getContext() {
        return custodianDelegate.getCustodianContextPointer();
    }
    
    @Override
    public LinkedList<HashMap> getPreference() {
        // Wraps the single map from setupDRMTypes in a new one-element LinkedList.
        return new LinkedList<HashMap>(Arrays.asList(new HashMap[]{custodianDelegate.setupDRMTypes()}));
    }

    @Override
    public String getVenderID() {
        return "VO_PARTNER_OBMELIA";
    }
}
