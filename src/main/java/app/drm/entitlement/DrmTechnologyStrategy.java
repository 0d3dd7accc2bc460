/*
 * Chooses and applies the DRM technology setup for a player or a download manager. createFor picks
 * a subclass from the request's DRM type. configurePlayer or configureDownload then registers the
 * DRM library, sets the subclass's technology preference and hands the technology-specific
 * entitlement setup to the abstract apply methods. A failure while setting the preference is
 * caught, so option setup still runs.
 */
package app.drm.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianDownloadManager;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.visualon.OSMPPlayer.VOOSMPType;

import app.model.DrmData;
import app.drm.player.DrmListener;
import app.drm.player.PlayerConfig;
import app.drm.player.PlayerEventListener;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class DrmTechnologyStrategy {

    /**
     * Only PLAYREADY maps to PlayReadyStrategy; every other type falls to WidevineStrategy. A null
     * request or null DRM type throws at the switch.
     */
    public static DrmTechnologyStrategy createFor(DrmData request) {

        DrmTechnologyStrategy strategy;
        switch (request.getDrmType()) {
            case PLAYREADY:
                strategy = new PlayReadyStrategy();
                break;

            default:
                strategy = new WidevineStrategy();
                break;
        }
        return strategy;
    }

    /**
     * The list is passed to setDRMTechnologyPreference on both the player and the download
     * manager.
     */
    public abstract List<DRMTechnology> getTechnologies();

    public void configurePlayer(CustodianPlayer player, DrmData request,
                                WeakReference<PlayerEventListener> rightsListener,
                                WeakReference<DrmListener> errorReporter,
                                WeakReference<PlayerConfig> sessionProvider,
                                boolean isDownload) {

        // Uses the same library and entry-point pair as configureDownload, so the two must be kept
        // matching.
        player.setDRMLibrary("voDRM_ObmeLia", "voGetObmeLiaDRMAPI");
        try {
            // If setting the preference throws, the exception is swallowed and the entitlement
            // options are still applied below.
            String actualDRMTechnologies = "Actual DRM Technologies: " + player.setDRMTechnologyPreference(getTechnologies());
        } catch (Exception e) {
            String msg = "The device seems not have Drm module " + e.getMessage();
        }

        // The listeners and session provider pass through untouched to the subclass, which wraps
        // them in its handoff; isDownload decides the persistent behaviour there.
        applyPlayerOptions(player, request, rightsListener, errorReporter, sessionProvider, isDownload);

        String sdkVersion = "VisualOn SDK Version = " + player.getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE.VO_OSMP_MODULE_TYPE_SDK) + " OSMP Version=" + "3.32.0_B111852" + "_TDP-release";
        String custodianVersion = "Custodian Version = " + Custodian.getVersionString();

    }

    /**
     * Takes no listeners or session provider, so subclasses have none to give the handoffs they
     * create for downloads.
     */
    public void configureDownload(CustodianDownloadManager downloadManager, DrmData request) {

        downloadManager.setDRMLibrary("voDRM_ObmeLia", "voGetObmeLiaDRMAPI");
        try {
            String actualDRMTechnologies = "Actual DRM Technologies: " + downloadManager.setDRMTechnologyPreference(getTechnologies());
        } catch (Exception e) {
            String msg = "The device seems not have Drm module " + e.getMessage();
        }

        applyDownloadOptions(downloadManager, request);
    }

    /**
     * The player or request may be null; the shown implementations skip all work in that case.
     */
    public abstract void applyPlayerOptions(CustodianPlayer player, DrmData request, WeakReference<PlayerEventListener> rightsListener,
                                            WeakReference<DrmListener> errorListener, WeakReference<PlayerConfig> sessionProvider,
                                            boolean isDownload);

    public abstract void applyDownloadOptions(CustodianDownloadManager manager, DrmData request);

}
