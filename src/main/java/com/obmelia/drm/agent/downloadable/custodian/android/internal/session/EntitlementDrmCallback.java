/*
 * Forwards MediaDrm license and provisioning requests to a native transport delegate. Each call
 * picks a request type and a scheme from the DRM UUID and picks a server URL, where options
 * override the request's default URL. It then fills the one shared request object and reads the
 * answer from the one shared response object. The response bytes are returned only when the
 * transport status is SUCCESS, otherwise null.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.session;

import android.media.MediaDrm;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.CustodianErrorMapper;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.DrmCapability;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.DrmSchemeType;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.EntitlementRequestType;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeEntitlementHandoffRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeEntitlementHandoffResponse;

import java.nio.charset.Charset;
import java.util.UUID;

public final class EntitlementDrmCallback implements DrmRequestHandler {
    public final NativeEntitlementHandoffDelegate transport;
    public final NativeEntitlementHandoffResponse response;

    public NativeEntitlementHandoffRequest request;
    public EntitlementOptions options;

    /**
     * The request and response objects are created once here and reused by every later call.
     */
    public EntitlementDrmCallback(NativeEntitlementHandoffDelegate callback, EntitlementOptions options) {
        this.transport = callback;
        this.options = options;

        request  = new NativeEntitlementHandoffRequest();
        response = new NativeEntitlementHandoffResponse();
    }

    // Interface Implementation
    @Override
    public byte[] getLicenseResponse(UUID uuid, MediaDrm.KeyRequest keyRequest) {
        byte[] result    = null;
        String serverUrl = keyRequest.getDefaultUrl();

        EntitlementRequestType requestType = null;
        DrmSchemeType schemeType = null;

        if (uuid == DrmCapability.widevineUuid) {
            // KeyRequest.getRequestType exists only from API 23, so older devices treat every
            // request as a license acquisition.
            if(CustodianErrorMapper.sdkVersion<23) {
                requestType = EntitlementRequestType.WIDEVINE_ACQUIRE_LICENSE;
            } else {
                switch (keyRequest.getRequestType()) {
                    case MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL:
                        requestType = EntitlementRequestType.WIDEVINE_ACQUIRE_LICENSE;
                        break;
                    case MediaDrm.KeyRequest.REQUEST_TYPE_RELEASE:
                        requestType = EntitlementRequestType.WIDEVINE_REMOVE_LICENSE;
                        break;
                    // Renewals are sent as ordinary acquisitions.
                    case MediaDrm.KeyRequest.REQUEST_TYPE_RENEWAL:
                        requestType = EntitlementRequestType.WIDEVINE_ACQUIRE_LICENSE;
                        break;
                    // Any other request type throws NOT_IMPLEMENTED instead of being sent.
                    default:
                        throw new CustodianException("Unhandled key request type: " + keyRequest.getRequestType(),
                                CustodianError.NOT_IMPLEMENTED);
                }
            }

            schemeType = DrmSchemeType.WIDEVINE;

            // A configured Widevine URL replaces the default URL from the key request.
            if (options != null && options.getWidevineServerURL() != null) {
                serverUrl = options.getWidevineServerURL();
            }
        } else if (uuid == DrmCapability.playReadyUuid) {
            requestType = EntitlementRequestType.PLAYREADY_ACQUIRE_LICENSE;
            schemeType = DrmSchemeType.PLAYREADY;

            if (options != null && options.getPlayReadyLicenseAcquisitionURL() != null) {
                serverUrl = options.getPlayReadyLicenseAcquisitionURL();
            }
        }

        // The enum ordinals are what get passed, so reordering EntitlementRequestType or
        // DrmSchemeType changes the values sent. For a UUID matching neither branch both stay null
        // and this line throws NullPointerException.
        request.initialize(requestType.ordinal(), schemeType.ordinal(), serverUrl, keyRequest.getData());

        int r = transport.transportEntitlement(request, response);
        // The native return code is mapped through CustodianErrorMapper before being compared with
        // SUCCESS.
        CustodianError status = CustodianErrorMapper.toCustodianError(r);

        if (status == CustodianError.SUCCESS) {
            result = response.getEntitlementResponseData();
        }

        return result;
    }

    @Override
    public byte[] getProvisionResponse(UUID uuid, MediaDrm.ProvisionRequest provisionRequest) {
        byte[] result = null;

        EntitlementRequestType requestType = null;
        DrmSchemeType schemeType = null;

        Charset c = Charset.forName("UTF-8");
        // The provisioning payload is decoded as UTF-8 and carried in the URL as the signedRequest
        // parameter; no body is passed to the transport.
        String signedRequest = new String(provisionRequest.getData(), c);

        String serverUrl = provisionRequest.getDefaultUrl() + "&signedRequest=" + signedRequest;

        if (uuid == DrmCapability.widevineUuid) {
            requestType = EntitlementRequestType.WIDEVINE_GET_DEVICE_CERTIFICATE;
            schemeType = DrmSchemeType.WIDEVINE;
        }

        request.initialize(requestType.ordinal(), schemeType.ordinal(), serverUrl, null);

        int r = transport.transportEntitlement(request, response);
        // Here the return code indexes CustodianError.values() directly, so a code outside its
        // range throws ArrayIndexOutOfBoundsException.
        CustodianError status = CustodianError.values()[r];

        if (status == CustodianError.SUCCESS) {
            result = response.getEntitlementResponseData();
        }

        return result;
    }

    /**
     * Affects only later calls, since the URL override is read on each request.
     */
    public void setOptions(EntitlementOptions options) {
        this.options = options;
    }
}
