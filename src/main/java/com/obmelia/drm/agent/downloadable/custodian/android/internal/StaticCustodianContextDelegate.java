/*
 * Drives the DRM agent's native code through a context managed by the CustodianContextDelegate
 * base class. The synchronous entitlement operations follow one order: clear the custodian
 * component, open a context, apply options or delegates, call a native method with contextPointer,
 * map its integer status through CustodianErrorMapper, and close the context in a finally block.
 * The async variants run the same work through the base class's submit and report to a callback.
 * Static helpers cover supported technologies, version text and a blocking device integrity check
 * with a timeout.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal;

import android.content.Context;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.DeviceIntegrityCheckAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.DeviceIntegrityCheckResult;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.InstallEntitlementAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.PayloadType;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.ProvisioningAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults.DefaultAES128EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults.DefaultPlayReadyEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults.DefaultWidevineEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.Assertions;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.DrmCapability;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.CustodianErrorMapper;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeEntitlementHandoffRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class StaticCustodianContextDelegate extends CustodianContextDelegate {

    public static String TAG = "StaticCustodianContextDelegate";
    
    public StaticCustodianContextDelegate(final Custodian.Initialization initialization) {
        super(initialization);    
    }
    
    /**
     * Writes the request URL and body into outRequest and returns a native status that
     * CustodianErrorMapper converts; the type is passed as PayloadType.ordinal(), so the native
     * side depends on the enum's declaration order.
     */
    public native int nGenerateEntitlementRequest(final long contextPointer, 
                                                  final int payloadTypeOrdinal, 
                                                  final byte[] payload,
                                                  final NativeEntitlementHandoffRequest outRequest);
    
    /**
     * Same status and ordinal conventions as nGenerateEntitlementRequest.
     */
    public native int nInstallEntitlementResponse(final long contextPointer, 
                                                  final int payloadTypeOrdinal, 
                                                  final byte[] payload);
    
    /**
     * Returns a status where SUCCESS means trusted and UNTRUSTED_TIME means not trusted;
     * isTimeTrusted treats any other status as an error.
     */
    public native int nIsTimeTrusted(final long contextPointer);
    
    /**
     * Takes no context pointer, so resetLicenseStore calls it without opening a context.
     */
    public native int nResetLicenseStore();

    /**
     * Builds a license request for the given init data: on a mapped SUCCESS it returns the URL and
     * body the native call wrote into the holder, otherwise it throws CustodianException with the
     * mapped error. The context opened here is closed whether it returns or throws.
     */
    public EntitlementRequest generateEntitlementRequest(final PayloadType type, 
                                                         final byte[] initData, 
                                                         final EntitlementOptions options) {
        Assertions.checkArgument(initData != null);
        Assertions.checkArgument(type != null);

        setCustodianComponent(null);

        openContext();

        try {

            if (options != null) {
                setEntitlementOptions(options); 
            }

            // Empty holder that the native call fills; its fields are read only after a SUCCESS
            // status.
            NativeEntitlementHandoffRequest request = new NativeEntitlementHandoffRequest();

            final int response = nGenerateEntitlementRequest(contextPointer, type.ordinal(), initData, request);
            final CustodianError error = CustodianErrorMapper.toCustodianError(response);

            if (error == CustodianError.SUCCESS) {
                return new EntitlementRequest(request.getURL(), request.getEntitlementRequestData());
            } else {
                throw new CustodianException("Error while generating entitlement", error);
            }
        } finally {
            close();
        }
    }
    
    /**
     * Installs a license response. Only PLAYREADY_WEB_INITIATOR is accepted, and any other type
     * throws NOT_IMPLEMENTED before a context is opened. drmTechnologies is narrowed to PlayReady,
     * after technologyFilter, just before openContext. A non-SUCCESS native status becomes
     * CustodianException, and the context is closed either way.
     */
    public void installEntitlementResponse(final byte[] entitlementResponse, 
                                           final PayloadType type, 
                                           final EntitlementOptions options,
                                           final EntitlementHandoffDelegate delegate) {

        Assertions.checkArgument(entitlementResponse != null);
        Assertions.checkArgument(type != null);

        setCustodianComponent(null);

        switch (type) {
            case PLAYREADY_WEB_INITIATOR:
                break;
            default:
                throw new CustodianException("Unhandled payload type: " + type, CustodianError.NOT_IMPLEMENTED);
        }
        
        drmTechnologies = DrmCapability.load(Arrays.asList(DRMTechnology.PLAYREADY), technologyFilter);
        
        openContext(); 

        try {
            // The delegate and options are registered on the newly opened context before the
            // native install runs.
            if (delegate != null) {
                addEntitlementHandoffDelegate(delegate); 
            }

            if (options != null) {
                setEntitlementOptions(options); 
            }

            final int response = nInstallEntitlementResponse(contextPointer, type.ordinal(), entitlementResponse);
            final CustodianError error = CustodianErrorMapper.toCustodianError(response);

            if (error != CustodianError.SUCCESS) {
                throw new CustodianException("Error while installing entitlement: " + error, error);
            }
        } finally {
            close();
        }
    }
    
    /**
     * Checks the arguments and payload type on the caller's thread, so bad input throws at once
     * rather than through the Future. Unlike the synchronous method, delegate must be non-null.
     * The submitted task turns a CustodianException into an error code in the result, returns that
     * result through the Future and posts it to callback on mainHandler.
     */
    public Future<InstallEntitlementAsyncCallback.InstallEntitlementAsyncResult> installEntitlementResponseAsync(final byte[] entitlementResponse, 
                                                                                                                 final PayloadType type, 
                                                                                                                 final EntitlementOptions options,
                                                                                                                 final EntitlementHandoffDelegate delegate, 
                                                                                                                 final InstallEntitlementAsyncCallback callback) {

        Assertions.checkArgument(delegate != null);
        Assertions.checkArgument(entitlementResponse != null);
        Assertions.checkArgument(type != null);
        
        setCustodianComponent(null);

        switch (type) {
            case PLAYREADY_WEB_INITIATOR:
                break;
            default:
                throw new CustodianException("Unhandled payload type: " + type, CustodianError.NOT_IMPLEMENTED);
        }
        
        drmTechnologies = DrmCapability.load(Arrays.asList(DRMTechnology.PLAYREADY), technologyFilter);
       
        openContext();
        return submit(new Callable<InstallEntitlementAsyncCallback.InstallEntitlementAsyncResult>() {
            @Override
            public InstallEntitlementAsyncCallback.InstallEntitlementAsyncResult call() {
                InstallEntitlementAsyncCallback.InstallEntitlementAsyncResult result = new InstallEntitlementAsyncCallback.InstallEntitlementAsyncResult();
                result.mCustodianError = CustodianError.GENERAL_DRM_ERROR;

                // Stays SUCCESS unless installEntitlementResponse throws CustodianException, whose
                // error is copied; other exceptions escape call(), reach the caller through the
                // Future, and the callback is not invoked.
                CustodianError error = CustodianError.SUCCESS;
                try {
                    installEntitlementResponse(entitlementResponse, type, options, delegate);
                } catch (CustodianException e) {
                    new StringBuilder("Error occurred during entitlement install: ").append(e.getMessage());
                    error = e.getCustodianError();
                }

                result.mCustodianError = error;

                if (callback != null) {
                    // The callback runs on mainHandler's thread, not the task's thread, and
                    // anything it throws is caught there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.installEntitlementCompleted(result);
                            } catch (Throwable t) {
                                new StringBuilder("Error occurred during entitlement install: ").append(t.getMessage());
                            }
                        }
                    });
                }
                return result;
            }
        });

    }
    
    /**
     * Asks the agent whether its clock is trusted. If contextPointer is 0 it opens a context and
     * closes it afterwards; an open context is reused and left open. A delegate holding the
     * default Widevine, PlayReady and AES-128 handoff delegates is set on the context before the
     * native query.
     */
    public boolean isTimeTrusted() {

        CustodianError error;

        boolean mustClose = false;
        if (contextPointer == 0) {
            openContext();
            mustClose = true;
        }

        final NativeEntitlementHandoffDelegate delegate = new NativeEntitlementHandoffDelegate(null);
        delegate.setWidevineEntitlementHandoffDelegate(new DefaultWidevineEntitlementHandoffDelegate());
        delegate.setPlayReadyEntitlementHandoffDelegate(new DefaultPlayReadyEntitlementHandoffDelegate());
        delegate.setAes128EntitlementHandoffDelegate(new DefaultAES128EntitlementHandoffDelegate());

        error = CustodianError.SUCCESS;

        try {
            nSetEntitlementHandoffDelegate(contextPointer, delegate);

            final int response = nIsTimeTrusted(contextPointer);

            error = CustodianErrorMapper.toCustodianError(response);
            
            new StringBuilder("Checking if time is trusted: ").append(error);

        } catch (Exception e) {
            // Every exception from the native calls, including CustodianException, is rewrapped as
            // GENERAL_DRM_ERROR with the cause kept; the finally block still closes a context this
            // call opened.
            throw new CustodianException("Unhandled exception: " + e.getMessage(), CustodianError.GENERAL_DRM_ERROR, e);
        } finally {
            if (mustClose) {
                close();
            }
        }

        boolean result;

        // A mapped SUCCESS gives true and UNTRUSTED_TIME gives false; any other status, such as
        // NOT_FOUND, throws with that error.
        if ((error == CustodianError.SUCCESS) || (error == CustodianError.UNTRUSTED_TIME)) {
            result = (error != CustodianError.UNTRUSTED_TIME);
        } else {
            throw new CustodianException("Error occurred while checking if time is trusted", error);
        }

        new StringBuilder("Time ").append(result ? "is" : "isn't").append(" trusted!");
        return result;
    }
    
    /**
     * Gets the RAD expiration date.
     */
    public static long getRadExpirationDate() {
        // Passes no context pointer and opens no context.
        return nGetRadExpirationDate();
    }
    
    public Future<ProvisioningAsyncCallback> ensureDeviceProvisioned(final ProvisioningAsyncCallback localProvisioningCallback) {
        throw new UnsupportedOperationException("Not implemented");
    }
    
    /**
     * Runs the integrity check through submit and returns its result through the Future. The
     * callback is invoked on the same thread as the check, not posted to mainHandler, and anything
     * it throws is swallowed, so the result is still returned.
     */
    public Future<DeviceIntegrityCheckResult> performDeviceIntegrityCheckAsync(final Context applicationContext, 
                                                                               final DeviceIntegrityCheckAsyncCallback callback) {
        return submit(new Callable<DeviceIntegrityCheckResult>() {
            @Override
            public DeviceIntegrityCheckResult call() {
                
                final DeviceIntegrityCheckResult result = CustodianContextDelegate.performDeviceIntegrityCheckInternal(applicationContext);

                if (callback != null) {
                    try {
                        callback.deviceIntegrityCheckComplete(result);
                    } catch (Throwable t) {
                        new StringBuilder("Error occurred during device integrity check callback: ").append(t.getMessage());
                    }
                }

                return result;
            }
        });
    }

    /**
     * Resets the license store.
     */
    public void resetLicenseStore() {
        try {
            // Needs no open context, since the native call takes no pointer.
            int response = nResetLicenseStore();

            CustodianError error = CustodianErrorMapper.toCustodianError(response);

            if (error != CustodianError.SUCCESS) {
                throw new CustodianException("Error while resetting license store: " + error, error);
            }

        } catch (final CustodianException e) {
            // Rethrown unchanged so its mapped error code survives; only other exceptions are
            // rewrapped as GENERAL_DRM_ERROR.
            throw e;
        } catch (Exception e) {
            throw new CustodianException("Unhandled exception: " + e.getMessage(), CustodianError.GENERAL_DRM_ERROR, e);
        }
    }
    
    /**
     * Loads the native library for the context, queries capabilities for every known technology
     * using an EnabledTechnologyFilter built from null, and returns the resulting map's keys in
     * its iteration order.
     */
    public static List<DRMTechnology> getSupportedDRMTechnologies(final Context applicationContext) {
        loadLibrary(applicationContext);

        final Map<DRMTechnology, DrmCapability> tempDRMTechnologies = DrmCapability.load(DRMTechnology.ALL_AVAILABLE_DRM_TECHNOLOGIES, new EnabledTechnologyFilter(null));
        final List<DRMTechnology> drmTechnologies = new ArrayList<DRMTechnology>(tempDRMTechnologies.keySet());

        return drmTechnologies;
    }

    public static String getVersionString() {
        CustodianErrorMapper.VersionInfo versionInfo = CustodianErrorMapper.getVersionInfo();
        // Produces 'version [build | platform]'; Locale.ROOT keeps the output independent of the
        // device locale.
        return String.format(Locale.ROOT, "%s [%s | %s]", versionInfo.version, versionInfo.build, versionInfo.platform);
    }

    /**
     * Blocks the caller for at most 30 seconds while the check runs on a newly created
     * single-thread executor. A timeout, an interruption or a failure inside the check becomes
     * CustodianException with GENERAL_DRM_ERROR and the original exception as cause.
     */
    public static DeviceIntegrityCheckResult performDeviceIntegrityCheck(final Context applicationContext) {

        try {

            final Future<DeviceIntegrityCheckResult> future = Executors.newSingleThreadExecutor().submit(new Callable<DeviceIntegrityCheckResult>() {
                @Override
                public DeviceIntegrityCheckResult call() {
                    DeviceIntegrityCheckResult result = CustodianContextDelegate.performDeviceIntegrityCheckInternal(applicationContext);
                    return result;
                }
            });

            DeviceIntegrityCheckResult result = future.get(30, TimeUnit.SECONDS);
            return result;
        } catch (Exception e) {
            new StringBuilder("Exception while waiting for integrity check result: ").append(e.getMessage());
            throw new CustodianException("Unhandled exception: " + e.getMessage(), CustodianError.GENERAL_DRM_ERROR, e);
        }
    }
}
