/*
 * Sets up Widevine for a player or download manager. It asks only for Widevine, sets the optional
 * license URL and the persistent-session flag as entitlement options, and registers a
 * WidevineEntitlementHandoff for the license and certificate calls. Playback uses persistent
 * sessions only for downloads, while the download manager always does.
 */
package app.drm.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianDownloadManager;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;

import app.model.DrmData;
import app.drm.player.DrmListener;
import app.drm.player.PlayerConfig;
import app.drm.player.PlayerEventListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Sets up the Widevine entitlement of the player and of the download manager.
 */
public class WidevineStrategy extends DrmTechnologyStrategy {

    @Override
    public List<DRMTechnology> getTechnologies() {

        return Arrays.asList(DRMTechnology.WIDEVINE);
    }

    @Override
    public void applyPlayerOptions(CustodianPlayer player, DrmData request,
                                   WeakReference<PlayerEventListener> rightsListener,
                                   WeakReference<DrmListener> errorListener,
                                   WeakReference<PlayerConfig> sessionProvider,
                                   boolean isDownload) {
        String msg = "[setupEntitlement] isDownload:" + isDownload;
        // A null player or request skips all setup, leaving only the library and technology set by
        // the base class.
        if (player != null && request != null) {

            final EntitlementOptions options = new EntitlementOptions();
            if (request.getLicenseServerUrl() != null) {
                options.setWidevineServerURL(request.getLicenseServerUrl());
            }

            // isDownload drives two things: this persistent-session option and the
            // persistentLicense query parameter in the handoff.
            options.setWidevineUsePersistentSession(isDownload);
            player.setEntitlementOptions(options);
            final WidevineEntitlementHandoff wideEntitlementHandoff = new WidevineEntitlementHandoff(rightsListener, errorListener, sessionProvider, request, isDownload);
            player.addEntitlementHandoffDelegate(wideEntitlementHandoff);
        }
    }

    @Override
    public void applyDownloadOptions(CustodianDownloadManager manager, DrmData request) {

        final EntitlementOptions options = new EntitlementOptions();
        // Unlike applyPlayerOptions, there is no null check here, so a null manager or request
        // throws.
        if (request.getLicenseServerUrl() != null) {
            options.setWidevineServerURL(request.getLicenseServerUrl());
        }

        // Downloads always use persistent sessions, and their handoff always adds
        // persistentLicense=true.
        options.setWidevineUsePersistentSession(true);
        manager.setEntitlementOptions(options);
        // With a null rights listener, error listener and session provider, download license
        // requests send no session header, fire no onPrepared and report failures only through the
        // returned CustodianError.
        manager.addEntitlementHandoffDelegate(new WidevineEntitlementHandoff(null, null, null, request, true));
    }

}
