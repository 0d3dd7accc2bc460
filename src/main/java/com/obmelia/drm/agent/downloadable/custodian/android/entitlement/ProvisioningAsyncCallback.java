/*
 * Callback told when asynchronous provisioning ends; it receives only the CustodianError of the
 * outcome.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;

public interface ProvisioningAsyncCallback {
    void provisioningCompleted(CustodianError custodianError);
}
