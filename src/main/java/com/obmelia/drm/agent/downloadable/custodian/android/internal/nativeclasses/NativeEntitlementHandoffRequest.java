package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.DrmSchemeType;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.CustodianErrorMapper;

/**
 * Contains the information that is used by the Java code to transport
 * the entitlement data to the license server
 */
public class NativeEntitlementHandoffRequest
{
    /**
     * Type of entitlement request.
     */
    public EntitlementRequestType _entitlementRequestType;

    /**
     * Description of the DRM Key associated with this entitlement request.
     */
    public DrmSchemeType _keyType;

    /**
     * URL of the license proxy that must be used to acquire the entitlement.
     */
    public String _url;

    /**
     * Request data of this entitlement request.
     */
    public byte[] _entitlementRequestData;

    /**
     * Custodian error converted from the native error code.
     */
    public CustodianError _custodianError;

    /**
     * The request bytes are set by the native layer and must not be modified, per the contract of
     * transportEntitlement.
     */
    public byte[] getEntitlementRequestData()
    {
        return _entitlementRequestData;
    }

    public EntitlementRequestType getEntitlementRequestType()
    {
        return _entitlementRequestType;
    }

    public DrmSchemeType getKeyType()
    {
        return _keyType;
    }

    public String getURL()
    {
        return _url;
    }

    /**
     * Both ordinals must be valid indexes into their enums, or an ArrayIndexOutOfBoundsException
     * is thrown. Their declaration order must match the native side.
     */
    public void initialize(int entitlementRequestType, int keyType, String url, byte[] entitlementRequestData)
    {
        this._entitlementRequestType = EntitlementRequestType.values()[entitlementRequestType];
        this._keyType = DrmSchemeType.values()[keyType];
        this._url = url;
        this._entitlementRequestData = entitlementRequestData;
    }
    
    /**
     * Sets the Custodian error converted from the given native error code.
     * 
     * @param nativeErrorCode Native error code
     */
    public void setCustodianError(int nativeErrorCode) {
    	 // The native error code is translated once here and stored. Reading _custodianError
    	 // before this call gives null.
    	 this._custodianError = CustodianErrorMapper.toCustodianError(nativeErrorCode);
    }
}
