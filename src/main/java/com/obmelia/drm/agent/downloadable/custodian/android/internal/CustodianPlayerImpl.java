/*
 * Ties playback in the common player superclass to a CustodianContextDelegate. open, start, stop,
 * close and destroy take the delegate's lock around their delegate and superclass calls. open
 * names the DRM library, opens the delegate and installs an inline license manager. That manager
 * reports the delegate's context pointer and DRM type list, and persistent sessions are forced
 * only when the URL does not begin with "http". Views reach the delegate through configureView and
 * setView. Once destroy clears the delegate, checked methods throw CustodianException with
 * INVALID_STATE.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal;

import android.view.SurfaceView;
import android.view.View;

import com.obmelia.drm.agent.downloadable.custodian.android.ContentInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AcquireRightsAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.DeleteRightsAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.notifications.NotificationDelegate;
import com.visualon.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * CustodianPlayer overridden methods in addition to standard {@linkplain CustodianPlayer}
 * 
 */
public class CustodianPlayerImpl extends VOCommonPlayerImpl implements CustodianPlayer {
    
    /** Delegate for handling our context */
    public CustodianContextDelegate contextDelegate;
   
    /**
     * Constructor - stores the custodian for future use
     */
    public CustodianPlayerImpl(CustodianContextDelegate newContextDelegate) {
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

        // Each step runs even if an earlier one throws: first the delegate shutdown, then
        // super.close (whose code is returned), then the delegate close, and the unlock comes
        // last.
        contextDelegate.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE result;
            try {
                try {
                    if (contextDelegate != null){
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
            
            new StringBuilder("Player closed: ").append(result);
            
            return result;
        } finally {
            contextDelegate.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configureView(SurfaceView view) {
        //Null views are ignored
        if (view != null) {
            // The destroyed check sits inside the null test, so configureView(null) returns
            // without error even after destroy.
            ensureNotDestroyed();
            contextDelegate.configureView(view);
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
        // Synchronizing on the class object serialises destroy across all player instances. Once
        // the field is cleared, a second destroy skips the delegate and calls only super.destroy.
        synchronized (CustodianPlayerImpl.class) {
            if (contextDelegate != null){
                contextDelegate.lock();
                try {
                    try {
                        return super.destroy();
                    } finally {
                        // The delegate is destroyed even if super.destroy throws. The finally
                        // block below unlocks before clearing the field, so the unlock still has a
                        // delegate to call.
                        contextDelegate.destroy();
                    }
                } finally {
                    contextDelegate.unlock();
                    contextDelegate = null;
                }
            }
            // Reached only when contextDelegate is already null, for example after an earlier
            // destroy.
            return super.destroy();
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
    public VOOSMPType.VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG eFlag, VOOSMPType.VO_OSMP_SRC_FORMAT sourceFormat, VOOSMPOpenParam openParam) {
        ensureNotDestroyed();
        
        contextDelegate.lock();
        try {

            // The DRM library and its entry-point function are named to the superclass before the
            // delegate opens and before super.open receives the parameters.
            super.setDRMLibrary("voDRM_ObmeLia", "voGetObmeLiaDRMAPI");
            
            try {
                contextDelegate.open();
            } catch (CustodianException e) {
                new StringBuilder("Error opening DRM: ").append(e.getMessage());
                // A CustodianException from the delegate propagates unchanged; super.open is not
                // reached, and the finally block releases the lock.
                throw e;
            }
            
            // Any URL that does not start with "http" counts as local: a plain file path gives
            // true, while both "http" and "https" URLs give false. A null url throws a
            // NullPointerException here.
            boolean isLocalPlayback = !url.startsWith("http");
            
            // The anonymous manager reads the contextDelegate field each time it is called, rather
            // than a copy taken at open time.
            VOOSMPDrmLicenseManager vooLicenseManager = new VOOSMPDrmLicenseManager() {
                @Override
                public String getVenderID() {
                    return "VO_PARTNER_OBMELIA";
                }
                
                @SuppressWarnings("rawtypes")
                @Override
                public void addPreference(HashMap arg0) {
                    // Preferences are never pushed in through this method; the superclass obtains
                    // them only by pulling getPreference.
                    throw new IllegalStateException("Should not be called");
                }
                
                @Override
                public long getContext() {
                    // Returns the delegate's context pointer as a long, so the superclass is
                    // handed the delegate's context rather than one of its own.
                    return contextDelegate.getCustodianContextPointer();
                }
                
                @SuppressWarnings({ "rawtypes", "unchecked" })
                @Override
                public LinkedList getPreference() {
                    // Each call copies the array from setupDRMTypes into a new LinkedList, so
                    // changes to the returned list leave the delegate's array untouched.
                    LinkedList result = new LinkedList(Arrays.asList(contextDelegate.setupDRMTypes()));
                    return result;
                }
            };
            
            // Streamed sources get false here, whereas the downloader always passes true.
            contextDelegate.setForcePersistentSessions(isLocalPlayback);
            
            openParam.setDrmLicenseManager(vooLicenseManager);
            
            VOOSMPType.VO_OSMP_RETURN_CODE result = super.open(url, eFlag, sourceFormat, openParam);
            
            new StringBuilder("Player opened: ").append(result);
            
            return result;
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
    public void setNotificationDelegate(NotificationDelegate notificationDelegate) {
        ensureNotDestroyed();
        contextDelegate.setNotificationDelegate(notificationDelegate);
    }
    
    /**
     * Hands the view to the context delegate
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE setView(View view) {
        new StringBuilder("Setting view: ").append(view);
        
        ensureNotDestroyed();
        
        // No lock is taken here. The delegate receives this player together with the view, and its
        // return code is returned; the superclass setView is not called by this method.
        VOOSMPType.VO_OSMP_RETURN_CODE ret = contextDelegate.setView(this, view);
        new StringBuilder("View set: ").append(ret);
        
        return ret;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public VOOSMPType.VO_OSMP_RETURN_CODE start() {
        ensureNotDestroyed();
        
        // The lock covers both the delegate start and super.start, so neither can interleave with
        // open, close or destroy holding the same lock.
        contextDelegate.lock();
        try {
            try {
                contextDelegate.start();
            } catch (CustodianException e) {
                // DRM start errors are ignored; playback is started anyway
            }
    
            // super.start runs whether or not the delegate start succeeded, and its code is the
            // only result returned.
            VOOSMPType.VO_OSMP_RETURN_CODE result = super.start();
            new StringBuilder("Player started: ").append(result);
    
            return result;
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
        
        // Unlike the downloader's stop, the player's stop holds the delegate lock around the
        // superclass call.
        contextDelegate.lock();
        try {
            VOOSMPType.VO_OSMP_RETURN_CODE result = super.stop();
            new StringBuilder("Player stopped: ").append(result);
            
            return result;
        } finally {
            contextDelegate.unlock();
        }
    }
}
