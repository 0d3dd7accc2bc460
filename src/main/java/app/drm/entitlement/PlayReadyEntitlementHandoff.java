/*
 * Answers the agent's PlayReady license callbacks by POSTing the agent-built request through the
 * shared base transport. Each request carries SOAP-style headers and the session header. Before
 * the request, it tells the rights listener that preparation is done. Root license requests are
 * declined with NOT_IMPLEMENTED, and a cancel only builds a message.
 */
package app.drm.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementResponse;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.PlayReadyEntitlementHandoffDelegate;

import app.drm.player.DrmListener;
import app.drm.player.PlayerConfig;
import app.drm.player.PlayerEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Callback implementation.
 * Handles the PlayReady license acquisition requested by the Custodian SDK.
 */
public class PlayReadyEntitlementHandoff extends BaseEntitlementHandoff implements PlayReadyEntitlementHandoffDelegate {

    /**
     * Held weakly and may be null; a null or cleared listener just skips the onPrepared notice.
     */
    public WeakReference<PlayerEventListener> rightsListener = null;

    public PlayReadyEntitlementHandoff(
            WeakReference<PlayerEventListener> rightsListener,
            WeakReference<DrmListener> errorReporter,
            WeakReference<PlayerConfig> sessionProvider,
            boolean persistentLicense) {

        super(errorReporter, sessionProvider, persistentLicense);
        this.rightsListener = rightsListener;
    }

    @Override
    public CustodianError acquireRights(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {

        String msg = "[acquireRights] " + entitlementRequest.getServerURL();

        // onPrepared fires on the calling thread before the network call, so it signals that a
        // request is starting, not that a license has arrived.
        if (rightsListener != null && rightsListener.get() != null) {
            rightsListener.get().onPrepared();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        headers.put("Content-type", "text/xml");

        // true attaches X-PlaySessionId when the session provider has a non-empty value;
        // persistentLicense from the constructor may add the query parameter.
        return super.postLicenseRequest(true, entitlementRequest, entitlementResponse, headers);
    }

    @Override
    public CustodianError acquireRootLicense(Custodian.CustodianComponent custodianComponent, EntitlementRequest entitlementRequest, EntitlementResponse entitlementResponse) {
        // No request is made; the agent is told this handoff does not fetch root licenses.
        return CustodianError.NOT_IMPLEMENTED;
    }


    @Override
    public void cancelEntitlementRequest(Custodian.CustodianComponent custodianComponent) {
        // Does not abort a request already being posted by acquireRights.
        String msg = "[cancelEntitlementRequest] " + custodianComponent;
    }

}
