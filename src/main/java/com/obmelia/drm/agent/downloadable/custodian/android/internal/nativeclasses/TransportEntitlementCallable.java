/*
 * Runs one entitlement handoff as a Callable. call picks a handler by the request's key type, and
 * each handler turns the native request into an EntitlementRequest, passes it to an application
 * delegate or a fetcher, checks the reply and copies its data into the native response. Every
 * failure comes back as a CustodianError value: handlers throw CustodianException for bad replies,
 * and call converts that and any other Throwable, so call itself never throws. The native response
 * is written only when a handler ends in SUCCESS with acceptable data.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AES128EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementResponse;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.PlayReadyEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.WidevineEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.RevocationDataFetcher;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.SecureClockFetcher;

import java.util.concurrent.Callable;

public class TransportEntitlementCallable implements Callable<CustodianError> {

    public static final String TAG = "TransportEntitlementCallable";

    public final Custodian.CustodianComponent _custodianComponent;
    /**
     * May be null; handlePlayReady rejects that with MISSING_DELEGATE only when
     * callRequiresEntitlementHandoffDelegate reports that the request needs it.
     */
    public final PlayReadyEntitlementHandoffDelegate _playReadyEntitlementHandoffDelegate;
    /**
     * A null AES or Widevine delegate makes its handler return MISSING_DELEGATE before any request
     * is built.
     */
    public final AES128EntitlementHandoffDelegate _aes128EntitlementHandoffDelegate;
    public final WidevineEntitlementHandoffDelegate _widevineEntitlementHandoffDelegate;
    /**
     * Receives the entitlement data on success; the handlers only write to it and never read it
     * back.
     */
    public final NativeEntitlementHandoffResponse _nativeEntitlementHandoffResponse;
    public final long _startTime;
    public NativeEntitlementHandoffRequest _nativeEntitlementHandoffRequest;

    public TransportEntitlementCallable(final NativeEntitlementHandoffRequest nativeEntitlementHandoffRequest, NativeEntitlementHandoffResponse nativeEntitlementHandoffResponse,
                                 long startTime, Custodian.CustodianComponent custodianComponent, WidevineEntitlementHandoffDelegate widevineEntitlementHandoffDelegate,
                                 PlayReadyEntitlementHandoffDelegate playReadyEntitlementHandoffDelegate,
                                 AES128EntitlementHandoffDelegate aes128EntitlementHandoffDelegate) {
        _nativeEntitlementHandoffRequest = nativeEntitlementHandoffRequest;
        _nativeEntitlementHandoffResponse = nativeEntitlementHandoffResponse;
        _startTime = startTime;
        _custodianComponent = custodianComponent;
        _widevineEntitlementHandoffDelegate = widevineEntitlementHandoffDelegate;
        _playReadyEntitlementHandoffDelegate = playReadyEntitlementHandoffDelegate;
        _aes128EntitlementHandoffDelegate = aes128EntitlementHandoffDelegate;
    }

    /**
     * Handlers report ordinary failures as return values. The catches turn a thrown
     * CustodianException into its own error, such as INVALID_ARGUMENT for a bad reply, and
     * anything else, including unchecked errors from fetchers or delegates, into
     * GENERAL_DRM_ERROR.
     */
    @Override public CustodianError call() {
        try {
            CustodianError result = CustodianError.GENERAL_DRM_ERROR;

            switch (_nativeEntitlementHandoffRequest.getKeyType()) {
                case PLAYREADY:
                    result = handlePlayReady(_nativeEntitlementHandoffRequest, _nativeEntitlementHandoffResponse);
                    break;
                case WIDEVINE:
                    result = handleWidevine(_nativeEntitlementHandoffRequest, _nativeEntitlementHandoffResponse);
                    break;
                case AES_128_KEY_URL:
                    result = handleAes(_nativeEntitlementHandoffRequest, _nativeEntitlementHandoffResponse);
                    break;
                default:
                    result = CustodianError.NOT_IMPLEMENTED;
                    break;
            }

            return result;
        } catch (CustodianException exception) {
            return exception.getCustodianError();
        } catch (Throwable throwable) {
            return CustodianError.GENERAL_DRM_ERROR;
        }
    }

    /**
     * Asks the AES delegate for a key using only the request URL, with no request data. On SUCCESS
     * the reply must be exactly 16 bytes, the size of an AES-128 key. A 32-byte reply, for
     * example, throws CustodianException with a message ending "(32!=16", and call returns
     * INVALID_ARGUMENT. Any other result from the delegate is returned unchanged and the native
     * response is left unset.
     */
    private CustodianError handleAes(NativeEntitlementHandoffRequest nativeEntitlementHandoffRequest, NativeEntitlementHandoffResponse nativeEntitlementHandoffResponse) {
        CustodianError result;

        if (_aes128EntitlementHandoffDelegate == null) {
            return CustodianError.MISSING_DELEGATE;
        }

        EntitlementRequest entitlementRequestaes = new EntitlementRequest(nativeEntitlementHandoffRequest.getURL(), null);
        EntitlementResponse entitlementResponseaes = new EntitlementResponse();
        // The delegate fills entitlementResponseaes; only its data is read back afterwards.
        result = _aes128EntitlementHandoffDelegate.acquireKey(_custodianComponent, entitlementRequestaes, entitlementResponseaes);

        if (result == CustodianError.SUCCESS) {
            if (entitlementResponseaes.getEntitlementResponseData() == null) {
                throw new CustodianException("Key received from callback is null", CustodianError.INVALID_ARGUMENT);
            }
            if (entitlementResponseaes.getEntitlementResponseData().length != 16) {
                throw new CustodianException("Key received from callback is not of correct length (" + entitlementResponseaes.getEntitlementResponseData().length + "!=16", CustodianError.INVALID_ARGUMENT);
            }
            nativeEntitlementHandoffResponse.setEntitlementResponseData(entitlementResponseaes.getEntitlementResponseData());
        }
        return result;
    }

    /**
     * Sends licence and root licence requests to the PlayReady delegate and fetches secure clock
     * and revocation data directly, without the delegate. resultDataRequired decides whether a
     * SUCCESS reply must carry non-empty data and whether that data is copied to the native
     * response.
     */
    private CustodianError handlePlayReady(NativeEntitlementHandoffRequest nativeEntitlementHandoffRequest, NativeEntitlementHandoffResponse nativeEntitlementHandoffResponse) {
        CustodianError result;

        // Whether a missing delegate is an error is decided per request by
        // callRequiresEntitlementHandoffDelegate; the clock and revocation cases below do not
        // touch the delegate.
        if (NativeEntitlementHandoffDelegate.callRequiresEntitlementHandoffDelegate(nativeEntitlementHandoffRequest) && _playReadyEntitlementHandoffDelegate == null) {
            return CustodianError.MISSING_DELEGATE;
        }

        EntitlementRequest entitlementRequest = new EntitlementRequest(nativeEntitlementHandoffRequest.getURL(), nativeEntitlementHandoffRequest.getEntitlementRequestData());
        boolean resultDataRequired = true;

        EntitlementResponse entitlementResponse = new EntitlementResponse();
        result = CustodianError.GENERAL_DRM_ERROR;


        switch (nativeEntitlementHandoffRequest.getEntitlementRequestType()) {
            case PLAYREADY_ACQUIRE_LICENSE:
                result = _playReadyEntitlementHandoffDelegate.acquireRights(_custodianComponent, entitlementRequest, entitlementResponse);
                break;
            case PLAYREADY_ACQUIRE_ROOT_LICENSE:
                result = _playReadyEntitlementHandoffDelegate.acquireRootLicense(_custodianComponent, entitlementRequest, entitlementResponse);
                resultDataRequired = false; //This response has no data
                break;
            case PLAYREADY_GET_SECURE_CLOCK:
                byte[] postData = nativeEntitlementHandoffRequest.getEntitlementRequestData();
                if (postData != null && postData.length == 0) {
                    // Empty post data is passed on as none
                    postData = null;
                }

                // Fetcher results become the response data and the result is set to SUCCESS
                // unconditionally, so a null or empty fetch is caught only by the check after the
                // switch; the same holds for revocation data.
                entitlementResponse.setEntitlementResponseData(SecureClockFetcher.fetchSecureClock(nativeEntitlementHandoffRequest.getURL(), postData));

                result = CustodianError.SUCCESS;

                break;
            case PLAYREADY_UPDATE_REVOCATION_DATA:
                entitlementResponse.setEntitlementResponseData(RevocationDataFetcher.fetchRevocationData(nativeEntitlementHandoffRequest.getURL()));

                result = CustodianError.SUCCESS;

                break;
            default:
                result = CustodianError.NOT_IMPLEMENTED;
                break;
        }

        if (result == CustodianError.SUCCESS) {
            // For example, if the delegate returns SUCCESS for PLAYREADY_ACQUIRE_LICENSE but
            // leaves a zero-length array, this throws with "Callback response data is empty" and
            // call returns INVALID_ARGUMENT. For a root licence both this check and the copy below
            // are skipped.
            if (resultDataRequired && (entitlementResponse.getEntitlementResponseData() == null || entitlementResponse.getEntitlementResponseData().length == 0)) {
                throw new CustodianException("Callback response data is " + (entitlementResponse.getEntitlementResponseData() != null ? "empty" : "null"),
                        CustodianError.INVALID_ARGUMENT);
            }
            if (resultDataRequired) {
                nativeEntitlementHandoffResponse.setEntitlementResponseData(entitlementResponse.getEntitlementResponseData());
            }
        }
        return result;
    }

    /**
     * Maps each of the four Widevine request types to the matching delegate method; other types
     * give NOT_IMPLEMENTED. Unlike the PlayReady path, every SUCCESS, including
     * WIDEVINE_REMOVE_LICENSE, must carry non-empty data before it is copied to the native
     * response. Null data throws with "Callback response data is null", and call returns
     * INVALID_ARGUMENT.
     */
    private CustodianError handleWidevine(NativeEntitlementHandoffRequest nativeEntitlementHandoffRequest, NativeEntitlementHandoffResponse nativeEntitlementHandoffResponse) {
        CustodianError result;

        if (_widevineEntitlementHandoffDelegate == null) {
            return CustodianError.MISSING_DELEGATE;
        }

        EntitlementRequest entitlementRequest = new EntitlementRequest(nativeEntitlementHandoffRequest.getURL(), nativeEntitlementHandoffRequest.getEntitlementRequestData());
        EntitlementResponse entitlementResponse = new EntitlementResponse();
        result = CustodianError.GENERAL_DRM_ERROR;

        switch (nativeEntitlementHandoffRequest.getEntitlementRequestType()) {
            case WIDEVINE_ACQUIRE_LICENSE:
                result = _widevineEntitlementHandoffDelegate.acquireRights(_custodianComponent, entitlementRequest, entitlementResponse);
                break;
            case WIDEVINE_GET_DEVICE_CERTIFICATE:
                result = _widevineEntitlementHandoffDelegate.obtainClientCertificate(_custodianComponent, entitlementRequest, entitlementResponse);
                break;
            case WIDEVINE_GET_SERVER_CERTIFICATE:
                result = _widevineEntitlementHandoffDelegate.obtainServerCertificate(_custodianComponent, entitlementRequest, entitlementResponse);
                break;
            case WIDEVINE_REMOVE_LICENSE:
                result = _widevineEntitlementHandoffDelegate.deleteRights(_custodianComponent, entitlementRequest, entitlementResponse);
                break;
            default:
                result = CustodianError.NOT_IMPLEMENTED;
                break;
        }

        if (result == CustodianError.SUCCESS) {
            if (entitlementResponse.getEntitlementResponseData() == null || entitlementResponse.getEntitlementResponseData().length == 0) {
                throw new CustodianException("Callback response data is " + (entitlementResponse.getEntitlementResponseData() != null ? "empty" : "null"),
                        CustodianError.INVALID_ARGUMENT);
            }

            nativeEntitlementHandoffResponse.setEntitlementResponseData(entitlementResponse.getEntitlementResponseData());
        }
        return result;
    }
}
