/*
 * Holds the response bytes for one entitlement request; the array is stored and returned as given.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

public class NativeEntitlementHandoffResponse
{
    public byte[] _entitlementResponseData;

    public void setEntitlementResponseData(byte[] entitlementResponseData)
    {
        this._entitlementResponseData = entitlementResponseData;
    }

    public byte[] getEntitlementResponseData()
    {
        return this._entitlementResponseData;
    }
}
