/*
 * Holds one user's session state: the access token, configuration, PVR service type and the
 * advanced TV, block TV and live TV flags. saveSession writes these to the "gvpsession" shared
 * preferences, and restoreSession rebuilds a session from them only when a stored token exists and
 * has not expired. Trusted-device register, modify and remove requests, token renewal, key-value
 * fetching and user-service fetching go through GvpSessionManager. Inner listener classes read the
 * session through a WeakReference and report to a SessionListener. processServices turns a fetched
 * service list into the flags and then saves them, so the stored copy follows each refresh.
 */
package app.aura.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.model.UserService;
import com.melvero.mca.gvpclient.model.UserTimestamps;
import com.melvero.mca.gvpclient.model.config.KeyValues;
import com.melvero.mca.gvpclient.model.type.ServiceTypeName;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.authentication.RenewRequest;
import com.melvero.mca.gvpclient.request.uniapi.registration.ModifyTrustedDeviceRequest;
import com.melvero.mca.gvpclient.request.uniapi.registration.RegisterTrustedDeviceRequest;
import com.melvero.mca.gvpclient.request.uniapi.registration.RemoveTrustedDeviceRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserServicesRequest;

import app.gvp.error.GvpError;
import com.tid.enjoy.R;
import app.push.PushPreferences;
import app.state.SyncListener;
import app.gvp.util.ImageUrlBuilder;
import app.gvp.util.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Class of the Session.
 */
public class GvpSession
{
    /**
     * Returned by getTag; nothing else in this class reads it.
     */
    public static final String TAG = "e";

    /**
     * Default listener for session events; it is null when the two-argument constructor is used.
     * updateTrustedDevice(boolean) passes it on, and KeyValuesListener, the RegisterDeviceListener
     * error path and fetchKeyValues without a token call it directly.
     */
    public SessionListener sessionListener;

    /**
     * Starts as an empty AccessToken from the constructor and is replaced through setAccessToken,
     * which ignores null, so it stays non-null unless the public field is assigned directly.
     */
    public AccessToken accessToken;

    public GvpConfiguration gvpConfiguration;

    public Context context;

    /**
     * UNKNOWN until setPvrServiceType runs; the isNPvrService, isCPvrService and isPvrService
     * checks compare against it, and saveSession stores its string value under pvr_type.
     */
    public ServiceTypeName pvrServiceType = ServiceTypeName.UNKNOWN;

    /**
     * Held in memory only: saveSession does not write the id or the filter, while the stored
     * user_channel_map_id is handled separately by the static readUserChannelMapId and
     * saveUserChannelMapId.
     */
    public long userChannelMapId = 0;

    public String userChannelMapFilter = "";

    /**
     * Sent with the register and modify trusted-device requests; replaced through
     * setNotificationToken.
     */
    public String notificationToken = "";

    public boolean advancedTVAgreementAccepted = false;

    public boolean advancedTVEnabled = false;

    /**
     * Defaults to -1, the same fallback restoreSession uses when advancedtv_id is absent;
     * processServices sets it from the advanced TV service entry.
     */
    public long advancedTVId = -1;

    public boolean blockTVEnabled = false;

    public boolean liveTVEnabled = false;

    /**
     * User timestamp of last sync.
     */
    public long userTimestamp = 0;

    /**
     * Callback to execute when services have been processed.
     */
    public interface ServicesCallback
    {
        /**
         * Called when the services refresh fails.
         */
        void onError(GvpError error);

        /**
         * Called when the services have been fetch.
         */
        void onSuccess();
    }

    /**
     * Leaves sessionListener null; code that relies on listener callbacks needs setSessionListener
     * before such calls.
     */
    public GvpSession(Context context, GvpConfiguration gvpConfiguration)
    {
        this(context, gvpConfiguration, null);
    }

    public GvpSession(Context context, GvpConfiguration gvpConfiguration, SessionListener sessionListener)
    {
        this.context = context;
        this.gvpConfiguration = gvpConfiguration;
        this.sessionListener = sessionListener;

        accessToken = new AccessToken();
        // The push registration id is read once, at construction; later changes reach the session
        // only through setNotificationToken.
        notificationToken = PushPreferences.getRegistrationId(context);
    }

    public void setPvrServiceType(String pvrService)
    {
        // Turning the string into an enum is left to ServiceTypeName.fromString; restoreSession
        // feeds the stored pvr_type value back through here.
        this.pvrServiceType = ServiceTypeName.fromString(pvrService);
    }

    public void setSessionListener(SessionListener sessionListener)
    {
        this.sessionListener = sessionListener;
    }

    public AccessToken getAccessToken()
    {
        return accessToken;
    }

    public GvpConfiguration getGvpConfiguration()
    {
        return gvpConfiguration;
    }

    public long getUserChannelMapId()
    {
        return userChannelMapId;
    }

    public String getUserChannelMapFilter()
    {
        return userChannelMapFilter;
    }

    /**
     * Replaces both channel-map values in memory; nothing is written to preferences here.
     */
    @VisibleForTesting
    public void setUserChannelMapInfo(long userChannelMapId, String filter)
    {
        String logMessage = "[setUserChannelMapInfo]: userChannelMapId-" + userChannelMapId + "   channelMapFilter-" + filter;
        this.userChannelMapId = userChannelMapId;
        this.userChannelMapFilter = filter;
    }

    public boolean isAdvancedTVAgreementAccepted()
    {
        return advancedTVAgreementAccepted;
    }

    public void setAdvancedTVAgreementAccepted(boolean advancedTVAgreementAccepted)
    {
        this.advancedTVAgreementAccepted = advancedTVAgreementAccepted;
    }

    public boolean isAdvancedTVEnabled()
    {
        return advancedTVEnabled;
    }

    public final void setAdvancedTVEnabled(boolean advancedTVEnabled)
    {
        this.advancedTVEnabled = advancedTVEnabled;
    }

    public long getAdvancedTVId()
    {
        return advancedTVId;
    }

    public final void setAdvancedTVId(long advancedTVApsId)
    {
        this.advancedTVId = advancedTVApsId;
    }

    public boolean isBlockTVEnabled()
    {
        return blockTVEnabled;
    }

    public final void setBlockTVEnabledFlag(boolean blockTVEnabled)
    {
        this.blockTVEnabled = blockTVEnabled;
    }

    public boolean isLiveTVEnabled() {
        return liveTVEnabled;
    }

    public final void setLiveTVEnabledFlag(boolean liveTVEnabled)
    {
        this.liveTVEnabled = liveTVEnabled;
    }

    public boolean isNPvrService()
    {
        return pvrServiceType.equals(ServiceTypeName.N_PVR);
    }

    public boolean isCPvrService()
    {
        return pvrServiceType.equals(ServiceTypeName.C_PVR);
    }

    /**
     * True for either PVR kind; UNKNOWN and any other type give false.
     */
    public boolean isPvrService()
    {
        return isNPvrService() || isCPvrService();
    }

    /**
     * Store session if necessary.
     */
    public void saveSession()
    {
        String logMessage = "[saveSession] " + this + " " + pvrServiceType.value();
        // Nothing is written when accessToken or context is null. gvpConfiguration must be
        // non-null, because its toString is stored under config.
        if (accessToken != null && context != null)
        {
            // Same gvpsession file that restoreSession, removeSession and the static channel-map
            // helpers use.
            SharedPreferences settings = context.getSharedPreferences("gvpsession", 0);
            SharedPreferences.Editor editor = settings.edit();
            // The config string is written here, but restoreSession takes its configuration from
            // its caller instead of reading this key.
            editor.putString("config", gvpConfiguration.toString());
            editor.putString("token", accessToken.token);
            editor.putLong("expiration", accessToken.expiration);
            editor.putString("pvr_type", pvrServiceType.value());
            editor.putBoolean("advancedtv_agreement", advancedTVAgreementAccepted);
            editor.putBoolean("advancedtv_enabled", isAdvancedTVEnabled());
            editor.putBoolean("blockTVOD_enabled", isBlockTVEnabled());
            editor.putBoolean("livetv_enabled", isLiveTVEnabled());
            editor.putLong("advancedtv_id", advancedTVId);
            // apply writes to disk asynchronously, unlike the commit in removeSession.
            editor.apply();
        }
    }

    /**
     * Restore session if any.
     */
    public static GvpSession restoreSession(Context context,
            GvpConfiguration restoredConfiguration,
            SessionListener listener)
    {
        GvpSession restoredSession = null;
        SharedPreferences settings = context.getSharedPreferences("gvpsession", 0);
        if (settings != null)
        {
            // Restore session token info from storage, return null if it has expired
            String storedToken = settings.getString("token", null);
            // An expiration of 0 is treated as no stored token and rejected by the check below.
            long storedExpiration = settings.getLong("expiration", 0);
            String storedPvrService = settings.getString("pvr_type",
                    ServiceTypeName.UNKNOWN.value());
            boolean storedAdvancedTvAgreement = settings.getBoolean("advancedtv_agreement", false);
            boolean storedAdvancedTvEnabled = settings.getBoolean("advancedtv_enabled", false);
            long storedAdvancedTvId;
            // The id is read as a long first; if the key holds an int, getLong throws
            // ClassCastException and the fallback reads it as an int and widens it, so both stored
            // forms load.
            try
            {
                storedAdvancedTvId = settings.getLong("advancedtv_id", -1);
            }
            catch (ClassCastException ex)
            {
                storedAdvancedTvId = settings.getInt("advancedtv_id", -1);
            }
            boolean storedBlockTvEnabled = settings.getBoolean("blockTVOD_enabled", false);
            boolean storedLiveTvEnabled = settings.getBoolean("livetv_enabled", false);
            settings.getString("user_channel_map_filter", "");

            // Both a token and a non-zero expiration are needed; otherwise the method returns
            // null.
            if (storedToken != null && storedExpiration != 0)
            {
                AccessToken restoredToken = new AccessToken();
                restoredToken.token = storedToken;
                restoredToken.expiration = storedExpiration;

                // Expiry is decided by AccessToken.isExpired; an expired token leaves
                // restoredSession null, so the caller gets null.
                if (!restoredToken.isExpired())
                {
                    // userTimestamp and the channel-map fields keep their defaults in a restored
                    // session; only the values written by saveSession come back.
                    restoredSession = new GvpSession(context, restoredConfiguration, listener);
                    restoredSession.setAccessToken(restoredToken);
                    restoredSession.setPvrServiceType(storedPvrService);
                    restoredSession.setAdvancedTVEnabled(storedAdvancedTvEnabled);
                    restoredSession.setAdvancedTVAgreementAccepted(storedAdvancedTvAgreement);
                    restoredSession.setAdvancedTVId(storedAdvancedTvId);
                    restoredSession.setBlockTVEnabledFlag(storedBlockTvEnabled);
                    restoredSession.setLiveTVEnabledFlag(storedLiveTvEnabled);
                }
            }
        }

        return restoredSession;
    }

    /**
     * Clears stored session information.
     */
    public final void removeSession()
    {
        String logMessage = "[removeSession] " + this;
        // Clear session and push preferences
        SharedPreferences settings = context.getSharedPreferences("gvpsession", 0);
        SharedPreferences.Editor editor = settings.edit();
        // clear removes every key in gvpsession, including user_channel_map_id from
        // saveUserChannelMapId; commit writes synchronously before push preferences are cleared.
        editor.clear().commit();
        PushPreferences.clearPreferences(context);
        // With userTimestamp back at 0, the next fetchUserServices sends 0 to the sync.
        userTimestamp = 0;
    }

    /**
     * Static, so it reads through ServiceLocator's context rather than a session's context; it
     * returns 0 when no id is stored. As in restoreSession, the int fallback loads a value stored
     * as an int.
     */
    public static long readUserChannelMapId()
    {
        SharedPreferences topsPreferences = ServiceLocator.getContext().getSharedPreferences("gvpsession", 0);

        long user_channel_map_id;
        try
        {
            user_channel_map_id = topsPreferences.getLong("user_channel_map_id", 0);
        }
        catch (ClassCastException ex)
        {
            user_channel_map_id = topsPreferences.getInt("user_channel_map_id", 0);
        }

        return user_channel_map_id;
    }

    /**
     * Writes only the preference and leaves every session's userChannelMapId field as it was.
     */
    public static void saveUserChannelMapId(final long userChannelMapId)
    {
        SharedPreferences topsPreferences = ServiceLocator.getContext().getSharedPreferences("gvpsession", 0);
        SharedPreferences.Editor editor = topsPreferences.edit();

        editor.putLong("user_channel_map_id", userChannelMapId);
        editor.apply();
    }

    /**
     * Set the access token if it is not null.
     */
    public void setAccessToken(AccessToken accessToken)
    {
        if (accessToken != null)
        {
            this.accessToken = accessToken;
        }
    }

    /**
     * Set the notification token.
     */
    public void setNotificationToken(String notificationToken)
    {
        if (notificationToken != null)
        {
            this.notificationToken = notificationToken;
            // A non-null token triggers a modify request with renew true and no listener, so a
            // success only saves the session and a failure reaches no listener.
            updateTrustedDevice(true, null);
        }
    }

    /**
     * Register trusted device with keyvalues request
     */
    public void registerDevice()
    {
        // Outcomes go to RegisterDeviceListener, which saves and fetches key values on success or
        // falls back to a modify request on an already-registered error.
        registerTrustedDevice(getGvpConfiguration().getDeviceId(),
                getGvpConfiguration().getDisplayName(),
                this.notificationToken);
    }

    /**
     * Updates the token expiration and notification token in the Trusted device.
     */
    public void updateTrustedDevice(final boolean renew)
    {
        // Uses the session's default listener, which can be null.
        updateTrustedDevice(renew, this.sessionListener);
    }

    public void updateTrustedDevice(final boolean renew, final SessionListener sessionListener)
    {
        // deviceName takes the configuration's device id, the same value registerDevice sends as
        // deviceId.
        final String deviceName = getGvpConfiguration().getDeviceId();
        final String displayName = getGvpConfiguration().getDisplayName();

        sendModifyTrustedDevice(deviceName, displayName, notificationToken, renew, sessionListener);
    }

    public final void sendModifyTrustedDevice(final String deviceName,
                                              final String displayName,
                                              final String notificationToken,
                                              final boolean renew,
                                              final SessionListener sessionListener)
    {
        // The renew flag goes both into the request and into the listener, where it decides how a
        // success is handled.
        ModifyTrustedDeviceRequest modifyRequest = new ModifyTrustedDeviceRequest(
                this,
                getGvpConfiguration().getDeviceTypeString(),
                deviceName,
                displayName,
                notificationToken,
                renew);

        // Set the device listener to be used on success and failure.
        GVPRequestListener<Boolean> deviceListener = new ModifyDeviceListener(this, renew, sessionListener);
        // Execute the request.
        GvpSessionManager.executeSpiceRequest(modifyRequest, deviceListener);
    }

    /**
     * Reads the session through a WeakReference and checks it for null before each use.
     */
    public final class ModifyDeviceListener extends GVPRequestListener<Boolean>
    {
        public boolean renewFlag = false;

        public final WeakReference<GvpSession> sessionRef;

        public SessionListener listener;

        public ModifyDeviceListener(GvpSession session, final boolean renew, final SessionListener listener)
        {
            sessionRef = new WeakReference<GvpSession>(session);

            renewFlag = renew;
            this.listener = listener;
        }

        @Override
        public void onGvpRequestSuccess(final Boolean deviceRemovedFlag)
        {
            // With renew set, a success saves the session and reports it ready, whatever boolean
            // the server returned.
            if (renewFlag)
            {
                if (sessionRef.get() != null)
                {
                    sessionRef.get().saveSession();

                    if (listener != null)
                    {
                        listener.onSessionReady(sessionRef.get());
                    }
                }
            }
            else if (deviceRemovedFlag)
            {
                // Without renew, a true result clears the stored session and reports
                // onSessionReady(null); the listener is called even when the session reference is
                // empty.
                if (sessionRef.get() != null)
                {
                    endSession(sessionRef.get());
                }

                if (listener != null)
                {
                    listener.onSessionReady(null);
                }
            }
            else
            {
                // A false result becomes an error built from statusMessage, which is inherited
                // from GVPRequestListener.
                GvpError error = new GvpError(statusMessage);
                if (listener != null)
                {
                    listener.onSessionError(error);
                }
            }
        }

        @Override
        public void onGvpRequestFailure(final GvpError error)
        {
            if (listener != null)
            {
                listener.onSessionError(error);
            }
        }
    }

    /**
     * Removes a trusted device.
     */
    public void removeTrustedDevice(SessionListener listener)
    {
        // Only the device type and id are sent; the listener passed here, not sessionListener,
        // receives the result.
        RemoveTrustedDeviceRequest removeRequest = new RemoveTrustedDeviceRequest(this,
                getGvpConfiguration().getDeviceTypeString(),
                getGvpConfiguration().getDeviceId());

        // Set the listener
        GVPRequestListener<Boolean> deviceListener = new RemoveDeviceListener(this, listener);
        // Execute the request.
        GvpSessionManager.executeSpiceRequest(removeRequest, deviceListener);
    }

    public final class RemoveDeviceListener extends GVPRequestListener<Boolean>
    {
        public final WeakReference<GvpSession> sessionRef;

        public SessionListener listener;

        public RemoveDeviceListener(GvpSession session, SessionListener listener)
        {
            sessionRef = new WeakReference<GvpSession>(session);
            this.listener = listener;
        }

        @Override
        public void onGvpRequestSuccess(final Boolean deviceRemovedFlag)
        {
            // True clears the stored session and reports onSessionReady(null); false is turned
            // into an error from statusMessage.
            if (deviceRemovedFlag)
            {
                if (sessionRef.get() != null)
                {
                    endSession(sessionRef.get());
                }

                if (listener != null)
                {
                    listener.onSessionReady(null);
                }
            }
            else
            {
                GvpError error = new GvpError(statusMessage);
                if (listener != null)
                {
                    listener.onSessionError(error);
                }
            }
        }

        @Override
        public void onGvpRequestFailure(final GvpError error)
        {
            if (listener != null)
            {
                listener.onSessionError(error);
            }
        }
    }

    /**
     * Register trusted device
     */
    public final void registerTrustedDevice(final String deviceId,
                                            final String displayName,
                                            final String notificationToken)
    {
        RegisterTrustedDeviceRequest registerRequest = new RegisterTrustedDeviceRequest(
                this,
                getGvpConfiguration().getDeviceTypeString(),
                deviceId,
                displayName,
                notificationToken);

        // RegisterDeviceListener takes no SessionListener; its error path reports through this
        // session's sessionListener field.
        GVPRequestListener<Boolean> deviceListener = new RegisterDeviceListener(this);

        // Execute the request.
        GvpSessionManager.executeSpiceRequest(registerRequest, deviceListener);
    }

    public final class RegisterDeviceListener extends GVPRequestListener<Boolean>
    {
        public final WeakReference<GvpSession> sessionRef;

        public RegisterDeviceListener(GvpSession session)
        {
            sessionRef = new WeakReference<GvpSession>(session);
        }

        @Override
        public void onGvpRequestSuccess(final Boolean deviceRegistered)
        {
            // On success the session is saved and default key values are fetched;
            // KeyValuesListener then reports the session ready through sessionListener.
            GvpSession session = sessionRef.get();
            if (session != null)
            {
                session.saveSession();
                session.fetchKeyValues(true);
            }
        }

        @Override
        public void onGvpRequestFailure(final GvpError error)
        {
            int errorCode = error.getErrorCode();
            // Codes 51 and 115 mean the device is already registered: update it instead
            if (errorCode == 51 || errorCode == 115)
            {
                if (sessionRef.get() != null)
                {
                    // updateTrustedDevice(true) sends a modify with renew set, which on success
                    // saves the session and reports it ready to its sessionListener.
                    sessionRef.get().updateTrustedDevice(true);
                }
            }
            else
            {
                if (sessionRef.get() != null)
                {
                    // Any other code clears the stored session before the error is reported.
                    endSession(sessionRef.get());
                }

                sessionListener.onSessionError(error);
            }
        }
    }

    /**
     * Clears the stored session of the given instance.
     */
    public static void endSession(final GvpSession session)
    {
        // Callers in this class check the weak reference for null first, since a null session
        // would fail here.
        session.removeSession();
    }

    /**
     * Closes the session, clearing the stored session information.
     */
    public void close()
    {
        String logMessage = "[close] remove session " + this;

        // Only local stored data is cleared; unlike removeTrustedDevice, no request is sent.
        removeSession();
    }

    /**
     * Fetch key values
     */
    public void fetchKeyValues(boolean defaultKeyValues)
    {
        String logMessage = "[getGvpKeyValues]" + defaultKeyValues;

        if (accessToken != null)
        {
            // The 120000L value and the defaultKeyValues flag are passed on to
            // fetchKeyValuesForInstance unchanged.
            GvpSessionManager.fetchKeyValuesForInstance(this, 120000L,
                    new KeyValuesListener(this), defaultKeyValues);
        }
        else
        {
            // Needs a non-null context to read the error text.
            sessionListener.onSessionError(new GvpError(context.getString(R.string.error_no_token)));
        }
    }

    public final class KeyValuesListener extends GVPRequestListener<KeyValues>
    {
        public final WeakReference<GvpSession> sessionRef;

        public KeyValuesListener(GvpSession session)
        {
            sessionRef = new WeakReference<GvpSession>(session);
        }

        @Override
        public void onGvpRequestSuccess(final KeyValues keyValues)
        {
            // If the session reference is empty, a success produces no callback at all.
            GvpSession session = sessionRef.get();

            if (session != null)
            {
                if (keyValues != null)
                {
                    // Key values are stored in the configuration before the listener runs, so
                    // onSessionReady sees them.
                    session.getGvpConfiguration().setKeyValues(keyValues);

                    // The image base URL changes only when the whole
                    // global.general.spotlightHttpUrl chain is present; otherwise the earlier base
                    // stays.
                    if (keyValues.global != null && keyValues.global.general != null &&
                            keyValues.global.general.spotlightHttpUrl != null)
                    {
                        ImageUrlBuilder.setBaseUrl(keyValues.global.general.spotlightHttpUrl);
                    }

                    sessionListener.onSessionReady(session);
                }
                else
                {
                    // Null key values still report the session ready, with the configuration left
                    // unchanged.
                    sessionListener.onSessionReady(session);
                }
            }
        }

        @Override
        public void onGvpRequestFailure(final GvpError error)
        {
            sessionListener.onSessionError(error);
        }
    }

    /**
     * Fetch user services.
     */
    public void fetchUserServices(final ServicesCallback callback)
    {
        // The sync compares against userTimestamp: a changed timestamp is stored and triggers a
        // services request, an unchanged one calls onSuccess with no request, and a sync error
        // becomes a GvpError.
        SyncListener syncListener = new SyncListener()
        {
            @Override
            public void onTimestampChanged(long timestamp)
            {
                // Stored before the services request starts; the next fetchUserServices sends this
                // value.
                userTimestamp = timestamp;

                // Call the method to fetch user services.
                processUserServices(callback);
            }

            @Override
            public void onTimestampUnchanged()
            {
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onTimestampError()
            {
                if (callback != null)
                {
                    callback.onError(new GvpError("onUserTimestampError"));
                }
            }
        };

        //Sync subscription service fetching user timestamp only
        ServiceLocator.getSubscriptionService()
                .setTimestamp(userTimestamp)
                .setType(UserTimestamps.UserTimestampType.SERVICES)
                .sync(syncListener);
    }

    /**
     * Requests the list directly, without the timestamp check; fetchUserServicesOf calls this
     * rather than fetchUserServices.
     */
    public final void processUserServices(final ServicesCallback callback)
    {
        // Get the list of services.
        GvpSessionManager.executeRequest(new GetUserServicesRequest(this),
                new GVPRequestListener<List<UserService>>()
                {
                    @Override
                    public void onGvpRequestSuccess(final List<UserService> services)
                    {
                        String logMessage = "[executeGetUserServicesRequest.onGvpRequestSuccess] services[" + services + "]";

                        // Flags are updated and saved before the callback, so onSuccess sees the
                        // new state.
                        processServices(services);

                        if (callback != null)
                        {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onGvpRequestFailure(final GvpError error)
                    {
                        if (callback != null)
                        {
                            callback.onError(error);
                        }
                    }
                }, -1L);
    }

    /**
     * Flags only ever switch on: a service absent from the list leaves a flag from an earlier run
     * set, and pvrServiceType keeps its old value when no PVR service appears. An empty list
     * changes nothing but still saves.
     */
    public final void processServices(List<UserService> services)
    {
        // Process the list collected to see what services are already registered.
        for (UserService currentService : services)
        {
            if (currentService.isCPVRService())
            {
                // A C-PVR entry always overwrites the type. For a list with N-PVR then C-PVR the
                // result is C-PVR; in the reverse order the N-PVR entry is skipped, so it is C-PVR
                // as well.
                setPvrServiceType(currentService.serviceTypeName);
            }
            else if (currentService.isNPVRService())
            {
                // A C-PVR service takes precedence over an N-PVR one.
                if (!isCPvrService())
                {
                    setPvrServiceType(currentService.serviceTypeName);
                }
            }

            if (currentService.isAdvancedTVService()) {
                setAdvancedTVEnabled(true);
                // The agreement counts as accepted when none is required; for example
                // requiresUserAgreement false with agreementAccepted false gives true.
                setAdvancedTVAgreementAccepted(!currentService.requiresUserAgreement ||
                        currentService.agreementAccepted);
                setAdvancedTVId(currentService.id);
            }

            if (currentService.isBlockTVoDService()) {
                setBlockTVEnabledFlag(true);
            }

            if (currentService.isLiveTVService()) {
                setLiveTVEnabledFlag(true);
            }
        }

        // Persists the merged flags, provided accessToken and context are set.
        saveSession();
    }

    public final class TokenRenewListener extends GVPRequestListener<AccessToken>
    {
        public final WeakReference<GvpSession> sessionRef;

        public final SessionListener listener;

        public TokenRenewListener(GvpSession session, SessionListener listener)
        {
            sessionRef = new WeakReference<GvpSession>(session);
            this.listener = listener;
        }

        @Override
        public void onGvpRequestSuccess(final AccessToken accessToken)
        {
            GvpSession session = sessionRef.get();

            if (session != null)
            {
                // setAccessToken ignores null, so a null reply keeps the old token but still saves
                // and reports ready.
                session.setAccessToken(accessToken);
                session.saveSession();
            }

            if (listener != null)
            {
                // The listener is called even when the session reference is empty, and then
                // receives null.
                listener.onSessionReady(session);
            }
        }

        @Override
        public void onGvpRequestFailure(final GvpError error)
        {
            // The session listener is not told about error code -100000 nor on device types 130 and 308
            if (-100000 != error.getErrorCode())
            {
                // GvpSession.this is the session that created this listener, read through the
                // static accessors rather than the weak reference; the device type comes from its
                // configuration.
                if (getSessionListenerOf(GvpSession.this) != null &&
                        getGvpConfigurationOf(GvpSession.this).getDeviceType() != 130 &&
                        getGvpConfigurationOf(GvpSession.this).getDeviceType() != 308)
                {
                    getSessionListenerOf(GvpSession.this).onSessionError(error);
                }
            }

            // The per-call listener gets every error, including those with code -100000.
            if (listener != null)
            {
                listener.onSessionError(error);
            }
        }
    }

    /**
     * Renew an expired access token
     */
    public void renewToken(SessionListener listener)
    {
        // A failure reaches the listener passed here and, outside the cases TokenRenewListener
        // excludes, the session's own listener too.
        GVPRequestListener<AccessToken> deviceListener = new TokenRenewListener(this, listener);
        // Renew the access token.
        GvpSessionManager.executeSpiceRequest(new RenewRequest(this), deviceListener);
    }

    public static void processServicesOf(final GvpSession session, final List<UserService> services)
    {
        session.processServices(services);
    }

    /**
     * Calls processUserServices, so it skips the timestamp sync that fetchUserServices runs first.
     */
    public static void fetchUserServicesOf(final GvpSession session, final ServicesCallback callback)
    {
        session.processUserServices(callback);
    }

    /**
     * Returns the value passed in, not the previous timestamp.
     */
    public static long setUserTimestamp(final GvpSession session, long userTimestamp)
    {
        session.userTimestamp = userTimestamp;
        return userTimestamp;
    }

    public static GvpConfiguration getGvpConfigurationOf(final GvpSession session)
    {
        return session.gvpConfiguration;
    }

    public static SessionListener getSessionListenerOf(final GvpSession session)
    {
        return session.sessionListener;
    }

    public static String getTag()
    {
        return TAG;
    }

    @Override
    public String toString()
    {
        // Lists every field; the log strings in saveSession, removeSession and close embed this
        // text.
        return "GVPSession{" +
                "mSessionListener=" + sessionListener +
                ", mAccessToken=" + accessToken +
                ", mGvpConfiguration=" + gvpConfiguration +
                ", mContext=" + context +
                ", mPvrServiceType=" + pvrServiceType +
                ", mUserChannelMapId=" + userChannelMapId +
                ", mUserChannelMapFilter='" + userChannelMapFilter + '\'' +
                ", mNotificationToken='" + notificationToken + '\'' +
                ", mAdvancedTVAgreementAccepted=" + advancedTVAgreementAccepted +
                ", mAdvancedTVEnabled=" + advancedTVEnabled +
                ", mAdvancedTVId=" + advancedTVId +
                ", mBlockTVEnabled=" + blockTVEnabled +
                ", mLiveTVEnabled=" + liveTVEnabled +
                '}';
    }

    /**
     * @return  True if the Anonymous User is logged in.
     */
    public boolean isAnonymousSession()
    {
        // A token counts as anonymous when its string starts with AN_: "AN_x" gives true and "x"
        // gives false. The check calls startsWith, so it expects the token string to be set.
        boolean isAnonymousSession = (getAccessToken() != null) &&
                (getAccessToken().token.startsWith("AN_"));
        String logMessage = "[isAnonymousSession]" + isAnonymousSession;

        return isAnonymousSession;
    }
}
