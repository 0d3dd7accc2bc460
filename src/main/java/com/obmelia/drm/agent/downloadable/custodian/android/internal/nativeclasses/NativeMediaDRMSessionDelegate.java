/*
 * Routes rights operations for a key to one of two per-technology session managers,
 * PLAYREADY_NATIVE or WIDEVINE_NATIVE, and reports each outcome as an int CustodianError code
 * rather than throwing. Each public operation first checks isSupported against the capability map
 * given to the constructor. It then calls getOrCreateDRMSessionManager, which builds a manager on
 * first use and caches it in a field that all later calls share. The setters can place managers in
 * those fields ahead of time, and setUsePersistentSessions only matters if it is called before the
 * first Widevine operation creates its manager. release frees whichever managers exist.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obmelia.drm.agent.downloadable.custodian.android.ContentInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.RightsStatus;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.session.DRMSessionManager;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.session.DrmRequestHandler;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.session.LicenceDatabase;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.session.DrmSessionManager;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.Assertions;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.DrmCapability;

import java.util.Map;

@SuppressWarnings("unused")
public class NativeMediaDRMSessionDelegate {

    public static final String TAG = "NativeMediaDRMSessionDelegate";

    /**
     * Cached managers, null until created on first use or injected through the setters; release()
     * calls release on them but leaves the fields set.
     */
    public DRMSessionManager _playReadtDRMSessionManager;
    public DRMSessionManager _widevineDRMSessionManager;
    /**
     * Read only when the Widevine manager is first created: true gives it a LicenceDatabase built
     * from the application context, false gives it none.
     */
    public boolean _usePersistentSessions;

    public final DrmRequestHandler _drmCallback;
    public final Looper _looper;
    public final DrmSessionManager.Callback _eventListener;
    public final Handler _eventHandler;
    /**
     * Only technologies present as keys in this map pass isSupported; the DrmCapability values are
     * not read in this class.
     */
    public final Map<DRMTechnology, DrmCapability> _drmCapabilities;
    public final EntitlementOptions _entitlementOptions;
    public final Context _applicationContext;

    public NativeMediaDRMSessionDelegate(final DrmSessionManager.Callback eventListener, final Handler eventHandler, final Looper looper, final DrmRequestHandler drmRequestHandler,
                                  final Map<DRMTechnology, DrmCapability> drmCapabilities, final EntitlementOptions entitlementOptions, final Context applicationContext) {
        _eventListener = eventListener;
        _eventHandler = eventHandler;
        _looper = looper;
        _drmCallback = drmRequestHandler;
        _drmCapabilities = drmCapabilities;
        _entitlementOptions = entitlementOptions;
        _applicationContext = applicationContext;
    }

    @SuppressWarnings("UnusedDeclaration")
    public int acquireRightsForKey(NativeMediaDRMKey key, NativeMediaDRMAcquireRightsResponse response) {
        if (!isSupported(key.getDRMTechnology())) {
            return CustodianError.INVALID_STATE.getErrorCode();
        }

        try {
            DRMSessionManager manager = getOrCreateDRMSessionManager(key.getDRMTechnology());
            manager.addKey(key.getKeyMaterial());

            if (manager.hasValidKeys(key.getKeyMaterial())) {
                return CustodianError.SUCCESS.getErrorCode();
            }

            // Success here means only that acquireLicense returned without throwing; nothing else
            // about its outcome is checked.
            manager.acquireLicense(key.getKeyMaterial());
        } catch (Exception ex) {
            return CustodianError.NO_RIGHTS.getErrorCode();
        }

        return CustodianError.SUCCESS.getErrorCode();
    }

    @SuppressWarnings("UnusedDeclaration")
    public int deleteRightsForKey(NativeMediaDRMKey key) {
        CustodianError error = CustodianError.SUCCESS;
        if (isSupported(key.getDRMTechnology())) {
            try {
                DRMSessionManager manager = getOrCreateDRMSessionManager(key.getDRMTechnology());
                try {
                    manager.deleteLicense(key.getKeyMaterial());
                } catch (CustodianException exception) {
                    error = exception.getCustodianError();
                }
            } catch (Exception ex) {
                error = CustodianError.GENERAL_DRM_ERROR;
            }
        } else {
            error = CustodianError.INVALID_STATE;
        }

        return error.getErrorCode();
    }

    @SuppressWarnings("UnusedDeclaration")
    public int getContentInfo(NativeMediaDRMKey key, NativeContentInfo response) {
        CustodianError result = CustodianError.NO_RIGHTS;
        // Preset so that any non-VALID outcome, including an unsupported technology, leaves the
        // response at NO_RIGHTS with _rightsEndTime untouched.
        response._rightsStatus = RightsStatus.NO_RIGHTS.ordinal();

        if (isSupported(key.getDRMTechnology())) {
            DRMSessionManager manager = getOrCreateDRMSessionManager(key.getDRMTechnology());
            manager.addKey(key.getKeyMaterial());

            ContentInfo contentInfo = manager.queryRights(key.getKeyMaterial());

            if (contentInfo.mRightsStatus == RightsStatus.VALID) {
                result = CustodianError.SUCCESS;
                response._rightsStatus = RightsStatus.VALID.ordinal();
                // A missing end time is written as 0; otherwise the value of getTime() on it is
                // stored.
                response._rightsEndTime = contentInfo.mRightsEndTime == null ? 0 : contentInfo.mRightsEndTime.getTime();
            }
        } else {
            result = CustodianError.INVALID_STATE;
        }

        return result.getErrorCode();
    }

    public void release() {
        if (_playReadtDRMSessionManager != null) {
            _playReadtDRMSessionManager.release();
        }

        if (_widevineDRMSessionManager != null) {
            _widevineDRMSessionManager.release();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public int retrieveMediaDRMSession(NativeMediaDRMRetrieveSessionRequest request, NativeMediaDRMRetrieveSessionResponse response) {
        if (!isSupported(request.getDRMTechnology())) {
            return CustodianError.INVALID_STATE.getErrorCode();
        }

        CustodianError error;
        try {
            DRMSessionManager manager = getOrCreateDRMSessionManager(request.getDRMTechnology());
            byte[] session = manager.getMasterSessionId();
            response._mediaDRMSessionId = session;
            error = CustodianError.SUCCESS;
        } catch (Exception ex) {
            error = CustodianError.GENERAL_DRM_ERROR;
        }

        return error.getErrorCode();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setPlayReadtDRMSessionManager(DRMSessionManager playReadtDRMSessionManager) {
        this._playReadtDRMSessionManager = playReadtDRMSessionManager;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setUsePersistentSessions(boolean usePersistentSessions) {
        this._usePersistentSessions = usePersistentSessions;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setWidevineDRMSessionManager(DRMSessionManager widevineDRMSessionManager) {
        this._widevineDRMSessionManager = widevineDRMSessionManager;
    }

    private DRMSessionManager getOrCreateDRMSessionManager(DRMTechnology drmTechnology) {
        // Dispatches on technology and constructs the manager lazily, so each technology keeps one
        // manager for the delegate's lifetime unless a setter replaces it. A PLAYREADY_NATIVE
        // manager gets no licence store, and a WIDEVINE_NATIVE one gets a LicenceDatabase only
        // when _usePersistentSessions is true at that moment. Any other technology throws
        // CustodianException with INVALID_ARGUMENT, which callers avoid by checking isSupported
        // first.
        DRMSessionManager sessionManager;

        switch (drmTechnology) {
            case PLAYREADY_NATIVE:
                if (_playReadtDRMSessionManager == null) {
                    _playReadtDRMSessionManager = new DrmSessionManager(DrmCapability.playReadyUuid, null, _drmCallback);
                }
                sessionManager = _playReadtDRMSessionManager;
                break;
            case WIDEVINE_NATIVE:
                if (_widevineDRMSessionManager == null) {
                    _widevineDRMSessionManager = new DrmSessionManager(DrmCapability.widevineUuid,
                            _usePersistentSessions ? new LicenceDatabase(_applicationContext) : null, _drmCallback);
                }
                sessionManager = _widevineDRMSessionManager;
                break;
            default:
                throw new CustodianException("Unsupported DRM technology: " + drmTechnology, CustodianError.INVALID_ARGUMENT);
        }

        Assertions.checkState(sessionManager != null);

        return sessionManager;
    }

    private boolean isSupported(DRMTechnology drmTechnology) {
        // Both conditions are needed: a technology that is in the map but is not one of the two
        // native cases is still unsupported. A null technology makes the switch throw
        // NullPointerException.
        switch (drmTechnology) {
            case PLAYREADY_NATIVE:
            case WIDEVINE_NATIVE:
                return _drmCapabilities.containsKey(drmTechnology);
        }
        return false;
    }

    public void setEntitlementOptions(EntitlementOptions options) {
        // Do nothing...
    }

    public void ensureProvisioning(DRMTechnology drmTechnology) {
        // Do nothing...
    }
}
