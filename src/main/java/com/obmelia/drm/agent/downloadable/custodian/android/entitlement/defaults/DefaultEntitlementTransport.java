package com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementResponse;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.RevocationDataFetcher;

/**
 * Sends an entitlement request to its server URL (POST with the request data, GET without) and
 * stores the answer in the response: what the default delegates do when the app sets none.
 */
final class DefaultEntitlementTransport {

    private DefaultEntitlementTransport() {
    }

    static CustodianError send(EntitlementRequest request, EntitlementResponse response) {
        try {
            response.setEntitlementResponseData(RevocationDataFetcher.fetch(request.getServerURL(), request.getEntitlementRequestData()));
            return CustodianError.SUCCESS;
        } catch (CustodianException e) {
            return e.getCustodianError();
        }
    }
}
