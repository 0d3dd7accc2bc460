/*
 * Default Widevine delegate in which all four entitlement requests go through the same call to
 * DefaultEntitlementTransport: rights acquisition, rights deletion and both certificate fetches.
 * Only the request's server URL and data tell them apart. Any CustodianException thrown while
 * sending comes back as the returned error.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementResponse;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.WidevineEntitlementHandoffDelegate;

public class DefaultWidevineEntitlementHandoffDelegate implements WidevineEntitlementHandoffDelegate {
    @Override
    public CustodianError acquireRights(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {
        return DefaultEntitlementTransport.send(entitlementRequest, entitlementResponse);
    }

    @Override
    public CustodianError deleteRights(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {
        // Deletion also fetches from the server. When that send throws a CustodianException, the
        // deletion reports that error rather than SUCCESS.
        return DefaultEntitlementTransport.send(entitlementRequest, entitlementResponse);
    }

    @Override
    public CustodianError obtainClientCertificate(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {
        // The certificate answer is stored in the response the same way a licence is.
        return DefaultEntitlementTransport.send(entitlementRequest, entitlementResponse);
    }

    @Override
    public CustodianError obtainServerCertificate(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {
        return DefaultEntitlementTransport.send(entitlementRequest, entitlementResponse);
    }

    /**
     * Empty, as in the other default delegates.
     */
    @Override
    public void cancelEntitlementRequest(Custodian.CustodianComponent custodianComponent) {
    }
}
