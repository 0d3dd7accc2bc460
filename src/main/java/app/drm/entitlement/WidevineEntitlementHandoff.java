/*
 * Answers the agent's Widevine callbacks for license acquisition, license release and client or
 * server certificates, sending each through the shared base transport. License and release
 * requests carry one authentication header, whose name and value both come from the DrmData
 * request. Certificate requests carry no extra headers. Only license acquisition notifies the
 * rights listener and asks for the session header.
 */
package app.drm.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementResponse;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.WidevineEntitlementHandoffDelegate;

import app.model.DrmData;
import app.drm.player.DrmListener;
import app.drm.player.PlayerConfig;
import app.drm.player.PlayerEventListener;
import app.util2.CustomDataEncoder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Callback implementation.
 * Handles the Widevine license, delete rights and certificate requests sent by the Custodian SDK.
 */
public class WidevineEntitlementHandoff extends BaseEntitlementHandoff implements WidevineEntitlementHandoffDelegate {

    public WeakReference<PlayerEventListener> rightsListener = null;
    /**
     * acquireRights and deleteRights dereference this field, so it must not be null for those
     * callbacks.
     */
    public DrmData request;

    public WidevineEntitlementHandoff(WeakReference<PlayerEventListener> rightsListener,
                                      WeakReference<DrmListener> errorReporter,
                                      WeakReference<PlayerConfig> sessionProvider, DrmData request,
                                      boolean persistentLicense) {
        super(errorReporter, sessionProvider, persistentLicense);
        this.rightsListener = rightsListener;
        this.request = request;
    }

    @Override
    public CustodianError acquireRights(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {

        String msg = "[acquireRights]" + " server:" + entitlementRequest.getServerURL()
                + " customData:" + request.getCustomData();

        // onPrepared is sent before the network call, as in the PlayReady handoff.
        if (rightsListener != null && rightsListener.get() != null) {
            rightsListener.get().onPrepared();
        }

        Map<String, String> headers = new HashMap<String, String>();
        // The header name comes from getAuthenticationHeader and the value from CustomDataEncoder;
        // deleteRights sends the same header, so the two must be kept in step.
        headers.put(request.getAuthenticationHeader(), CustomDataEncoder.encodeCustomData(request));

        // true asks for X-PlaySessionId when available; persistentLicense may still add the query
        // parameter.
        return super.postLicenseRequest(true, entitlementRequest, entitlementResponse, headers);
    }

    @Override
    public CustodianError deleteRights(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {

        String msg = "[deleteRights] " + entitlementRequest.getServerURL();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put(request.getAuthenticationHeader(), CustomDataEncoder.encodeCustomData(request));
        // false sends the release request without the session header but with the same
        // authentication header.
        return super.postLicenseRequest(false, entitlementRequest, entitlementResponse, headers);
    }

    @Override
    public CustodianError obtainClientCertificate(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {
        // Sends the agent's bytes with no extra headers and no session header, though the
        // persistentLicense query parameter still applies if set.
        return super.postLicenseRequest(false, entitlementRequest, entitlementResponse, Collections.<String, String>emptyMap());
    }

    @Override
    public CustodianError obtainServerCertificate(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {
        // Uses the same transport and headers as obtainClientCertificate.
        return super.postLicenseRequest(false, entitlementRequest, entitlementResponse, Collections.<String, String>emptyMap());
    }

    @Override
    public void cancelEntitlementRequest(Custodian.CustodianComponent custodianComponent) {
        // Does not abort a request that postLicenseRequest is already running.
        String msg = "[cancelEntitlementRequest] " + custodianComponent;
    }

}
