/*
 * Callback for an asynchronous revocation data update, whose result object carries only the
 * CustodianError of the outcome.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;

public interface UpdateRevocationDataAsyncCallback {
    void updateRevocationDataCompleted(UpdateRevocationDataAsyncResult result);

    class UpdateRevocationDataAsyncResult {
        public CustodianError mCustodianError;
    }
}
