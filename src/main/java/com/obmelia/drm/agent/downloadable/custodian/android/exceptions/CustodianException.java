/*
 * Lets a failure cross methods that return nothing and still end as a CustodianError:
 * DefaultEntitlementTransport catches it and returns getCustodianError.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.exceptions;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;

/**
 * Unchecked error of the DRM agent, carrying its CustodianError.
 */
public class CustodianException extends RuntimeException {

    /**
     * Set only in the constructors, so it cannot change after the throw.
     */
    private final CustodianError custodianError;

    public CustodianException(String message, CustodianError custodianError) {
        super(message);
        this.custodianError = custodianError;
    }

    /**
     * Keeps the underlying cause for stack traces while exposing the same error code.
     */
    public CustodianException(String message, CustodianError custodianError, Throwable cause) {
        super(message, cause);
        this.custodianError = custodianError;
    }

    public CustodianError getCustodianError() {
        return custodianError;
    }
}
