/*
 * Adds AES-128 key acquisition to the entitlement delegate. The outcome is a CustodianError, and
 * the server's answer goes into the EntitlementResponse, as the default implementation does.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;

public interface AES128EntitlementHandoffDelegate extends EntitlementHandoffDelegate {
    CustodianError acquireKey(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse);
}
