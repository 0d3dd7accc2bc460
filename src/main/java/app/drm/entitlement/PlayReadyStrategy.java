/*
 * Sets up PlayReady for a player. It asks only for PlayReady and passes the request's custom data
 * and optional license URL to the player as entitlement options. It then registers a
 * PlayReadyEntitlementHandoff that makes the license HTTP calls. Download managers get no
 * PlayReady-specific setup.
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
 * Sets up the PlayReady entitlement of the player.
 */
public class PlayReadyStrategy extends DrmTechnologyStrategy {

    @Override
    public List<DRMTechnology> getTechnologies() {

        return Arrays.asList(
                DRMTechnology.PLAYREADY);
    }

    @Override
    public void applyPlayerOptions(CustodianPlayer player, DrmData request,
                                   WeakReference<PlayerEventListener> rightsListener,
                                   WeakReference<DrmListener> errorListener,
                                   WeakReference<PlayerConfig> sessionProvider,
                                   boolean isDownload) {
        String msg = "[setupEntitlement] isDownload:" + isDownload;
        // A null player or request skips both the options and the handoff, leaving only the
        // library and technology set by the base class.
        if (player != null && request != null) {

            final EntitlementOptions options = new EntitlementOptions();
            // Custom data is set even when null, while the license URL is set only when present,
            // so a null URL leaves that option unset.
            options.setPlayReadyCustomData(request.getCustomData());
            if (request.getLicenseServerUrl() != null) {
                options.setPlayReadyLicenseAcquisitionURL(request.getLicenseServerUrl());
            }
            player.setEntitlementOptions(options);

            // isDownload becomes persistentLicense, so license requests for downloaded playback
            // add persistentLicense=true to the URL.
            final PlayReadyEntitlementHandoff playReadyEntitlementHandoff = new PlayReadyEntitlementHandoff(rightsListener, errorListener, sessionProvider, isDownload);
            player.addEntitlementHandoffDelegate(playReadyEntitlementHandoff);
        }
    }

    /**
     * Empty, so a PlayReady download gets the library and technology preference but no entitlement
     * options or handoff.
     */
    @Override
    public void applyDownloadOptions(CustodianDownloadManager manager, DrmData request) {
    }

}
