package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import java.util.Arrays;

/**
 * This class holds the data of an entitlement response to an entitlement processing request to be carried out locally.
 */
public class EntitlementResponse {
    // Response data
    public byte[] _entitlementResponseData;

    /**
     * Returns the data of the entitlement response.
     *
     * @return The data of the entitlement response.
     */
    public byte[] getEntitlementResponseData() {
        return _entitlementResponseData;
    }

    /**
     * Sets the data of the entitlement response.
     *
     * @param entitlementResponseData The data of the entitlement response.
     */
    public void setEntitlementResponseData(byte[] entitlementResponseData) {
        // Null is rejected here. The public field still starts as null, so the getter can return
        // null until this is called.
        if (entitlementResponseData == null)
            throw new NullPointerException("entitlementResponseData");

        // The array is kept by reference, not copied.
        this._entitlementResponseData = entitlementResponseData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EntitlementResponse)) return false;

        EntitlementResponse that = (EntitlementResponse) o;

        if (!Arrays.equals(_entitlementResponseData, that._entitlementResponseData)) return false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Null data hashes to 0, which matches equals, where two null arrays are equal.
        return _entitlementResponseData != null ? Arrays.hashCode(_entitlementResponseData) : 0;
    }
}
