/*
 * Keeps process-wide static state for talking to the GVP server: one SpiceManager that runs every
 * request, the GvpConfiguration every request builder reads, and the current GvpSession. A sign-in
 * call goes through getOrCreateSession, which either hands back a live or stored session or starts
 * a SessionFlowListener state machine. That machine syncs server time, loads instance settings and
 * key values, logs in, then fetches parameters and user services; each request's listener calls
 * back into the flow to advance it. Callers that arrive while a flow runs are queued as weak
 * references and all notified when it reports. Paginated requests fetch the first page, send the
 * remaining pages at once and merge them, recording each page's time through the device service.
 * startSpiceService must have run first, since without a SpiceManager requests are not executed
 * and their listeners are never called.
 */
package app.aura.profile;

import android.content.Context;
import android.util.Log;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.listener.RequestListener;
import com.melvero.mca.gvpclient.BaseGVPSpiceService;
import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.model.InstanceSettings;
import com.melvero.mca.gvpclient.model.config.FutSettings;
import com.melvero.mca.gvpclient.model.config.KeyValues;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent;
import com.melvero.mca.gvpclient.model.param.KeyValuesGroup;
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.bff.auth.BFFAuthUtilsKt;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.uniapi.authentication.LoginAnonymousRequest;
import com.melvero.mca.gvpclient.request.uniapi.authentication.LoginTrustedDeviceRequest;
import com.melvero.mca.gvpclient.request.uniapi.authentication.LoginUserPasswordRequest;
import com.melvero.mca.gvpclient.request.uniapi.authentication.RecoverPasswordLinkRequest;
import com.melvero.mca.gvpclient.request.uniapi.authentication.RecoverPasswordRequest;
import com.melvero.mca.gvpclient.request.uniapi.configuration.GetInstanceSettingsRequest;
import com.melvero.mca.gvpclient.request.uniapi.instanceparameter.GetFutSettingsRequest;
import com.melvero.mca.gvpclient.request.uniapi.instanceparameter.GetKeyValuesInstanceRequest;
import com.melvero.mca.gvpclient.request.uniapi.time.GetTimeRequest;

import app.gvp.error.GvpError;
import app.pvr2.UserRightsCache;
import e.g.a.c.async.AsyncExecutor;
import e.g.a.c.async.ComputeTask;
import e.g.a.c.async.ResultCallback2;
import app.gvp.util.ImageUrlBuilder;
import app.gvp.util.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     Handle base parameters for the instances as well as the SpiceManager instances
 * </pre>
 *
 */
public final class GvpSessionManager {

    private static final String TAG = GvpSessionManager.class.getSimpleName();

    /**
     * Shared by every request; null until startSpiceService and again after stopSpiceManager, in
     * which case executeRequest and executeSpiceRequest send nothing and never call their
     * listeners.
     */
    private static SpiceManager spiceManager;
    /**
     * Public and mutable; set by setGvpConfiguration and read through getConfig or getGvpConfig by
     * every request builder, so it must be set before any sign-in or request.
     */
    public static GvpConfiguration gvpConfig;
    /**
     * The current session; replaced by updateSession and setSession and cleared by
     * logoutCurrentSession. isSessionReady needs both this and spiceManager to be non-null.
     */
    public static GvpSession session;
    /**
     * Starts at 8; setPageLimit ignores negative values.
     */
    private static int pageLimit = 8;


    /**
     * Callers waiting on the running session flow. An empty list means no flow is running:
     * startSessionFlow starts one only then, and sessionListener empties the list when the flow
     * reports. Weak references let a waiting caller be garbage-collected; collected entries are
     * skipped.
     */
    private static List<WeakReference<SessionListener>> pendingListeners =
            new ArrayList<WeakReference<SessionListener>>();
    /**
     * The single listener that each flow started by startSessionFlow reports to; it fans the one
     * outcome out to every queued caller.
     */
    private static final SessionListener sessionListener = new SessionListener() {

        // Copies then empties the queue, so the loop walks a snapshot that a callback adding a
        // listener cannot modify while it is being iterated.
        private List<WeakReference<SessionListener>> takePendingListeners() {
            List<WeakReference<SessionListener>> currentListeners = new ArrayList<WeakReference<SessionListener>>(pendingListeners);
            pendingListeners.clear();
            return currentListeners;
        }

        // Every queued caller gets the same session object, whatever sign-in kind it asked for;
        // callers whose listener has been collected are skipped.
        @Override
        public void onSessionReady(GvpSession session) {
            // release all listeners held in the class
            verboseLog(TAG, "Notify new session to " + pendingListeners);
            if (pendingListeners != null) {
                for (WeakReference<SessionListener> wListener : takePendingListeners()) {
                    if (wListener.get() != null) {
                        wListener.get()
                                 .onSessionReady(session);
                    }
                }
            }
            pendingListeners.clear();
        }

        // Every queued caller gets the same error; the queue is emptied just as on success, so the
        // next sign-in starts a fresh flow.
        @Override
        public void onSessionError(GvpError error) {
            // release all listeners held in the class
            verboseLog(TAG, "Notify onSessionRequestFailure to " + pendingListeners);
            if (pendingListeners != null) {
                for (WeakReference<SessionListener> wListener : takePendingListeners()) {
                    if (wListener.get() != null) {
                        wListener.get()
                                 .onSessionError(error);
                    }
                }
            }
            pendingListeners.clear();
        }
    };

    /**
     * Forwards to requestKeyValues; fetchKeyValuesForInstance and getFutSettings use it with an
     * empty partition string for anonymous sessions or when no settings partitions are available.
     */
    public static void getKeyValues(final GvpConfiguration gvpConfig, final long millis,
                                    final GVPRequestListener<KeyValues> listener, final String futSettings){
        requestKeyValues(gvpConfig, millis, listener, futSettings);
    }

    /**
     * Requests the next page of a paginated GVPRequest and merges it into the given result.
     * When all pages have been received, the merged result is delivered to the listener.
     *
     * @param <T>             the type of the response
     * @param request         the Gvp request
     * @param requestCacheKey the cache key of the first page request
     * @param cacheLife       the cache life
     * @param appendFirstPage whether the page is merged into the result list
     * @param mergedResult    the merged result
     * @param listener        the listener
     */
    private static <T> void loadNextPage(final GVPRequest request, final String requestCacheKey,
                                         final long cacheLife, final boolean appendFirstPage,
                                         final GVPPaginatedList<T> mergedResult,
                                         final GVPRequestListener<GVPPaginatedList<T>> listener) {

        verboseLog(TAG, "[getNextPage] " + request.toString() + " " + requestCacheKey);

        // Each page gets its own record key: the first page's key, an underscore and this page's
        // default query string. For first-page key K and page query P the key is K_P, so pages
        // with different offsets are recorded separately.
        String cacheKey = request.getDefaultQueryString();
        final String localCacheKey = requestCacheKey + "_" + cacheKey;
        // The page is recorded with time 0 before it is sent; success overwrites it with the
        // request time and failure writes 0 again.
        insertPaginatedRequest(localCacheKey, 0);
        verboseLog(TAG, "[getNextPage] 1" + request.toString() + " requestCacheKey=" + cacheKey);
        // Only a request that already has a cache key gets the page-specific one; a request
        // without one keeps none.
        if (request.getCacheKey() != null) {
            request.setCacheKey(localCacheKey);
        }
        verboseLog(TAG, "[getNextPage] 2" + request.toString() + " requestCacheKey=" + cacheKey);
        // Taken before sending, so the recorded time is when the page was requested rather than
        // when it arrived.
        final long requestTimestamp = ((GvpConfiguration) null).getServerTimeSeconds();

        executeRequest(request, new GVPRequestListener<GVPPaginatedList<T>>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList<T> response) {
                verboseLog(TAG, "[getNextPage.onGvpRequestSuccess] " + request.toString());
                insertPaginatedRequest(localCacheKey, requestTimestamp);
                // Each page is reported on its own through onGvpPageSuccess before it is merged.
                listener.onGvpPageSuccess(response);
                // paginatedCount counts items received across all pages and alone decides
                // completion; the items themselves are inserted only when appendFirstPage is true.
                if (response != null && response.list != null && mergedResult != null) {
                    mergedResult.paginatedCount += response.list.size();
                    if (appendFirstPage) {
                        synchronized (mergedResult.list) {
                            // The insert index is the page offset clamped to the list size,
                            // because pages arrive in any order. With an 8-item first page, a page
                            // at offset 16 arriving first goes to index min(16, 8) = 8; the
                            // offset-8 page then also goes to index 8, ahead of it, leaving the
                            // list ordered.
                            mergedResult.list.addAll(Math.min(response.offset, mergedResult.list.size()), response.list);
                        }
                    }
                }
                // Completion is exact equality with the server's total, so the merged result is
                // delivered once, by the page that brings the running count to count; the first
                // page's key is then stamped with the request time.
                if (mergedResult.paginatedCount == mergedResult.count) {
                    insertPaginatedRequest(requestCacheKey, requestTimestamp);
                    listener.onGvpRequestSuccess(mergedResult);
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError gvpError) {
                verboseLog(TAG, "[getNextPage.onGvpRequestSuccess] " + gvpError.getMessage() + " " + request.toString());
                // A failed page resets only its own record and is reported through
                // onGvpPageFailure; onGvpRequestFailure is not called, and because the running
                // count can no longer reach the total, the merged result is not delivered.
                insertPaginatedRequest(localCacheKey, 0);
                listener.onGvpPageFailure(gvpError);
            }
        }, cacheLife);

    }

    /**
     * Raw-typed bridge that lets executePaginated pass its generic first-page response and
     * listener into loadNextPage.
     */
    private static void executeNextPage(final GVPRequest request, final String localCacheKey,
                                        final long cacheLifeTime,
                                        final boolean addToResultListFlag, final GVPPaginatedList overallList,
                                        final GVPRequestListener paginateListener) {
        GvpSessionManager.loadNextPage(request, localCacheKey,
                           cacheLifeTime, addToResultListFlag,
                           overallList,
                           paginateListener);
    }

    /**
     * Get the GvpConfiguration to query the servers to get parameters
     *
     * @return the gvp configuration
     */
    public static GvpConfiguration getConfig() {
        // Same field as getGvpConfig; null until setGvpConfiguration has run.
        return gvpConfig;
    }

    /**
     * Signs in anonymously, returning the current or a restored session when it is still valid.
     */

    public static synchronized void signIn(Context context, SessionListener listener) {

        // With no user and no token, getOrCreateSession returns a live or stored session when
        // there is one and starts an anonymous flow only when neither exists.
        getOrCreateSession(context, listener, SessionStep.SIGN_IN_AS_ANONYMOUS, null, null, null);
    }

    /**
     * Starts a flow only when no caller is waiting; otherwise the listener joins the running flow
     * and receives its result, even if it asked for a different step or other credentials. The new
     * flow begins with the server time sync and reports to sessionListener, not to the caller
     * directly.
     */
    @VisibleForTesting
    private static void startSessionFlow(Context context, SessionListener listener,
                                         final SessionStep sessionStep, String user, String pass,
                                         AccessToken accessToken) {
        if (pendingListeners.size() == 0) {
            pendingListeners.add(new WeakReference<SessionListener>(listener));
            syncTime(new GvpSessionManager().new SessionFlowListener(context, sessionListener, sessionStep,
                                             user, pass, accessToken));
        }
        else {
            // a flow is already running, the listener is notified when it finishes
            pendingListeners.add(new WeakReference<SessionListener>(listener));
        }
    }

    /**
     * States of SessionFlowListener; the current state names the step whose success the flow is
     * waiting for, and onSessionReady switches on it.
     */
    private enum SessionStep {
        UNKNOWN(-1),
        SYNC_TIME_WITH_SERVER(0),
        GET_INSTANCE_SETTINGS(1),
        GET_INSTANCE_PARAMETERS(2),
        SIGN_IN_AS_USER(3),
        SIGN_IN_AS_ANONYMOUS(4),
        SIGN_IN_TRUSTED_DEVICE(5),
        GET_CACHED_SESSION(6),
        RECOVER_PASSWORD(7),
        USER_SERVICES(8),
        SIGN_IN_AUTOLOGIN(9);

        private final int value;

        SessionStep(final int newValue) {
            value = newValue;
        }

        public int getValue() { return value; }
    }

    /**
     * Inner class to hold the state of the authentication process. The workflow goes as follows:
     * <p/>
     * 1. Sync time with the server (TimeSyncListener)
     * 2. Get instance settings (InstanceSettingsListener)
     * 3. Get Base Parameters (KeyValuesListener)
     * 4. Log in using user/pass or trusted device (LoginTokenListener/GvpSession) if needed
     * 5. Get GvpSession object with user data, user services, etc
     */

    protected class SessionFlowListener implements SessionListener {

        /**
         * Decides how onSessionReady reads the next success; it is advanced before each follow-up
         * request is sent.
         */
        private SessionStep currentState;
        /**
         * The sign-in kind that was asked for; restored after instance settings and key values
         * load, where it picks the login request.
         */
        private SessionStep initialState;
        /**
         * Set to null after the first result is delivered, so the caller is told at most once
         * through notifyListener or onSessionError.
         */
        private SessionListener listener;
        private String username;
        /**
         * Dropped once the parameters step is reached, after the login that needed it.
         */
        private String password;
        /**
         * Last session passed to onSessionReady; onSessionError uses it to remove the trusted
         * device before clearing state.
         */
        private GvpSession session;
        private Context context;
        /**
         * Used only by the autologin branch, which builds a session on it instead of sending a
         * login request.
         */
        private AccessToken token;

        /**
         * Used only by recoverPassword: the flow starts in RECOVER_PASSWORD, so the boolean answer
         * from BooleanResultHandler ends it at once; it has no context and no password.
         */
        public SessionFlowListener(SessionListener newListener, SessionStep step, String user,
                                   AccessToken accessToken) {
            listener = newListener;
            session = null;
            currentState = SessionStep.RECOVER_PASSWORD;
            initialState = step;
            username = user;
            token = accessToken;

        }

        /**
         * A cached-session flow starts in GET_CACHED_SESSION, because its caller sends the
         * instance settings request directly; every other kind starts at SYNC_TIME_WITH_SERVER to
         * match the syncTime call that follows.
         */
        public SessionFlowListener(Context contextApp, SessionListener newListener,
                                   SessionStep step,
                                   String user, String pass, AccessToken accessToken) {
            listener = newListener;
            session = null;
            initialState = step;
            context = contextApp;
            currentState = (step == SessionStep.GET_CACHED_SESSION) ?
                    step : SessionStep.SYNC_TIME_WITH_SERVER;
            username = user;
            password = pass;
            token = accessToken;

        }

        /**
         * Every request listener of the flow reports success here with the session it holds, or
         * null; the switch on currentState picks the next request and advances the state before
         * sending it.
         */
        @Override
        public void onSessionReady(GvpSession newSession) {
            session = newSession;
            String logTag = "[GVPClientListener.onSessionRequestSuccess] " + currentState + " ";
            switch (currentState) {
                //The SyncTimeWithServer request was successful and the session is ready for initialization
                case SYNC_TIME_WITH_SERVER:
                    //We have the offset for server hour, so now we can go on allowing requests to the server.
                    logTag += "sync'd with server... lets get the IS...";
                    currentState = SessionStep.GET_INSTANCE_SETTINGS;
                    fetchInstanceSettings(null, this);

                    resetCachesFor(GvpSessionManager.this);
                    verboseLog(TAG, logTag);
                    break;
                // Reached through the listener set on a new GvpSession by TokenLoginListener or
                // the autologin branch below; a non-null session leads to the trusted device
                // login, whose LoginTokenListener leads on to the parameters step. A null session
                // sends nothing further.
                case SIGN_IN_AUTOLOGIN:
                case SIGN_IN_AS_USER:
                    logTag += "logged in as user, invoke trusted device";
                    verboseLog(TAG, logTag);
                    if (newSession != null) {
                        currentState = SessionStep.SIGN_IN_TRUSTED_DEVICE;
                        signInTrustedDeviceRequest(context, this);
                    }

                    break;
                // Reached from KeyValuesListener once the restored session's instance settings and
                // key values have loaded; the restored session becomes current and the caller is
                // answered directly, with no time sync or login.
                case GET_CACHED_SESSION:
                    resetCachesFor(GvpSessionManager.this);
                    updateSession(newSession);
                    logTag += "returning the cached session... for " +
                            newSession.getGvpConfiguration()
                                      .getApiUrl() +
                            " instance " +
                            newSession.getGvpConfiguration()
                                      .getInstanceId();
                    verboseLog(TAG, logTag);
                    logTag += "returning the cached session..." + session;
                    verboseLog(TAG, logTag);
                    notifyListener(newSession);
                    break;
                // Reached through KeyValuesListener, so both settings and key values have loaded;
                // the requested step is restored and picks the login request. UNKNOWN sends
                // nothing.
                case GET_INSTANCE_SETTINGS:
                    logTag += "got the IS ... lets login...";
                    verboseLog(TAG, logTag);
                    currentState = initialState;
                    switch (initialState) {
                        case UNKNOWN:
                            break;
                        case SIGN_IN_AS_ANONYMOUS:
                            // LoginTokenListener builds and saves a session from the returned
                            // token, makes this flow its listener and forces a key value fetch;
                            // with currentState now SIGN_IN_AS_ANONYMOUS, that report goes to the
                            // parameters step.
                            signInAnonymously(context, this);
                            break;
                        case SIGN_IN_AS_USER:
                            signInWithCredentials(context, this, username, password);
                            break;
                        case SIGN_IN_TRUSTED_DEVICE:
                            signInTrustedDeviceRequest(context, this);
                            break;
                        // Uses the token passed to signInAutoLogin instead of a login request; the
                        // saved session registers the device and reports back while the state is
                        // SIGN_IN_AUTOLOGIN, which then logs in as trusted device.
                        case SIGN_IN_AUTOLOGIN:
                            //store the session
                            GvpSession session = new GvpSession(context, getConfig());
                            session.setSessionListener(this);

                            //store the token
                            session.setAccessToken(this.token);

                            session.saveSession();

                            //register device access
                            session.registerDevice();
                            break;
                    }
                    break;
                // The session becomes current here and user services are fetched; the caller is
                // answered on both outcomes of that fetch, so a services failure does not fail
                // sign-in.
                case GET_INSTANCE_PARAMETERS:
                    logTag += "instance params... get the user services...";
                    verboseLog(TAG, logTag);
                    updateSession(newSession);
                    currentState = SessionStep.USER_SERVICES;
                    if (newSession != null) {
                        newSession.fetchUserServices(new GvpSession.ServicesCallback() {
                            @Override
                            public void onSuccess() {
                                SessionFlowListener.this.listener.onSessionReady(newSession);
                            }

                            @Override
                            public void onError(GvpError error) {
                                // user services not being available is ignored
                                SessionFlowListener.this.listener.onSessionReady(newSession);
                            }

                        });
                    }
                    else {
                        // A null session at this step ends the flow with an error instead of a
                        // session.
                        onSessionError(new GvpError("Session error"));
                    }

                    logTag += "logged in!!!, getting user services......";
                    verboseLog(TAG, logTag);
                    // The login steps are over by now, so the password is no longer kept on the
                    // flow.
                    password = null;
                    break;
                // The logged-in session takes over as the event source: this flow becomes its
                // listener, and a forced key value fetch leads to GET_INSTANCE_PARAMETERS.
                case SIGN_IN_AS_ANONYMOUS:
                case SIGN_IN_TRUSTED_DEVICE:
                    logTag += "logged in... get the parameters...";
                    if (newSession != null) {
                        currentState = SessionStep.GET_INSTANCE_PARAMETERS;
                        newSession.setSessionListener(this);
                        newSession.fetchKeyValues(true);
                    }
                    break;
                // Answers the caller if the session reports again while the flow is in this state.
                case USER_SERVICES:
                    logTag += "got user services... returning the session... to " + listener;
                    verboseLog(TAG, logTag);
                    notifyListener(newSession);
                    break;
                // Recovery has no session, so the caller gets onSessionReady with null as its
                // success signal.
                case RECOVER_PASSWORD:
                    logTag += "Password recovered...";
                    verboseLog(TAG, logTag);
                    notifyListener(null);
                    break;
                default:
                    logTag += "invalid internal state " + currentState;
                    verboseLog(TAG, logTag);
                    break;
            }
        }

        /**
         * The listener is cleared after the first result, so a caller gets at most one
         * onSessionReady or onSessionError from this flow.
         */
        private void notifyListener(GvpSession newSession) {
            if (listener != null) {
                listener.onSessionReady(newSession);
                listener = null;
            }
        }

        /**
         * An error that is not a network error and whose code fails isSuccessStatus starts
         * removing the trusted device of the last session, after which all state is cleared; with
         * no session seen yet that step does nothing. The caller is then told once, as in
         * notifyListener.
         */
        @Override
        public void onSessionError(GvpError error) {
            if (!error.isNetworkError()) {
                // isSuccessStatus is an instance method, so it is reached through the enclosing
                // GvpSessionManager that every inner listener is created with.
                if (!GvpSessionManager.this.isSuccessStatus(error.getCode())) {
                    logoutAndRetry(session, null);
                }
            }
            if (listener != null) {
                listener.onSessionError(error);
                listener = null;
            }
        }
    }

    /**
     * Clean all global state (caches, configuration, Robospice cache), closes the session
     * and notifies the listener.
     */

    public static void logout(GvpSession session, SessionListener listener) {
        // Unlike logoutCurrentSession, this neither removes the trusted device nor sets the static
        // session field to null.
        closeSessionAndNotify(session, listener);
    }

    public static void clearAuthentication() {
        // Drops the tokens held for the BFF request interceptors.
        BFFAuthUtilsKt.clearInterceptorTokens();
    }

    /**
     * Clears both the SpiceManager's cached data, when a manager exists, and the spice service's
     * own cache, which is cleared even after stopSpiceManager.
     */
    public static void clearSpiceCache() {
        verboseLog(TAG, "[cleanRobospiceCache]: Clean cache! " + getSpiceManager());
        if (getSpiceManager() != null) {
            getSpiceManager().removeAllDataFromCache();
        }
        BaseGVPSpiceService.clearCache();
    }

    /**
     * Resets the five services, then empties user rights, the stored EPG and request records, both
     * spice caches and the interceptor tokens; the configuration and the session field are left
     * alone here.
     */
    public static void clearAllState() {
        ServiceLocator.getUserService()
                      .reset();
        ServiceLocator.getPlaybackService()
                      .reset();
        ServiceLocator.getLoginService()
                      .reset();
        ServiceLocator.getDownloadService()
                      .reset();
        ServiceLocator.getTokenService()
                      .reset();

        UserRightsCache.clear();
        clearRequestCaches();
        clearSpiceCache();
        clearAuthentication();

    }

    private static void clearRequestCaches() {
        // Empties the stored EPG: channels, programmes, streams and the paginated request records.
        ServiceLocator.getDeviceService()
                      .cleanEPG();
    }

    /**
     * Resets the same five services as clearAllState but keeps the EPG, user rights, spice caches
     * and tokens, so a new session reuses them.
     */
    private static void resetCachesFor(GvpSessionManager gvpSessionManager) {
        ServiceLocator.getLoginService()
                      .reset();
        ServiceLocator.getUserService()
                      .reset();
        ServiceLocator.getTokenService()
                      .reset();
        ServiceLocator.getPlaybackService()
                      .reset();
        ServiceLocator.getDownloadService()
                      .reset();
    }

    public static int getPageLimit() {
        return pageLimit;
    }

    public static GvpConfiguration getGvpConfig() {
        return gvpConfig;
    }

    @VisibleForTesting
    public static SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public static GvpSession getSession() {
        return session;
    }

    /**
     * Executes a GVPRequest
     *
     * @param <T>           the generic type
     * @param request       the GVP request
     * @param requestListener the request listener
     * @param cacheLife       the cache life
     */
    public static <T> void executeRequest(GVPRequest<T> request,
                                          GVPRequestListener<T> requestListener, long cacheLife) {
        // Wraps the caller's listener in OfflineRequestListener, then hands the request to spice
        // with its own cache key and the given life; spice may answer from its cache when the
        // cached data is younger than cacheLife. With no SpiceManager nothing runs and the
        // listener is never called.
        verboseLog(TAG, "[GVPClient.execute] " + request);
        OfflineRequestListener<T> customListener = new OfflineRequestListener<T>(request, requestListener);
        if (getSpiceManager() != null) {
            getSpiceManager().execute(request,
                                      request.getCacheKey(),
                                      cacheLife, customListener);
        }
    }

    /**
     * Executes a GVPRequest without reading the spice cache.
     */
    public static <T> void executeRequest(GVPRequest<T> request, GVPRequestListener<T> requestListener) {
        // ALWAYS_EXPIRED makes spice treat any cached data as expired, so the answer always comes
        // from the network.
        executeRequest(request, requestListener, DurationInMillis.ALWAYS_EXPIRED);
    }

    /**
     * All logging of this class goes through here at debug level.
     */
    protected static void verboseLog(String tag, String message) {
        Log.d(tag, message);
    }


    /**
     * Only checks that both objects exist; the token's expiry is not looked at.
     */
    public static boolean isSessionReady() {
        return ((spiceManager != null) && session != null);
    }

    /**
     * Only the status code 95 counts as success; onSessionError uses this to decide whether to
     * remove the trusted device and clear state.
     */
    public boolean isSuccessStatus(int status) {
        return 95 == status;
    }

    public static boolean isSpiceStarted() {
        return (spiceManager != null);
    }

    /**
     * Asks a started manager to stop and then drops the reference even if stopping threw, so the
     * next startSpiceService builds a new manager.
     */
    public static void stopSpiceManager() {
        try {
            if (spiceManager != null && spiceManager.isStarted()) {
                spiceManager.shouldStop();
            }
        } catch (Exception e) {
            verboseLog(TAG, "[stopSpiceManager] Exception stopping SpiceManager:" + e.getMessage());
        }
        spiceManager = null;
    }

    /**
     * Removes the trusted device of the session, then clears all state and notifies the listener;
     * with a null session nothing happens and the listener is not called.
     */
    public static void logoutAndRetry(GvpSession session, SessionListener listener) {
        retryWithSession(session, listener);
    }

    /**
     * Clears shared state and the configuration's key values and settings partitions before
     * closing the session, then gives the listener the closed session through onSessionReady.
     * getGvpConfig must be non-null here.
     */
    public static void closeSessionAndNotify(GvpSession session, SessionListener listener) {
        clearAllState();
        getGvpConfig().setKeyValues(null);
        getGvpConfig().setFutSettings(null);
        if (session != null) {
            session.close();
        }
        if (listener != null) {
            listener.onSessionReady(session);
        }
    }

    /**
     * Logs out whatever the removal's outcome: on success with the session the removal reports, on
     * failure with the original one.
     */
    private static void retryWithSession(final GvpSession session,
                                         final SessionListener listener) {
        if (session != null) {
            session.removeTrustedDevice(new SessionListener() {

                @Override
                public void onSessionReady(GvpSession newSession) {
                    logout(newSession, listener);
                }

                @Override
                public void onSessionError(GvpError error) {
                    logout(session, listener);
                }
            });
        }
    }

    /**
     * Sends the reset request chosen by useLinkEmail and routes its boolean answer through
     * BooleanResultHandler into a recovery flow: true gives the listener onSessionReady(null),
     * while false or a failed request gives onSessionError. It never touches the pending queue, so
     * it neither waits on nor blocks a sign-in flow.
     */
    public static void recoverPassword(final Context context, final SessionListener listener,
                                       String username,
                                       boolean useLinkEmail) {
        synchronized (GvpSessionManager.class) {
            // A null context fails at once with code -100004 and sends nothing.
            if (context == null) {
                if (listener != null) {
                    listener.onSessionError(new GvpError("", -100004));
                }
                return;
            }
            UniapiRequest<Boolean> getMailRemindPassword;
            if (!useLinkEmail) {
                getMailRemindPassword =
                        new RecoverPasswordRequest(gvpConfig, username);
            }
            else {
                getMailRemindPassword =
                        new RecoverPasswordLinkRequest(gvpConfig, username);
            }
            executeWithStatus(getMailRemindPassword,
                              new GvpSessionManager().new SessionFlowListener(listener, SessionStep.RECOVER_PASSWORD,
                                                      username, null));

        }
    }

    /**
     * Stores the server time offset and advances the flow; on failure it passes the local time in
     * seconds instead, so sign-in goes on with the device clock.
     */
    private final static class TimeSyncListener extends GVPRequestListener<Long> {

        private SessionFlowListener listener;

        private TimeSyncListener(SessionFlowListener sessionListener) {
            listener = sessionListener;
        }

        @Override
        public void onGvpRequestSuccess(Long response) {
            GvpConfiguration.setServerTimeOffset(response);
            listener.onSessionReady(null);
        }

        @Override
        public void onGvpRequestFailure(GvpError e) {
            // fall back to the local clock
            onGvpRequestSuccess(System.currentTimeMillis() / 1000);
        }


    }

    /**
     * SpiceManager whose run loop turns any exception into a log line and a stopSpiceManager call,
     * so the static reference is cleared and the next startSpiceService builds a fresh manager.
     */
    private class GvpSpiceManager extends SpiceManager {

        public GvpSpiceManager(Class<? extends SpiceService> spiceServiceClass) {
            super(spiceServiceClass);
            roboguice.util.temp.Ln.getConfig().setLoggingLevel(7);
        }

        @Override
        public void run() {
            try {
                super.run();
            } catch (Exception exception) {
                verboseLog(TAG, "[GVPSpiceManager.run] exception:" + exception.getMessage());
                stopSpiceManager();
            }

        }
    }

    /**
     * Stores the settings on the configuration and then always forces a key value fetch, whose
     * outcome, through KeyValuesListener, is what advances the flow; a settings failure goes
     * straight to the flow's error path.
     */
    private final class InstanceSettingsListener extends GVPRequestListener<InstanceSettings> {

        private SessionFlowListener listener;
        private GvpSession session;

        private InstanceSettingsListener(GvpSession gvpSession,
                                         SessionFlowListener sessionListener) {
            listener = sessionListener;
            session = gvpSession;
        }

        @Override
        public void onGvpRequestSuccess(InstanceSettings response) {
            getConfig().setInstanceSettings(response);
            // 60 * 1000 ms, so a key value answer up to one minute old may come from the spice
            // cache.
            final long cacheLife = 60 * 1000;
            fetchKeyValuesForInstance(session, cacheLife, new KeyValuesListener(session, listener),
                    true);
        }

        @Override
        public void onGvpRequestFailure(GvpError gvpError) {
            listener.onSessionError(gvpError);
        }
    }

    /**
     * Stores the key values, points ImageUrlBuilder at the spotlight URL when present, and passes
     * on the session it was built with: null on the time-sync path and the restored session on the
     * cached path.
     */
    private final class KeyValuesListener extends GVPRequestListener<KeyValues> {

        private SessionFlowListener listener;
        private GvpSession session;

        private KeyValuesListener(GvpSession gvpSession, SessionFlowListener sessionListener) {
            listener = sessionListener;
            session = gvpSession;
        }

        @Override
        public void onGvpRequestSuccess(KeyValues response) {
            getConfig().setKeyValues(response);
            if (response != null && response.global != null && response.global.general != null &&
                    response.global.general.spotlightHttpUrl != null) {
                ImageUrlBuilder.setBaseUrl(response.global.general.spotlightHttpUrl);
            }
            if (response != null && session != null) {
                // Runs only when both the key values and a session exist, resetting the session's
                // channel map info to 0 and an empty string.
                session.setUserChannelMapInfo(0, "");
            }
            listener.onSessionReady(session);

        }

        @Override
        public void onGvpRequestFailure(GvpError gvpError) {
            listener.onSessionError(gvpError);
        }
    }

    /**
     * Turns a boolean answer into flow success with no session, or into an error whose message is
     * this class's simple name.
     */
    private final class BooleanResultHandler extends GVPRequestListener<Boolean> {

        private SessionFlowListener callback;

        private BooleanResultHandler(SessionFlowListener callbackListener) {
            callback = callbackListener;
        }

        @Override
        public void onGvpRequestSuccess(Boolean result) {
            if (result) {
                callback.onSessionReady(null);
            }
            else {
                callback.onSessionError(new GvpError(TAG));
            }
        }

        @Override
        public void onGvpRequestFailure(GvpError gvpError) {
            callback.onSessionError(gvpError);
        }
    }

    /**
     * Builds a session from the returned token with the given listener as its listener, saves it
     * and forces a key value fetch; the flow hears of the session only through that listener. A
     * login failure goes straight to the listener.
     */
    private class LoginTokenListener extends GVPRequestListener<AccessToken> {

        protected SessionListener listener;
        protected Context context;

        public LoginTokenListener(Context context, SessionListener sessionListener) {
            listener = sessionListener;
            this.context = context;
        }

        @Override
        public void onGvpRequestSuccess(final AccessToken response) {
            GvpSession session = new GvpSession(context, getConfig());
            session.setSessionListener(listener);
            session.setAccessToken(response);
            session.saveSession();
            verboseLog(TAG, "[LoginTokenListener v2 ] onSessionRequestSuccess");
            session.fetchKeyValues(true);
        }

        @Override
        public void onGvpRequestFailure(GvpError gvpError) {
            listener.onSessionError(gvpError);
        }


    }

    /**
     * Used for user name and password login: instead of fetching key values it registers the
     * device, whose report moves the flow on to the trusted device login.
     */
    public final class TokenLoginListener extends LoginTokenListener {

        public TokenLoginListener(Context context, SessionFlowListener sessionFlowListener) {
            super(context, sessionFlowListener);
        }

        @Override
        public void onGvpRequestSuccess(final AccessToken response) {
            GvpSession session = new GvpSession(context, getConfig());
            session.setSessionListener(listener);

            session.setAccessToken(response);
            session.saveSession();

            verboseLog(TAG, "[TokenLoginListener] onSessionRequestSuccess");
            session.registerDevice();
        }

    }

    /**
     * Requests the key values of the instance for the components of this device type.
     *
     * @param gvpConfig        the gvp configuration
     * @param cacheTime        the cache life
     * @param responseListener the listener
     * @param futSettingsValue the settings partitions
     */
    private static void requestKeyValues(GvpConfiguration gvpConfig, long cacheTime,
                                         GVPRequestListener<KeyValues> responseListener,
                                         String futSettingsValue) {

        // device type codes
        KeyValuesComponent kvComponent;
        // Device type 501 asks for SPHANDROID, 130 and 308 for ANDROIDTV, and any other code for
        // TABANDROID.
        switch (gvpConfig.getDeviceType()) {
            case 501:
                kvComponent = KeyValuesComponent.SPHANDROID;
                break;
            case 130:
            case 308:
                kvComponent = KeyValuesComponent.ANDROIDTV;
                break;
            default:
                kvComponent = KeyValuesComponent.TABANDROID;
                break;
        }

        // The device component comes after the three fixed ones, so the request always names four
        // components.
        KeyValuesComponent[] components = {KeyValuesComponent.GLOBAL, KeyValuesComponent.GVPPLAYER,
                KeyValuesComponent.GVPNOTIFICATIONS, kvComponent};
        
        // The same groups are requested for every device type; only the component list and the
        // partition string vary.
        KeyValuesGroup[] groups = {KeyValuesGroup.CHANNELMAP, KeyValuesGroup.ANALYTICS, KeyValuesGroup.DEFAULTSETTINGS,
                KeyValuesGroup.PLAYER, KeyValuesGroup.RESUME, KeyValuesGroup.LANGUAGE_ORDER,
                KeyValuesGroup.GENERAL, KeyValuesGroup.SIA, KeyValuesGroup.RECOMM, KeyValuesGroup.RECOMM_STATUS, KeyValuesGroup.PLAYBACK,
                KeyValuesGroup.NETFLIX, KeyValuesGroup.SSO, KeyValuesGroup.INAPP, KeyValuesGroup.SUBSCRIPTIONS,
                KeyValuesGroup.COMMERCIAL_OFFER, KeyValuesGroup.D2P,
                KeyValuesGroup.FEATURE_TOGGLES, KeyValuesGroup.BINGE_WATCHING,
                KeyValuesGroup.AMAZON, KeyValuesGroup.UPDATE, KeyValuesGroup.AUTH,
                KeyValuesGroup.AURA, KeyValuesGroup.DIAL, KeyValuesGroup.BFF, KeyValuesGroup.FEATURE_TOGGLES_BY_DEVICE, KeyValuesGroup.MAIL};

        GetKeyValuesInstanceRequest request =
                new GetKeyValuesInstanceRequest(gvpConfig,
                        components, groups, futSettingsValue);

        // Unlike executeSpiceRequest, this path passes cacheTime, so a recent answer can come from
        // the spice cache.
        GvpSessionManager.executeRequest(request, responseListener, cacheTime);
    }

    private static void fetchInstanceSettings(final GvpSession gvpSession,
                                              SessionFlowListener sessionListener) {
        //gets base instance configuration
        final long cacheLife = 60 * 1000;
        // Settings may come from the spice cache for up to a minute; gvpSession is null on the
        // normal flow and the restored session on the cached path, and is handed on to the key
        // value listener.
        GetInstanceSettingsRequest request =
                new GetInstanceSettingsRequest(getConfig());

        executeRequest(request, new GvpSessionManager().new InstanceSettingsListener(gvpSession, sessionListener),
                cacheLife);
    }

    static void fetchKeyValuesForInstance(final GvpSession gvpSession, long cacheLife,
                                                  GVPRequestListener<KeyValues> keyValuesListener,
                                                  boolean doFetch) {
        // With doFetch false and valid stored key values, the listener gets them synchronously and
        // no request is sent; the only call in this class passes true.
        KeyValues keyValue = getConfig().getKeyValues();
        FutSettings futSettings = getConfig().getFutSettings();
        verboseLog(TAG, "[getKeyValuesForInstance] force=" + doFetch + " keyValues=" + keyValue +
                " futSettings=" + futSettings);
        if (!doFetch && keyValue != null && keyValue.isValid()) {
            if (keyValuesListener != null) {
                keyValuesListener.onGvpRequestSuccess(keyValue);
            }
        }
        else {
            // Anonymous or missing sessions clear the stored settings partitions and ask for key
            // values without partitions, while user sessions first fetch their own partitions.
            if (gvpSession == null || gvpSession.isAnonymousSession()) {
                getConfig().setFutSettings(null);
                getKeyValues(getConfig(), cacheLife, keyValuesListener, "");
            }
            else {
                getFutSettings(getConfig(), cacheLife, keyValuesListener);
            }
        }
    }

    /**
     * Partitions are looked up by device type and device id; the result is stored on the
     * configuration and its partition string narrows the key value request.
     */
    private static void getFutSettings(final GvpConfiguration gvpConfig, final long millis,
                                       final GVPRequestListener<KeyValues> listener) {
        //use key values unique for this user
        final String deviceType = gvpConfig.getDeviceTypeString();
        final String deviceId = gvpConfig.getDeviceId();
        final GetFutSettingsRequest request =
                new GetFutSettingsRequest(gvpConfig, deviceType, deviceId);

        executeRequest(request, new GVPRequestListener<FutSettings>() {

            @Override
            public void onGvpRequestSuccess(FutSettings response) {
                verboseLog(TAG, "[getFutSettings.onGvpRequestSuccess] futSettings[" + response + "]");
                gvpConfig.setFutSettings(response);
                getKeyValues(gvpConfig, millis, listener, (response != null) ? response.settingsPartitions : "");
            }

            // On failure the stored partitions are cleared and key values are requested without
            // them, so the listener still gets an answer from the key value request.
            @Override
            public void onGvpRequestFailure(GvpError e) {
                gvpConfig.setFutSettings(null);
                getKeyValues(gvpConfig, millis, listener, "");
            }
        }, millis);
    }

    /**
     * Runs the boolean request without the spice cache and maps its answer through
     * BooleanResultHandler onto the flow.
     */
    public static void executeWithStatus(UniapiRequest<Boolean> request,
                                          SessionFlowListener sessionFlowListener) {
        executeSpiceRequest(request, new GvpSessionManager().new BooleanResultHandler(sessionFlowListener));
    }

    /**
     * Checks run in order: a missing context or SpiceManager fails at once; a user name or token
     * always starts a new flow; otherwise a live unexpired session is returned, then a stored one
     * is restored and refreshed, and only then is a new flow started.
     */
    private static synchronized void getOrCreateSession(Context context, SessionListener listener,
                                                final SessionStep sessionStep,
                                                final String user, final String pass,
                                                AccessToken accessToken) {
        synchronized (GvpSessionManager.class) {
            if (context == null || getSpiceManager() == null) {
                if (listener != null) {
                    listener.onSessionError(new GvpError("Internal exception"));
                }
                return;
            }
            // we need to create a new session

            if (user != null) {
                startSessionFlow(context, listener, sessionStep, user, pass, null);
            }
            else if (accessToken != null) {
                startSessionFlow(context, listener, sessionStep, null, null, accessToken);

            }
            else {
                // A missing session, token or an expired token all lead to the stored-session
                // lookup.
                if (session == null || session.getAccessToken() == null ||
                        session.getAccessToken()
                               .isExpired()) {
                    //verifies if there is something stored on the local storage.
                    GvpSession restoreSession =
                            GvpSession.restoreSession(context, gvpConfig, listener);
                    // A restored session skips time sync and login and reloads instance settings
                    // and key values through a GET_CACHED_SESSION flow, which answers the caller
                    // directly and bypasses the pending queue.
                    if (restoreSession != null) {
                        String logMessage = "[getGVPSession] Return cached session! " +
                                restoreSession;
                        verboseLog(TAG, logMessage);
                        SessionFlowListener flowListener =
                                new GvpSessionManager().new SessionFlowListener(context, listener, SessionStep.GET_CACHED_SESSION,
                                                        null, null, null);

                        restoreSession.setSessionListener(flowListener);
                        fetchInstanceSettings(restoreSession, flowListener);
                    }
                    else {
                        startSessionFlow(context, listener, sessionStep, user, pass, accessToken);
                    }
                }
                else {
                    //send the current session to the client
                    listener.onSessionReady(session);

                }
            }
        }

    }

    /**
     * Same lookup as signIn, but when no session can be returned or restored the new flow logs in
     * with the trusted device request.
     */
    public static void signInTrustedDevice(Context context, SessionListener listener) {
        getOrCreateSession(context, listener, SessionStep.SIGN_IN_TRUSTED_DEVICE, null, null, null);
    }

    public static void setPageLimit(int newLimit) {
        // Negative limits are ignored; zero is accepted.
        if (newLimit >= 0) {
            pageLimit = newLimit;
        }
    }

    /**
     * Does nothing without a SpiceManager.
     */
    public static void cancelAllRequests() {
        if (getSpiceManager() != null) {
            getSpiceManager().cancelAllRequests();
        }
    }

    /**
     * Executes a request in Paginate Mode
     *
     * @param <T>             the type of the response
     * @param request         the GVP request
     * @param cacheLife       the cache life
     * @param appendFirstList whether the next pages are merged into the first page list
     * @param listener        the listener
     */
    public static <T> void executePaginated(final GVPPaginatedRequest request,
                                            final long cacheLife, final boolean appendFirstList,
                                            final GVPRequestListener<GVPPaginatedList<T>> listener) {
        verboseLog(TAG, "[executePaginated] " + request.toString());
        // With no SpiceManager the listener fails at once; with no listener nothing is sent.
        if (spiceManager == null) {
            if (listener != null) {
                listener.onGvpRequestFailure(new GvpError("error"));
            }
            return;
        }
        else if (listener == null) {
            return;
        }

        // The first page is recorded under its default query string Q, while localCacheKey is Q
        // joined to itself with an underscore; success stamps localCacheKey and failure resets it,
        // and loadNextPage builds each later page's key from Q and that page's own query string.
        final String cacheKey2 = ((GVPRequest) request).getDefaultQueryString();
        final String localCacheKey = cacheKey2 + "_" + cacheKey2;
        // Q stays at time 0 until the whole list is complete.
        insertPaginatedRequest(cacheKey2, 0);
        executeRequest(((GVPRequest) request), new GVPRequestListener<GVPPaginatedList<T>>() {
            @Override
            public void onGvpRequestSuccess(final GVPPaginatedList<T> response) {
                verboseLog(TAG, "[executePaginated] first page! " +
                        response.list.size() + "/" + response.count + " " + request);
                insertPaginatedRequest(localCacheKey, ((GvpConfiguration) null).getServerTimeSeconds());
                listener.onGvpPageSuccess(response);
                // The first page's response object becomes the merged result: its own size starts
                // the received count that later pages add to.
                response.paginatedCount = response.list.size();
                // The page size is the server's limit, or the request's when the server sends 0,
                // capped by a non-zero request limit. Example: request limit 20, server limit 8
                // and count 30 give 8, so pages go out for offsets 8, 16 and 24.
                int limit = (response.limit == 0) ? request.getLimit() : response.limit;
                // If the first page already holds count items, or no limit is known, the first
                // page is delivered as the full result.
                if (response.paginatedCount != response.count && limit != 0) {
                    final int limitRequest = (request.getLimit() > 0) ?
                            Math.min(request.getLimit(), limit) : limit;
                    request.setLimit(limitRequest);
                    // When one page of the chosen size could hold every item, the first page is
                    // delivered as complete and no more pages are requested.
                    if (limitRequest >= response.count) {
                        insertPaginatedRequest(cacheKey2, ((GvpConfiguration) null).getServerTimeSeconds());
                        listener.onGvpRequestSuccess(response);
                    }
                    else {
                        // All remaining pages are requested at once, each from a clone of the
                        // request with its own offset; they may complete in any order, which the
                        // clamped insert in loadNextPage handles.
                        for (int offset = limitRequest; offset < response.count;
                            offset += limitRequest) {
                            verboseLog(TAG, "[executePaginated] new request for offset=" + offset +
                                    " " + request);
                            try {
                                GVPPaginatedRequest nextRequest =
                                        (GVPPaginatedRequest) (request).clone();
                                nextRequest.setOffset(offset);
                                executeNextPage((GVPRequest) nextRequest,
                                        cacheKey2,
                                        cacheLife, appendFirstList, response,  listener);
                            } catch (CloneNotSupportedException e) {
                                // A page whose request cannot be cloned is skipped after logging.
                                verboseLog(TAG, "[executePaginated] " + e.getMessage() + " " + request);
                            }
                        }
                    }
                }
                else {
                    insertPaginatedRequest(cacheKey2, ((GvpConfiguration) null).getServerTimeSeconds());
                    listener.onGvpRequestSuccess(response);
                }

            }

            @Override
            public void onGvpRequestFailure(GvpError e) {
                verboseLog(TAG, "[executePaginated] non recoverable error! ");
                insertPaginatedRequest(localCacheKey, 0);
                listener.onGvpPageFailure(e);
                listener.onGvpRequestFailure(e);
            }
        }, cacheLife);
    }

    public static <T> void executeWithCallback(ComputeTask<T> task,
                                                  ResultCallback2<T> resultCallback) {
        // A null task is reported to resultCallback as an error with a null argument instead of
        // being run; otherwise AsyncExecutor runs it and reports to resultCallback.
        if (task == null) {
            // Return failure
            resultCallback.onError(null);
            return;
        }
        AsyncExecutor.execute(task, resultCallback);
    }

    public static void setGvpConfiguration(GvpConfiguration config) {
        // Must be set before any sign-in, since getConfig feeds every request builder in this
        // class.
        verboseLog(TAG, "[setGVPConfiguration]: GVP Config [" + config + "]");
        gvpConfig = config;
    }

    /**
     * First request of every flow started by startSessionFlow; it goes through
     * executeSpiceRequest, so the server time is never taken from the spice cache.
     */
    private static void syncTime(final SessionFlowListener sessionListener) {
        //get server time
        GetTimeRequest timeRequest = new GetTimeRequest(getConfig());
        executeSpiceRequest(timeRequest, new TimeSyncListener(sessionListener));
    }

    /**
     * Executes without a cache key, so spice neither reads nor stores a cached answer; the
     * listener is wrapped in OfflineRequestListener, and nothing runs without a SpiceManager.
     */
    public static <T> void executeSpiceRequest(GVPRequest<T> request, RequestListener<GVPResponse<T>> listener) {
        OfflineRequestListener<T> offlineListener = new OfflineRequestListener<T>(request, listener);
        if (getSpiceManager() != null) {
            getSpiceManager().execute(request, offlineListener);
        }
    }

    /**
     * Signs in with trusted device.
     *
     * @param context             the context
     * @param sessionFlowListener the listener
     */
    private static void signInTrustedDeviceRequest(Context context,
                                                   SessionFlowListener sessionFlowListener) {
        LoginTrustedDeviceRequest loginTrustedRequest =
                new LoginTrustedDeviceRequest(getConfig());
        // The token listener builds and saves the session, and its forced key value fetch reports
        // to the flow.
        executeSpiceRequest(loginTrustedRequest,
                new GvpSessionManager().new LoginTokenListener(context, sessionFlowListener));
    }

    /**
     * Signs in anonymously on the instance.
     *
     * @param context      the context
     * @param sessionListener the session listener
     */
    public static void signInAnonymously(Context context,
                                          SessionListener sessionListener) {
        // Public, so it can also run outside a flow; the listener then hears from the new session
        // after its key value fetch.
        LoginAnonymousRequest loginAnonymousRequest =
                new LoginAnonymousRequest(getConfig());
        executeSpiceRequest(loginAnonymousRequest,
                new GvpSessionManager().new LoginTokenListener(context, sessionListener));
    }

    /**
     * Signs in with user name and password on the instance.
     *
     * @param context      the context
     * @param sessionFlowListener the listener
     * @param username     the user name
     * @param password     the password
     */
    private static void signInWithCredentials(final Context context,
                                              final SessionFlowListener sessionFlowListener,
                                              String username, String password) {
        final LoginUserPasswordRequest loginRequest =
                new LoginUserPasswordRequest(getConfig(), username, password);
        // The token goes to TokenLoginListener, which registers the device rather than fetching
        // key values.
        executeSpiceRequest(loginRequest, new GvpSessionManager().new TokenLoginListener(context, sessionFlowListener));
    }

    /**
     * Inserts given request key in the DB.
     *
     * @param cacheKey the cache key
     * @param time     the time
     */
    private static void insertPaginatedRequest(String cacheKey, long time) {
        // Time 0 marks a page that is in flight or failed; a non-zero server time marks when a
        // completed page or list was requested.
        verboseLog(TAG, "[insertPaginatedRequest] cacheKey: " + cacheKey + " time: " + time);
        ServiceLocator.getDeviceService()
                      .insertPaginatedRequest(cacheKey, time);
    }

    /**
     * Returns the current or a restored session if available; otherwise syncs the time with the
     * server and signs in as trusted device.
     */
    public static void signInWithTimeSync(Context context,
                                          SessionListener sessionFlowListener) {
        // Unlike getOrCreateSession, this uses neither the pending queue nor the instance settings
        // and key values steps: a live session, then a stored one, is returned directly, and only
        // otherwise are the server time and trusted device login fetched.
        if (session != null && session.getAccessToken() != null &&
                !session.getAccessToken()
                        .isExpired()) {
            sessionFlowListener.onSessionReady(session);
        }
        else {
            GvpSession restoreSession =
                    GvpSession.restoreSession(context, gvpConfig, sessionFlowListener);
            if (restoreSession != null) {
                sessionFlowListener.onSessionReady(restoreSession);
            }
            else {
                GetTimeRequest timeRequestTask = new GetTimeRequest(getConfig());
                executeSpiceRequest(timeRequestTask,
                                    new GVPRequestListener<Long>() {
                                        @Override
                                        public void onGvpRequestSuccess(Long response) {
                                            verboseLog(TAG, "signInWithTimeSync success.");
                                            // The server time offset is stored before the login
                                            // request is built, as in the full flow.
                                            GvpConfiguration.setServerTimeOffset(response);
                                            LoginTrustedDeviceRequest loginRequest =
                                                    new LoginTrustedDeviceRequest(
                                                            getConfig());
                                            executeSpiceRequest(
                                                    loginRequest,
                                                    new GVPRequestListener<AccessToken>() {
                                                        @Override
                                                        public void onGvpRequestSuccess(
                                                                AccessToken response) {
                                                            verboseLog(TAG,
                                                                    "signInWithTimeSync GvpSession success.");
                                                            // The new session gets no session listener and no
                                                            // key values, is saved, and is not made the current
                                                            // session here.
                                                            GvpSession gvpSession =
                                                                    new GvpSession(context,
                                                                            getConfig());
                                                            gvpSession.setAccessToken(
                                                                    response);
                                                            gvpSession.saveSession();
                                                            sessionFlowListener.onSessionReady(
                                                                    gvpSession);
                                                        }

                                                        @Override
                                                        public void onGvpRequestFailure(
                                                                GvpError gvpError) {
                                                            sessionFlowListener.onSessionError(
                                                                    gvpError);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onGvpRequestFailure(GvpError gvpError) {
                                            sessionFlowListener.onSessionError(gvpError);
                                        }
                                    });
            }
        }
    }

    /**
     * Sets the session.
     *
     * @param gvpSession the session
     */
    public static void setSession(GvpSession gvpSession) {
        // Sets the field without closing the previous session or saving the new one, unlike
        // updateSession.
        session = gvpSession;
    }

    /**
     * Replaces the current session, closing the previous one and saving the new one.
     *
     * @param newSession the new session
     */
    private static void updateSession(GvpSession newSession) {
        verboseLog(TAG, "[updateGVPSession]: " + newSession);
        GvpSession previousSession = session;
        // Passing the current session again does nothing, so the service reloads below run only on
        // a real change; a null newSession is allowed only when the current session is also null.
        if (newSession != previousSession) {
            session = newSession;
            if (previousSession != null) {
                verboseLog(TAG, "[updateGVPSession]: closing previous session... " + previousSession);
                // The old session is closed only after the field already points at the new one.
                previousSession.close();
            }
            verboseLog(TAG, "[updateGVPSession]: save new session " + newSession);
            newSession.saveSession();
            // Loads the genres, producers, distributors and pricings (emptied by resetCachesFor) that items name,
            // the user's services, and the EPG (channels, streams and programmes) by its version.
            ServiceLocator.getLoginService().clear();
            ServiceLocator.getUserService().initialize();
            ServiceLocator.getTokenService().refresh();
            ServiceLocator.getPlaybackService().clear();
            ServiceLocator.getDownloadService().clear();
            ServiceLocator.getDeviceService().checkEpgVersion(null);
        }
    }

    /**
     * <pre>
     *     Starts the spice services, in case is not ready yet, otherwise do nothing
     * </pre>
     */
    public static void startSpiceService(Context context,
                                         Class<? extends SpiceService> spiceServiceClass) {
        try {
            // Creates the manager once and starts it only when a context is given and it is not
            // yet started, so a call with a null context leaves it created but unstarted;
            // exceptions are logged and the reached state is kept.
            if (spiceManager == null) {
                spiceManager = new GvpSessionManager().new GvpSpiceManager(spiceServiceClass);
            }
            if (!spiceManager.isStarted() && context != null) {
                spiceManager.start(context);
            }
        } catch (Exception e) {
            verboseLog(TAG, "[startSpiceService] exception:" + e.getMessage());
        }

    }

    /**
     * Signs in using trusted device.
     *
     * @param context  the context
     * @param listener the listener
     */
    public static void queueTrustedDeviceSignIn(Context context, SessionListener listener) {
        //queue the listener, so we don't duplicate requests
        startSessionFlow(context, listener, SessionStep.SIGN_IN_TRUSTED_DEVICE, null, null, null);
    }

    /**
     * Signs in using the given access token.
     */

    public static synchronized void signInAutoLogin(Context context, SessionListener listener, AccessToken accessToken) {
        // A token always starts a new flow, which after instance setup saves a session built on
        // this token instead of sending a login request.
        getOrCreateSession(context, listener, SessionStep.SIGN_IN_AUTOLOGIN, null, null, accessToken);
    }

    /**
     * Signs in using user name and password.
     */

    public static synchronized void signInAsUser(Context context, SessionListener listener, String username, String pin) {
        // The pin is sent as the password; a user name always starts a new flow or joins one
        // already running.
        getOrCreateSession(context, listener, SessionStep.SIGN_IN_AS_USER, username, pin, null);
    }

    /**
     * Used to log out. It removes the trusted device of the current session and then clears
     * the stored state.
     */
    public static void logoutCurrentSession(SessionListener listener) {
        // The field is cleared at once, while the trusted device removal and state clearing finish
        // later through retryWithSession; with no current session the listener is not called.
        retryWithSession(session, listener);
        session = null;
    }

}
