/*
 * Manages MediaDrm sessions for content identified by keyset-ID byte arrays. A master session is
 * opened lazily, and opening it also starts an event thread and installs the listeners. Each
 * keyset then gets a child session, kept in the sessions map under a string key from
 * CustodianErrorMapper.toKey. acquireLicense first checks hasValidKeys, then tries to restore
 * stored keys through the LicenseCallback, and otherwise sends a key request through the
 * DrmRequestHandler and installs the response. Key-expiry events reach the handler thread, which
 * recreates the child session and acquires its license again unless a request is in progress on
 * it.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.session;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obmelia.drm.agent.downloadable.custodian.android.ContentInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.RightsStatus;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.CustodianErrorMapper;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.DrmCapability;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("PrivateMemberAccessBetweenOuterAndInnerClass")
public final class DrmSessionManager implements DRMSessionManager {
    public interface Callback {
    }

    /**
     * Only repackages the event: the event code becomes msg.what, and the session ID, extra and
     * data go into a map under fixed string keys, so SessionHandler does the work on its own
     * thread.
     */
    public final class DrmEventListener implements MediaDrm.OnEventListener {
        @Override
        public void onEvent(MediaDrm mediaDrm,
                            byte[] sessionId,
                            int event,
                            int extra,
                            byte[] data) {
            // The handler is assigned in ensureMasterSession before this listener is registered,
            // so it exists by the time any event arrives.
            Message msg = getHandler(DrmSessionManager.this).obtainMessage(event);

            HashMap<String, Object> responseData = new HashMap<String, Object>();
            responseData.put("SESSION-ID", sessionId);
            responseData.put("EXTRA", Integer.valueOf(extra));
            responseData.put("DATA", data);

            msg.obj = responseData;
            msg.sendToTarget();
        }
    }

    public final MediaDrm mediaDrm;
    public final UUID uuid;
    /**
     * May be null; whether it is set decides persistent and whether stored licenses can be found
     * for restoring.
     */
    public final LicenseCallback callback;
    /**
     * Supplies both provisioning responses (in openSession) and license responses (in
     * fetchKeyResponse).
     */
    public final DrmRequestHandler provisioner;

    /**
     * True exactly when a LicenseCallback was given; it selects offline rather than streaming key
     * requests in acquireLicense.
     */
    public boolean persistent;

    /**
     * Created once, together with the handler, in ensureMasterSession.
     */
    public HandlerThread thread;
    public SessionHandler handler;

    // Maps keys derived from the keyset IDs to their session entries
    public final Map<String, SessionEntry> sessions = new HashMap<String, SessionEntry>();
    /**
     * Gates expiry handling in SessionHandler; while false, expiry events are received and
     * dropped.
     */
    public boolean eventsEnabled = true;

    /**
     * Stays null until ensureMasterSession runs; that null check makes the master session, thread
     * and listeners be set up only once.
     */
    public byte[] masterSessionId;
    /**
     * Passed unchanged to getKeyRequest as the optional parameters and may be null.
     */
    public HashMap<String, String> optionalParameters;

    public final class SessionHandler extends Handler {
        public SessionHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            new StringBuilder("Message received: ").append(msg.what);

            // Only EVENT_KEY_EXPIRED is acted on; every other event code is consumed and ignored.
            switch(msg.what) {
                case MediaDrm.EVENT_KEY_EXPIRED:
                    HashMap<String, Object> responseData = (HashMap<String, Object>)msg.obj;

                    if(isEventsEnabled(DrmSessionManager.this)) {
                        // Runs on the HandlerThread, so the session recreation and the license
                        // request inside handleSessionEvent happen there and not on the MediaDrm
                        // callback thread.
                        handleSessionEvent(DrmSessionManager.this, (byte[])responseData.get("SESSION-ID"), (byte[])responseData.get("DATA"));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Pairs a keyset-ID array with the child session opened for it; inUse is true while a key or
     * release request is running on that session.
     */
    public static final class SessionEntry {
        public final byte[] allKeysetIds;
        public boolean inUse;
        public final byte[] sessionId;

        public SessionEntry(byte[] allKeysetIds, byte[] sessionId) {
            this.allKeysetIds = allKeysetIds;
            this.sessionId = sessionId;
        }

        // Static Property Accessors

        public static boolean isInUse(SessionEntry entry) {
            return entry.inUse;
        }

        public static byte[] getKeysetId(SessionEntry entry) {
            return entry.allKeysetIds;
        }

        /**
         * Returns the value just assigned.
         */
        public static boolean setInUse(SessionEntry entry, boolean inUse) {
            return entry.inUse = inUse;
        }

        public static byte[] getSessionId(SessionEntry entry) {
            return entry.sessionId;
        }
    }

    /**
     * Any failure while creating MediaDrm or setting its properties becomes a CustodianException
     * with NOT_IMPLEMENTED; an unsupported scheme gets its own message.
     */
    public DrmSessionManager(UUID scheme, LicenseCallback callback, DrmRequestHandler provisioner) {
        uuid = scheme;
        this.callback = callback;
        this.persistent = (callback != null);
        this.provisioner = provisioner;

        try {
            mediaDrm = new MediaDrm(uuid);

            mediaDrm.getPropertyString("securityLevel");

            mediaDrm.setPropertyString("sessionSharing", "enable");
        } catch (UnsupportedSchemeException e) {
            throw new CustodianException("Unsupported DRM scheme: " + uuid, CustodianError.NOT_IMPLEMENTED);
        } catch (Exception e) {
            throw new CustodianException("Unable to fully initialize MediaDRM: " + e.getMessage(),
                    CustodianError.NOT_IMPLEMENTED, e);
        }
    }

    /**
     * Loops at most twice. If the device is not provisioned and provisionOnDemand is true, it
     * fetches a provisioning response, installs it, clears the flag and retries. A second
     * NotProvisionedException then throws INVALID_STATE.
     */
    private byte[] openSession(boolean provisionOnDemand) {
        while (true) {
            try {
                byte[] sessionId = mediaDrm.openSession();
                new StringBuilder("Opened new session: ").append(CustodianErrorMapper.toHex(sessionId));

                return sessionId;
            } catch (NotProvisionedException e) {
                if (provisionOnDemand) {
                    MediaDrm.ProvisionRequest provisionRequest = mediaDrm.getProvisionRequest();

                    // With EntitlementDrmCallback as the handler, this is null whenever the
                    // transport does not report success.
                    byte[] provisionResponse = provisioner.getProvisionResponse(uuid, provisionRequest);

                    try {
                        mediaDrm.provideProvisionResponse(provisionResponse);
                    } catch (DeniedByServerException deniedException) {
                        throw new CustodianException("Provisioned denied by server", CustodianError.FEATURE_NOT_ALLOWED);
                    }

                    // Clearing the flag limits the retry to one provisioning round, so a device
                    // that stays unprovisioned cannot loop forever.
                    provisionOnDemand = false;
                } else {
                    // Provisioning is not allowed here or was already attempted - so just fail now
                    throw new CustodianException("DRM should not require provisioning: " + e.getMessage(),
                            CustodianError.INVALID_STATE, e);
                }
            } catch (ResourceBusyException e) {
                // A busy resource is not retried; it fails at once with INVALID_STATE.
                throw new CustodianException("Too many sessions opened: " + e.getMessage(),
                        CustodianError.INVALID_STATE);
            }
        }
    }

    /**
     * Always replaces the session. Any existing entry for the keyset is removed first, which
     * removes its keys and closes its session. Then the master session is made to exist and a
     * fresh child is opened with provisioning disabled, because provisioning only takes place
     * while opening the master.
     */
    private SessionEntry createSession(byte[] allKeysetIds) {
        new StringBuilder("Creating session entry for: ").append(CustodianErrorMapper.toHex(allKeysetIds));

        removeSession(allKeysetIds);

        ensureMasterSession();

        // Open a new child session
        byte[] sessionId = openSession(false);

        new StringBuilder("New child session opened: ").append(CustodianErrorMapper.toHex(sessionId));

        // Generate the key for the new session
        String key = CustodianErrorMapper.toKey(allKeysetIds);
        SessionEntry entry = new SessionEntry(allKeysetIds, sessionId);

        // byte[] compares by identity, so the toKey string lets equal keyset arrays from different
        // callers map to the same entry.
        sessions.put(key, entry);

        return entry;
    }

    /**
     * Looks up by the array's contents; with create false an unknown keyset gives null.
     */
    private SessionEntry getOrCreateSession(byte[] allKeysetIds, boolean create) {
        String key = CustodianErrorMapper.toKey(allKeysetIds);
        SessionEntry entry = sessions.get(key);

        if (entry == null && create) {
            entry = createSession(allKeysetIds);
        }

        return entry;
    }

    /**
     * Linear scan comparing session IDs by contents, returning the first match or null; the master
     * session is never in the map, so it never matches.
     */
    private SessionEntry findSessionEntry(byte[] sessionId) {
        for (SessionEntry entry : sessions.values()) {
            if (Arrays.equals(sessionId, SessionEntry.getSessionId(entry))) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Called on key expiry. For a child session not marked in use, it replaces the session and
     * runs acquireLicense for the same keyset; session IDs not in the map, including the master,
     * are ignored.
     */
    public static void handleSessionEvent(DrmSessionManager instance, byte[] sessionId, byte[] data) {
        if(sessionId != null) {
            CustodianErrorMapper.toHex(sessionId);
        }

        if(data != null) {
            CustodianErrorMapper.toHex(data);
        }

        // Find the session for the given session ID
        SessionEntry entry = instance.findSessionEntry(sessionId);
        // Skipping entries in use keeps an expiry that arrives during acquireLicense or
        // restoreSession from closing the session those methods are still working on.
        if (entry != null && !SessionEntry.isInUse(entry)) {
            // We only want to renew / restore the keys if this was a child session we opened ourselves
            for (SessionEntry e : instance.sessions.values()) {
                if (Arrays.equals(SessionEntry.getSessionId(e), sessionId)) {
                    if (instance.findSessionEntry(sessionId) != null) {
                        byte[] keysetId = SessionEntry.getKeysetId(entry);

                        // createSession closes the expired session and opens a new one, so
                        // acquireLicense then requests keys on the fresh session.
                        instance.createSession(keysetId);
                        instance.acquireLicense(keysetId);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Opens the master session with provisioning allowed, then starts the HandlerThread and
     * registers the listeners. The handler must exist before setOnEventListener, because
     * DrmEventListener posts to it.
     */
    private void ensureMasterSession() {
        if (masterSessionId == null) {
            // Open master session and register event handler
            masterSessionId = openSession(true);

            new StringBuilder("Master session created: ").append(CustodianErrorMapper.toHex(masterSessionId));

            // Set up callback event thread
            thread = new HandlerThread("INSIDE/NativeDRMSessionManager");
            thread.start();

            handler = new SessionHandler(thread.getLooper());

            mediaDrm.setOnEventListener(new DrmEventListener());

            // These listeners exist only from API 23; passing null as the handler makes MediaDrm
            // deliver their calls on the looper of the thread that registered them.
            if (CustodianErrorMapper.sdkVersion >= 23) {
                mediaDrm.setOnExpirationUpdateListener(new MediaDrm.OnExpirationUpdateListener() {
                    @Override
                    public void onExpirationUpdate(MediaDrm mediaDrm, byte[] sessionId, long expirationTime) {
                        CustodianErrorMapper.toHex(sessionId);
                    }
                }, null);

                mediaDrm.setOnKeyStatusChangeListener(new MediaDrm.OnKeyStatusChangeListener() {
                    @Override
                    public void onKeyStatusChange(MediaDrm mediaDrm, byte[] sessionId, List<MediaDrm.KeyStatus> keyInformation, boolean hasNewUsableKey) {
                        CustodianErrorMapper.toHex(sessionId);

                        for (MediaDrm.KeyStatus keyStatus : keyInformation) {
                            CustodianErrorMapper.toHex(keyStatus.getKeyId());
                            keyStatus.getStatusCode();
                        }
                    }
                }, null);
            }
        }
    }

    private void closeSession(byte[] sessionId) {
        new StringBuilder("Closing session: ").append(CustodianErrorMapper.toHex(sessionId));

        mediaDrm.closeSession(sessionId);
    }

    /**
     * The map entry is removed before its keys are removed and its session closed; an unknown
     * keyset leaves everything unchanged.
     */
    private void removeSession(byte[] allKeysetId) {
        String key = CustodianErrorMapper.toKey(allKeysetId);
        SessionEntry entry = sessions.remove(key);

        if (entry != null) {
            mediaDrm.removeKeys(SessionEntry.getSessionId(entry));

            closeSession(SessionEntry.getSessionId(entry));
        }
    }

    @Override
    public void deleteLicense(byte[] allKeysetIds) {
        // Only removes keys locally and closes the child session; the server release request is
        // sent only in restoreSession.
        removeSession(allKeysetIds);
    }

    @Override
    public void release() {
        // Closes every child session, then the master session, and empties the map.
        if (!sessions.isEmpty()) {
            for (Map.Entry<String, SessionEntry> e : sessions.entrySet()) {
                closeSession(SessionEntry.getSessionId(e.getValue()));
            }
        }

        sessions.clear();

        if (masterSessionId != null) {
            closeSession(masterSessionId);
        }
    }

    private byte[] fetchKeyResponse(MediaDrm.KeyRequest keyRequest) {
        return provisioner.getLicenseResponse(this.uuid, keyRequest);
    }

    @Override
    public byte[] getMasterSessionId() {
        ensureMasterSession();

        return masterSessionId;
    }

    private LicenseCallback.LicenseResponse findLicenseResponse(byte[] allKeysetIds) {
        // Stays null when no callback was given, so a non-persistent manager never restores stored
        // keys.
        LicenseCallback.LicenseResponse response = null;

        if (callback != null) {
            response = callback.findLicense(allKeysetIds);
        }

        return response;
    }

    @Override
    public void addKey(byte[] allKeysetIds) {
        new StringBuilder("Adding new key: ").append(CustodianErrorMapper.toHex(allKeysetIds));

        String key = CustodianErrorMapper.toKey(allKeysetIds);

        SessionEntry entry = sessions.get(key);
        if (entry == null) {
            createSession(allKeysetIds);
        }
    }

    @Override
    public boolean hasValidKeys(byte[] allKeysetIds) {
        Map<String, String> keyStatus = null;
        SessionEntry entry = getOrCreateSession(allKeysetIds, false);

        if (entry != null) {
            try {
                // Failures here are swallowed: keyStatus stays null and the restore path below is
                // taken.
                keyStatus = mediaDrm.queryKeyStatus(SessionEntry.getSessionId(entry));
            } catch (Exception e) {
                new StringBuilder("Exception occurred while querying key status: ").append(e.getMessage());
            }

            try {
                if (keyStatus == null || keyStatus.isEmpty()) {
                    // Attempt to restore stored keys
                    LicenseCallback.LicenseResponse restoreEntry = findLicenseResponse(allKeysetIds);
                    if (restoreEntry != null) {
                        mediaDrm.restoreKeys(SessionEntry.getSessionId(entry), restoreEntry.sessionId);
                        boolean valid = hasValidKeys(allKeysetIds);

                        if (!valid) {
                            // Create a new session
                            createSession(allKeysetIds);
                        }

                        // Actual query/parsing/processing/validation should be done after restoring the session
                        keyStatus = mediaDrm.queryKeyStatus(SessionEntry.getSessionId(entry));
                    }
                }

                // RightsParser returns false for a null status, so an unrestorable session counts
                // as invalid instead of throwing.
                return RightsParser.hasValidRights(uuid, keyStatus);
            } catch (Exception e) {
                new StringBuilder("Exception occurred while querying key status: ").append(e.getMessage());
            }
        }

        return false;
    }

    @Override
    public void acquireLicense(byte[] allKeysetIds) {
        if (!hasValidKeys(allKeysetIds)) {
            boolean performLicenseAcquire = true;
            SessionEntry entry = getOrCreateSession(allKeysetIds, true);

            // Check for restore scenario
            LicenseCallback.LicenseResponse restoreData = findLicenseResponse(allKeysetIds);
            if (restoreData != null) {
                // Restore keys
                new StringBuilder("  Session ID: ").append(CustodianErrorMapper.toHex(restoreData.sessionId));
                new StringBuilder("  Keyset ID:  ").append(CustodianErrorMapper.toHex(SessionEntry.getSessionId(entry)));

                // The stored response's sessionId bytes are what restoreKeys receives as the
                // keyset to restore.
                mediaDrm.restoreKeys(SessionEntry.getSessionId(entry), restoreData.sessionId);

                if (hasValidKeys(allKeysetIds)) {
                    performLicenseAcquire = false;
                } else {
                    // The session entry is going to be different, so we have to re-create the session and try again
                    restoreSession(allKeysetIds);

                    entry = createSession(allKeysetIds);
                }
            }

            if (performLicenseAcquire) {
                new StringBuilder("Initiating rights acquisition using ").append(persistent ? "persistent" : "non-persistent").append(" licenses");

                // By default the whole keyset-ID array is the init data for the key request.
                byte[] entitlementRequestData = allKeysetIds;

                // Example: a 300-byte array whose bytes 28 to 31 are 00 00 01 00 gives length 256.
                // That fits, since 256 is at most 300 - 32, so bytes 32 to 287 are sent. Any
                // length of 269 or more would throw.
                if (DrmCapability.isUuidUsable(uuid)) {
                    // Pass only the PSSH data: its big-endian length is stored at bytes 28-31
                    int base = 32; // Skip over frame header

                    int offset = base;
                    int wPsshBoxLength = base - 4;

                    // Arrays shorter than 32 bytes cannot hold the header and the length field
                    // read below.
                    if (entitlementRequestData == null || entitlementRequestData.length < base) {
                        throw new CustodianException("Entitlement data too short to contain PSSH data",
                                CustodianError.GENERAL_DRM_ERROR);
                    }

                    int length =
                            ((entitlementRequestData[wPsshBoxLength + 0] & 0xFF) << 24) +
                                    ((entitlementRequestData[wPsshBoxLength + 1] & 0xFF) << 16) +
                                    ((entitlementRequestData[wPsshBoxLength + 2] & 0xFF) << 8) +
                                    (entitlementRequestData[wPsshBoxLength + 3] & 0xFF);

                    // A length below zero means byte 28 had its top bit set, because shifting it
                    // left by 24 makes the int negative.
                    if (length < 0 || length > entitlementRequestData.length - offset) {
                        throw new CustodianException("Invalid PSSH data length: " + length,
                                CustodianError.GENERAL_DRM_ERROR);
                    }

                    // Override with just the PSSH data and not the whole entitlement data
                    entitlementRequestData = Arrays.copyOfRange(entitlementRequestData, offset, offset + length);
                }

                // Hand off to rights server to fulfill request
                MediaDrm.KeyRequest keyRequest = null;

                try {
                    // Make the key request
                    SessionEntry.setInUse(entry, true);

                    try {
                        // persistent chooses KEY_TYPE_OFFLINE over KEY_TYPE_STREAMING; the MIME
                        // type is fixed to video/mp4.
                        keyRequest = mediaDrm.getKeyRequest(SessionEntry.getSessionId(entry), entitlementRequestData, "video/mp4", persistent ? MediaDrm.KEY_TYPE_OFFLINE : MediaDrm.KEY_TYPE_STREAMING, optionalParameters);
                        byte[] keyResponse = fetchKeyResponse(keyRequest);

                        // For offline keys MediaDrm returns the ID of the stored keyset; streaming
                        // responses give an empty or null array, so the callback fires only when
                        // keys were stored.
                        keyResponse = mediaDrm.provideKeyResponse(SessionEntry.getSessionId(entry), keyResponse);

                        if (keyResponse != null && keyResponse.length > 0 && callback != null) {
                            callback.onLicenseAcquired(allKeysetIds, keyResponse);
                        }
                    } catch (DeniedByServerException e) {
                        new StringBuilder("Server denied our license request: ").append(e.getMessage());

                        throw new CustodianException("Server denied our license request: " + e.getMessage(),
                                CustodianError.GENERAL_DRM_ERROR, e);
                    } catch (IllegalStateException e) {
                        throw new CustodianException("Unable to install license response: " + e.getMessage(),
                                CustodianError.GENERAL_DRM_ERROR, e);
                    } finally {
                        // Clears the mark even when the request or response fails, so later expiry
                        // events are handled again.
                        SessionEntry.setInUse(entry, false);
                    }
                } catch (CustodianException e) {
                    throw e;
                } catch (Exception e) {
                    new StringBuilder("Error while providing key response: ").append(e.getMessage());

                    throw new CustodianException("Error while providing key response: " + e.getMessage(),
                            CustodianError.GENERAL_DRM_ERROR, e);
                }
            }
        }
    }

    @Override
    public void restoreSession(byte[] allKeysetIds) {
        SessionEntry entry = getOrCreateSession(allKeysetIds, false);
        if (entry != null) {
            removeSession(SessionEntry.getKeysetId(entry));
        }

        LicenseCallback.LicenseResponse restoreData = findLicenseResponse(allKeysetIds);
        if (restoreData != null) {
            try {
                // Restore one of the keysets
                entry = createSession(allKeysetIds);
                mediaDrm.restoreKeys(SessionEntry.getSessionId(entry), restoreData.sessionId);

                SessionEntry.setInUse(entry, true);

                try {
                    // With KEY_TYPE_RELEASE the first argument names the stored keyset to release,
                    // so the stored sessionId bytes are passed here instead of the new session's
                    // ID.
                    MediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(restoreData.sessionId, null, "video/mp4", MediaDrm.KEY_TYPE_RELEASE, null);

                    byte[] keyResponse = fetchKeyResponse(keyRequest);

                    mediaDrm.provideKeyResponse(restoreData.sessionId, keyResponse);

                    if (callback != null) {
                        // Runs only after the release response was accepted; a denied or
                        // unprovisioned request skips it.
                        callback.onKeysRestored(restoreData.sessionId);
                    }
                } catch (DeniedByServerException e) {
                    // These two particular exceptions are ignored
                } catch (NotProvisionedException e) {
                } finally {
                    SessionEntry.setInUse(entry, false);
                }
            } finally {
                // Always re-create the session on exit
                createSession(allKeysetIds);
            }
        }
    }

    @Override
    public ContentInfo queryRights(byte[] allKeysetIds) {
        ContentInfo result = new ContentInfo();
        result.mRightsStatus = RightsStatus.NO_RIGHTS;

        SessionEntry entry = getOrCreateSession(allKeysetIds, false);
        if (entry != null) {
            Map<String, String> keyStatus = null;

            try {
                keyStatus = mediaDrm.queryKeyStatus(SessionEntry.getSessionId(entry));
            } catch (Exception e) {
                new StringBuilder("Exception occurred while querying key status: ").append(e.getMessage());
            }

            try {
                if (keyStatus == null || keyStatus.isEmpty()) {
                    // Attempt to restore stored keys
                    LicenseCallback.LicenseResponse restoreEntry = findLicenseResponse(allKeysetIds);
                    if (restoreEntry != null) {
                        mediaDrm.restoreKeys(SessionEntry.getSessionId(entry), restoreEntry.sessionId);

                        boolean valid = hasValidKeys(allKeysetIds);
                        if (!valid) {
                            // Create a new session
                            createSession(allKeysetIds);
                        }

                        // Actual query/parsing/processing/validation should be done after restoring the session
                        keyStatus = mediaDrm.queryKeyStatus(SessionEntry.getSessionId(entry));
                    }
                }

                // parseRights resets every field it sets before parsing, so nothing from the
                // default ContentInfo leaks through.
                RightsParser.parseRights(uuid, keyStatus, result);
            } catch (Exception e) {
                new StringBuilder("Exception occurred while querying key status: ").append(e.getMessage());
            }
        }

        return result;
    }

    /**
     * Static accessors used by the inner listener and handler classes.
     */
    public static boolean isEventsEnabled(DrmSessionManager instance) {
        return instance.eventsEnabled;
    }

    public static SessionHandler getHandler(DrmSessionManager instance) {
        return instance.handler;
    }
}
