/*
 * Default AES-128 delegate. acquireKey hands the request to DefaultEntitlementTransport, which
 * fetches from the request's server URL and stores the data in the response. A CustodianException
 * thrown on the way comes back as the returned error.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AES128EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementResponse;

public class DefaultAES128EntitlementHandoffDelegate implements AES128EntitlementHandoffDelegate {
    @Override
    public CustodianError acquireKey(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {
        return DefaultEntitlementTransport.send(entitlementRequest, entitlementResponse);
    }

    /**
     * Does nothing, so a cancel leaves a send that is already running to finish on its own.
     */
    @Override
    public void cancelEntitlementRequest(Custodian.CustodianComponent custodianComponent) {
    }
}
