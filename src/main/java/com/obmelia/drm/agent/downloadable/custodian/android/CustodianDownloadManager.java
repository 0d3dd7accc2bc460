/*
 * Adds the DRM agent's operations to a VisualOn streaming downloader. These cover asynchronous
 * rights acquisition and deletion, entitlement handoff delegates and options, the DRM technology
 * preference, and a notification delegate. Each asynchronous call takes a callback and returns a
 * Future typed with that callback's own nested result class.
 */
package com.obmelia.drm.agent.downloadable.custodian.android;

import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AcquireRightsAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.DeleteRightsAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;
import com.obmelia.drm.agent.downloadable.custodian.android.notifications.NotificationDelegate;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloader;

import java.util.List;
import java.util.concurrent.Future;

/**
 * A VisualOn streaming downloader whose protected content the DRM agent opens.
 */
public interface CustodianDownloadManager extends VOOSMPStreamingDownloader, Custodian.CustodianComponent {
    /**
     * The Future and the callback share the AcquireRightsAsyncResult type, so a caller can wait on
     * either.
     */
    Future<AcquireRightsAsyncCallback.AcquireRightsAsyncResult> acquireRightsAsync(AcquireRightsAsyncCallback callback);

    Future<DeleteRightsAsyncCallback.DeleteRightsAsyncResult> deleteRightsAsync(DeleteRightsAsyncCallback callback);

    void addEntitlementHandoffDelegate(EntitlementHandoffDelegate delegate);

    ContentInfo getContentInfo();

    /**
     * The argument list is ordered by preference, and a DRMTechnology list comes back.
     */
    List<DRMTechnology> setDRMTechnologyPreference(List<DRMTechnology> orderedDRMTechnologies);

    void setEntitlementOptions(EntitlementOptions options);

    void setNotificationDelegate(NotificationDelegate notificationDelegate);
}
