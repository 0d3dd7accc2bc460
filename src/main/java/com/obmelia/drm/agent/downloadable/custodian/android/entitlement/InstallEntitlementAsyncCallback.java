/*
 * Callback for an asynchronous entitlement install; its result object carries only the
 * CustodianError of the outcome.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;

public interface InstallEntitlementAsyncCallback {
    void installEntitlementCompleted(InstallEntitlementAsyncResult result);

    class InstallEntitlementAsyncResult {
        public CustodianError mCustodianError;
    }
}
