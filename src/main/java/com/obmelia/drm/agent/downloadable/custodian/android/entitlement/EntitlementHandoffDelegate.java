package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;

/**
 * Carries the agent's entitlement requests to a licence server.
 */
public interface EntitlementHandoffDelegate {
    void cancelEntitlementRequest(Custodian.CustodianComponent custodianComponent);
}
