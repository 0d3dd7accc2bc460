/*
 * Ties a streaming download to a CustodianContextDelegate. The constructor registers this
 * downloader with the delegate. The lifecycle methods open, start, close, destroy and
 * deleteContent hold the delegate's lock while they call the delegate and then the superclass.
 * open names the DRM library to the superclass, opens the delegate, puts a CustodianLicenseManager
 * into the open parameters and forces persistent sessions before the superclass open runs. Most
 * other methods check that destroy has not cleared the delegate and then forward to it. After
 * destroy, the checked methods throw CustodianException with INVALID_STATE.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal;

import com.obmelia.drm.agent.downloadable.custodian.android.ContentInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianDownloadManager;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AcquireRightsAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.DeleteRightsAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.notifications.NotificationDelegate;
import com.visualon.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderOpenParam;
import com.visualon.VOOSMPStreamingDownloaderImpl.VOOSMPStreamingDownloaderImpl;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Visual On Streaming Downloader Implementation that configures itself with a supplied custodian
 * 
 */
public class CustodianDownloadManagerImpl extends VOOSMPStreamingDownloaderImpl implements CustodianDownloadManager {
    
    /** Delegate for handling our context */
    public CustodianContextDelegate contextDelegate;
    
    /** Set while the four-argument open() runs on this thread, so the three-argument open() goes straight to the superclass */
    public ThreadLocal<Boolean> openInProgress = new ThreadLocal<Boolean>() {

        // Starts as false, so on a thread that has not entered the four-argument open, the
        // three-argument overload takes the full DRM setup path.
        @Override
        protected Boolean initialValue()
        {
            return false;
        }
    };

    /**
     * Constructor - stores the custodian for future use
     */
    public CustodianDownloadManagerImpl(CustodianContextDelegate newContextDelegate) {
        // The delegate is kept for every later call and is told which component owns it; a null
        // delegate fails here with a NullPointerException.
        contextDelegate = newContextDelegate;
        contextDelegate.setCustodianComponent(this);
    }
    
    /**
     * Verifies the delegate exists for this instance
     */
    private void ensureNotDestroyed() {
        // destroy sets contextDelegate to null, so this check turns calls made after destroy into
        // a CustodianException instead of a NullPointerException.
        if (contextDelegate == null) {
            throw new CustodianException("Instance has been destroyed", CustodianError.INVALID_STATE);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Future<AcquireRightsAsyncCallback.AcquireRightsAsyncResult> acquireRightsAsync(AcquireRightsAsyncCallback callback) {
        ensureNotDestroyed();
        return contextDelegate.acquireRightsAsync(callback);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addEntitlementHandoffDelegate(EntitlementHandoffDelegate delegate) {
        ensureNotDestroyed();
        contextDelegate.addEntitlementHandoffDelegate(delegate);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE close() {
        ensureNotDestroyed();

        // The nested finally blocks run each step even if an earlier one throws: first the
        // delegate shutdown, then super.close (whose code is returned), then the delegate close,
        // and the lock is released last.
        contextDelegate.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE result;
            try {
                try {
                    if(contextDelegate != null) {
                        contextDelegate.shutdown();
                    }
                } finally {
                    result = super.close();
                }
            } finally {
                if (contextDelegate != null){
                    contextDelegate.close();
                }
            }
            return result;
        } finally {
            contextDelegate.unlock();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Future<DeleteRightsAsyncCallback.DeleteRightsAsyncResult> deleteRightsAsync(DeleteRightsAsyncCallback callback) {
        ensureNotDestroyed();
        return contextDelegate.deleteRightsAsync(callback);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE destroy() {
        // Runs the superclass destroy and then the delegate destroy while holding the lock. The
        // outer finally unlocks and then clears the field, so later checked calls are rejected by
        // ensureNotDestroyed.
        contextDelegate.lock();
        try {
            if(contextDelegate == null) {
                return super.destroy();
            }
            try {
                return super.destroy();
            } finally {
                // The delegate is destroyed even when super.destroy throws; when it does not
                // throw, the caller receives super.destroy's return code.
                contextDelegate.destroy();
            }
        } finally {
            contextDelegate.unlock();
            contextDelegate = null;
        }
    }
    

    /**
     * Override deleteContent to wait for pending async operations first
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE deleteContent(String contentId)
    {
        // The lock is held while polling, every 100 ms, until the delegate reports no pending
        // async operation; only then is the content removed by the superclass.
        contextDelegate.lock();
        try {
            //Wait for any pending DRM operations to complete
            while (contextDelegate.hasPendingAsyncOperation()) {
                try {
                    // An interrupt is swallowed and polling continues, so the wait ends only when
                    // the delegate's pending state clears.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {}
            }
            return super.deleteContent(contentId);
        } finally {
            contextDelegate.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentInfo getContentInfo() {
        ensureNotDestroyed();
        return contextDelegate.getContentInfo();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE open(String strName, int nFlag, String strContentID) {
        // True only while the four-argument open below runs on this same thread; the call then
        // goes straight to the superclass, so the DRM setup is not repeated and open is not
        // re-entered.
        if (openInProgress.get().booleanValue()) {
            return super.open(strName, nFlag, strContentID);
        }
        // Outside that case, a fresh default parameter object is supplied so the four-argument
        // open can attach the license manager to it.
        return open(strName, nFlag, strContentID, new VOOSMPStreamingDownloaderOpenParam());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE open(String strName, int nFlag, String strContentID, VOOSMPStreamingDownloaderOpenParam features) {
        ensureNotDestroyed();

        contextDelegate.lock();
        try {
            
            // Set before any superclass call and reset in the finally block, so an exception
            // cannot leave the flag true for this thread.
            openInProgress.set(true);
            try {
                // The DRM library and its entry-point function are named to the superclass before
                // the delegate opens and before super.open uses the parameters.
                super.setDRMLibrary("voDRM_ObmeLia", "voGetObmeLiaDRMAPI");
                
                try {
                    contextDelegate.open();
                } catch (CustodianException e) {
                    new StringBuilder("Error opening DRM: ").append(e.getMessage());
                    // A CustodianException from the delegate propagates unchanged; super.open is
                    // never reached, and the finally blocks reset the flag and release the lock.
                    throw e;
                }
                
                // The license manager is built on the delegate and stored in the parameters passed
                // to super.open, so the superclass's DRM handling goes through this delegate.
                VOOSMPDrmLicenseManager vooLicenseManager = new CustodianLicenseManager(contextDelegate);
                features.setDrmLicenseManager(vooLicenseManager);
                
                // Downloads always pass true; the player passes true only for sources whose URL
                // does not start with "http".
                contextDelegate.setForcePersistentSessions(true);

                VOOSMPType.VO_OSMP_RETURN_CODE ret = super.open(strName, nFlag, strContentID, features);
                
                new StringBuilder("Content opened for download: ").append(ret);
                
                return ret;
            } finally {
                openInProgress.set(false);
            }
        } finally {
            contextDelegate.unlock();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<DRMTechnology> setDRMTechnologyPreference(List<DRMTechnology> orderedDRMTechnologies) {
        ensureNotDestroyed();
        return contextDelegate.setDRMTechnologies(orderedDRMTechnologies);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setEntitlementOptions(EntitlementOptions newOptions) {
        ensureNotDestroyed();
        contextDelegate.setEntitlementOptions(newOptions);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotificationDelegate(NotificationDelegate notificationListener) {
        ensureNotDestroyed();
        contextDelegate.setNotificationDelegate(notificationListener);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE start() {
        ensureNotDestroyed();
        
        contextDelegate.lock();
        try {
            try {
                // A CustodianException from the delegate start propagates, and super.start is then
                // skipped; the player instead ignores that error and starts anyway.
                contextDelegate.start();
            } catch (CustodianException e) {
                new StringBuilder("Error starting DRM: ").append(e.getMessage());
                throw e;
            }
            
            VOOSMPType.VO_OSMP_RETURN_CODE ret = super.start();
            new StringBuilder("Content download started: ").append(ret);
            
            return ret;
        } finally {
            contextDelegate.unlock();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE stop() {
        ensureNotDestroyed();
        
        // Unlike start and close, this does not take the delegate lock and calls only the
        // superclass.
        VOOSMPType.VO_OSMP_RETURN_CODE ret = super.stop();
        new StringBuilder("Download stopped: ").append(ret);
        
        return ret;
    }
}
