package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import java.util.Arrays;

/**
 * This class holds the data of an entitlement request that can be fetched remotely.
 */
public class EntitlementRequest {
    // Request data
    public byte[] _entitlementRequestData;
    /**
     * This stays null when the single-argument constructor is used.
     */
    public String _serverURL;

    /**
     * Constructor.
     *
     * @param entitlementRequestData Data of the entitlement request.
     */
    public EntitlementRequest(byte[] entitlementRequestData) {
        // The array is stored by reference, so later changes to the caller's array show up in this
        // request.
        _entitlementRequestData = entitlementRequestData;
    }

    /** Constructor. */
    public EntitlementRequest(String serverURL, byte[] entitlementRequestData) {
        _entitlementRequestData = entitlementRequestData;
        _serverURL = serverURL;
    }

    /**
     * Returns the data of the entitlement request.
     *
     * @return The data of the entitlement request.
     */
    public byte[] getEntitlementRequestData() {
        // This returns the stored array itself, not a copy.
        return _entitlementRequestData;
    }

    /** Returns the server url. */
    public String getServerURL() {
        return _serverURL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EntitlementRequest)) return false;

        EntitlementRequest that = (EntitlementRequest) o;

        // Two null URLs count as equal, so data-only requests compare by their bytes alone.
        if (_serverURL != null ? !_serverURL.equals(that._serverURL) : that._serverURL != null) return false;
        if (!Arrays.equals(_entitlementRequestData, that._entitlementRequestData)) return false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // A null URL adds 0, so the hash then depends only on the request bytes.
        int result = _serverURL != null ? _serverURL.hashCode() : 0;
        result = 31 * result + Arrays.hashCode(_entitlementRequestData);
        return result;
    }
}
