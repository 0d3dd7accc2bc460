/*
 * Queues app analytics events in a local store and uploads them in batches. Most track methods
 * fill a string-keyed map and pass it through trackEventType and trackEventByName, which set
 * EVENTTYPE and wrap the map in a browsing-collection AnalyticsEvent; some play-related names also
 * produce a second event in a performance collection with a fresh play session id.
 * trackAnalyticsEvent serializes each map, stores the event and counts it, then either obtains a
 * session and calls sendEventsBatch or saves the count. All state is static and shared: the event
 * count, the last-sent time, the single in-flight batch request, the play session id and the
 * render start time.
 */
package analytics2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.octo.android.robospice.exception.NetworkException;
import com.melvero.mca.go.send2tv.analytics.AnalyticsSend2TVDevice;
import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveStream;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.EventCollection;
import com.melvero.mca.gvpclient.model.type.EventType;
import com.melvero.mca.gvpclient.model.type.ItemType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TransparentProviderType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.authentication.LoginAnonymousRequest;
import com.melvero.mca.gvpclient.request.uniapi.event.AddEventBatchRequest;

import app.common.DeviceUtils;
import app.common.NetworkUtils;
import app.gvp.util.ListStringUtils;
import app.gvp.util.ServiceLocator;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.SessionListener;
import app.aura.profile.GvpSession;
import e.g.a.c.analytics.AnalyticsEventStore;
import app.gvp.error.GvpError;
import app.config.env.AppPreferences;
import app.di.provider.DependencyProvider;
import app.analytics.model2.ContentType2;
import app.analytics.model2.MyTvShelf;
import app.analytics.model2.PlaybackEvent;
import app.analytics.model2.TrackingEvent;
import app.drawer.analytics.BrowseScreen;
import app.list.model.ListCategory;
import app.model.vod.VodPlayableItem;
import app.notification.GcmNotification;
import app.speech.PromptKind;
import app.json.JsonMapper;
import app.json.GsonSerializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class AnalyticsTracker {
    /**
     * Holds null, so the comparison against it in putTrackingIds works as a plain null check on
     * notificationId.
     */
    public static final String NULL_STRING = null;
    public static final String TAG = "a";
    /**
     * Seconds since the epoch. -1 means no time is known yet, which makes isBatchIntervalElapsed
     * true. Both the success and the failure callback of sendEventsBatch set it to the current
     * time, so after a failed upload the next timed attempt waits a full interval. loadEventCount
     * restores it from preferences.
     */
    public static long lastSentTimestamp = -1;
    /**
     * Seconds since the epoch when a live PLAYER_PLAY event was tracked, or -1 when none is
     * running. trackPlayerLiveEvent uses it to fill PLAYBACKSESSIONTIME.
     */
    public static long renderStartTime = -1;
    /**
     * Server time in milliseconds, taken by resetPlaySessionId when a play event starts a session.
     * -1 means no session yet, and putPlaySessionIdIfSet then leaves PLAYSESSIONID out.
     */
    public static long playSessionId = -1;
    /**
     * Number of stored events. -1 means not yet loaded: trackAnalyticsEvent and sendEventsIfNeeded
     * call loadEventCount before using it. Each insert adds one. After a clear it is read back
     * from the store, so it then matches what the store holds rather than a running total.
     */
    public static int eventCount = -1;
    /**
     * Created lazily by getAnalyticsStore and then reused for the life of the process.
     */
    public static AnalyticsEventStore analyticsStore;
    /**
     * Non-null while a batch upload is in flight. sendEventsBatch returns early while it is set,
     * so at most one batch is sent at a time. Both callbacks set it back to null.
     */
    public static AddEventBatchRequest pendingBatchRequest;

    /**
     * Written as SERVICETYPE on recording events: cPVR when the caller's isPvr flag is true, rPVR
     * otherwise.
     */
    public static final String SERVICE_TYPE_CPVR = "cPVR";
    public static final String SERVICE_TYPE_RPVR = "rPVR";

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the value it stores, so a caller can set the field and use the value in one
     * expression.
     */
    public static long setLastSentTimestamp(long lastSentTimestamp) {
        AnalyticsTracker.lastSentTimestamp = lastSentTimestamp;
        return lastSentTimestamp;
    }

    public static AddEventBatchRequest getPendingBatchRequest() {
        return pendingBatchRequest;
    }

    public static AddEventBatchRequest setPendingBatchRequest(AddEventBatchRequest pendingBatchRequest) {
        AnalyticsTracker.pendingBatchRequest = pendingBatchRequest;
        return pendingBatchRequest;
    }

    /**
     * If the store returns null, a new empty list is returned instead. sendEventsBatch and
     * shouldSkipEvent rely on this and call size() without a null check.
     */
    public static List<AnalyticsEvent> getStoredEvents(final Context context) {
        List<AnalyticsEvent> list = getAnalyticsStore(context).getEvents();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Restores the count and the last-sent time that trackAnalyticsEvent and sendEventsBatch save
     * through AppPreferences.setAnalyticsData. Both values are read from one preferences map.
     */
    public static void loadEventCount(final Context context) {
        WeakHashMap<String,Object> data = AppPreferences.getAnalyticsData(context);
        if (data != null) {
            eventCount = (int)data.get("key_analytics_count");
            lastSentTimestamp = (long)data.get("key_analytics_timestamp");
        } else {
            // Without saved data the count starts at 0 and lastSentTimestamp keeps its current
            // value, which is -1 on a fresh start. The first sendEventsIfNeeded then starts the
            // interval rather than sending.
            eventCount = 0;
        }
    }

    public static int getEventCount() {
        return eventCount;
    }

    public static long getLastSentTimestamp() {
        return lastSentTimestamp;
    }

    /**
     * Whole seconds, the unit used by lastSentTimestamp and renderStartTime, so differences
     * between them are in seconds.
     */
    public static long getCurrentUnixSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static void clearRenderStartTime() {
        renderStartTime = -1;
    }

    /**
     * Backlog cap at five times the server batch size. With a batch size of 20, counts from 100
     * upward return true. Callers use it to drop notification-received events and to decide
     * whether a failed or impossible upload clears the stored events.
     */
    public static boolean isBatchThresholdReached(final int count) {
        return count >= app.aura.api.GvpSession.instance.getAnalyticsBatchSize() * 5;
    }

    /**
     * True on each exact multiple of the batch size, or when the time limit has passed. With a
     * batch size of 20, counts 20, 40 and 60 return true and 21 to 39 do not, unless
     * isBatchIntervalElapsed holds. A count below the page size passes only through the time
     * limit.
     */
    public static boolean shouldSendBatch() {
        int pageSize = app.aura.api.GvpSession.instance.getAnalyticsBatchSize();
        return (eventCount >= pageSize && eventCount % pageSize == 0) || isBatchIntervalElapsed();
    }

    /**
     * Both sides are in seconds, and the analytics batch time limit is the interval length. With
     * lastSentTimestamp still -1 the difference is huge, so this is true until a first timestamp
     * is set.
     */
    public static boolean isBatchIntervalElapsed() {
        int qualityLevel = app.aura.api.GvpSession.instance.getAnalyticsBatchTimeLimit();
        return (System.currentTimeMillis() / 1000 - lastSentTimestamp) >= qualityLevel;
    }

    public static long getPlaySessionId() {
        return playSessionId;
    }

    /**
     * Uses the server-side clock from GvpConfiguration rather than the device clock, so ids from
     * different devices share one time base.
     */
    public static void resetPlaySessionId() {
        playSessionId = GvpConfiguration.getServerTimeMillis();
    }

    /**
     * The device id is read from the current session configuration and recorded under DEVICEID as
     * an anonymous-login browse event.
     */
    public static void trackAnonymousAccess() {
        String deviceId = app.aura.api.GvpSession.instance.getSession().getDeviceId();
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("DEVICEID", deviceId);
        trackEventType(DependencyProvider.getContext(), TrackingEvent.BROWSE_LOGIN_ANONYMOUS, dataObj);
    }

    /**
     * Matches by substring on the serialized JSON in dataStr rather than on the EVENTTYPE field.
     * So an event counts as authentication-related if any of its serialized keys or values
     * contains one of the listed event values. trackAnalyticsEvent uses the result to pick an
     * anonymous login over a full sign-in before uploading.
     */
    public static boolean isAuthEvent(AnalyticsEvent event) {
        List<String> authEvents = new ArrayList<String>();
        authEvents.add(TrackingEvent.APPSFLYER.value());
        authEvents.add(TrackingEvent.BROWSE_TEXT_UPDATE_ERROR.value());
        authEvents.add(TrackingEvent.BROWSE_LANDING_PAGE.value());
        authEvents.add(TrackingEvent.BROWSE_LOGIN_OIDC.value());
        authEvents.add(TrackingEvent.BROWSE_REDIRECT_OIDC.value());
        authEvents.add(TrackingEvent.BROWSE_WELCOME_PAGE.value());
        authEvents.add(TrackingEvent.BROWSE_AUTHENTICATION.value());
        authEvents.add(TrackingEvent.BROWSE_LOGIN.value());
        authEvents.add(TrackingEvent.BROWSE_REMEMBER.value());
        authEvents.add(TrackingEvent.BROWSE_REMEMBER_OK.value());
        authEvents.add(TrackingEvent.BROWSE_REGISTER.value());
        authEvents.add(TrackingEvent.BROWSE_LANDING_PAGE.value());
        authEvents.add(TrackingEvent.BROWSE_LOGIN_ANONYMOUS.value());
        // dataStr is filled by trackAnalyticsEvent before that method calls this check.
        String data = event.dataStr;
        boolean foundAnyError = false;
        for (String event2 : authEvents) {
            if (data.contains(event2)) {
                foundAnyError = true;
                break;
            }
        }
        return foundAnyError;
    }

    /**
     * Reads EVENTTYPE straight from the map. Every event built in this class puts EVENTTYPE before
     * it reaches trackAnalyticsEvent, which runs this check first through shouldSkipEvent.
     */
    public static boolean isNotificationReceivedEvent(AnalyticsEvent event) {
        return event.dataObj.get("EVENTTYPE").equals(TrackingEvent.BROWSE_NOTIFICATION_RECEIVED.value());
    }

    public static boolean isNotNotificationEvent(AnalyticsEvent event) {
        return !isNotificationReceivedEvent(event);
    }

    /**
     * Upload path for most events: a full sign-in with time sync. On success the stored batch is
     * sent with the new session. On error it falls back to an anonymous login, which sends the
     * batch once a token arrives.
     */
    public static void initAnonymousSession(final Context context) {
        GvpSessionManager.signInWithTimeSync(context, new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                sendBatchForSession(context, session);
            }
            @Override
            public void onSessionError(GvpError error) {
                startAnonymousSession(context);
            }
        });
    }

    /**
     * Logs in anonymously with the current session configuration, builds a GvpSession around the
     * returned token and sends the stored batch with it. Without a configuration it does nothing,
     * and the events stay stored for a later trigger.
     */
    public static void requestAnonymousSession(final Context context) {
        final GvpConfiguration config = app.aura.api.GvpSession.instance.getSession();
        if (config == null) {
            return;
        }
        final LoginAnonymousRequest request = new LoginAnonymousRequest(config);
        GvpSessionManager.executeRequest(request, new GVPRequestListener<AccessToken>() {
            @Override
            public void onGvpRequestSuccess(AccessToken response) {
                GvpSession session = new GvpSession(context, config);
                session.setAccessToken(response);
                sendBatchForSession(context, session);
            }
            @Override
            public void onGvpRequestFailure(GvpError error) {
                // Failures are ignored; events stay stored for the next attempt
            }
        });
    }

    public static void startAnonymousSession(final Context context) {
        requestAnonymousSession(context);
    }

    /**
     * Indirection used by both session callbacks, so each session source ends in the same
     * sendEventsBatch call.
     */
    public static void sendBatchForSession(final Context context, GvpSession session) {
        sendEventsBatch(context, session);
    }

    /**
     * Builds its browsing event directly instead of going through trackEventByName, so no
     * performance copy or play session id is added. The deviceId argument is stored under
     * CLIENTVERSION.
     */
    public static void trackLoginEvent(final Context context, final String manufacturer, final String model, final String version, final String deviceId){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("DEVICEMANUFACTURER", manufacturer);
        dataObj.put("DEVICEMODEL", model);
        dataObj.put("DEVICEOPERATINGSYSTEM", version);
        dataObj.put("CLIENTVERSION", deviceId);
        dataObj.put("EVENTTYPE", TrackingEvent.BROWSE_LOGIN.value());
        AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, dataObj);
        AnalyticsTracker.trackAnalyticsEvent(context, event);
    }

    /**
     * Brand and model come from the session configuration and are left out when there is none. The
     * OS field is "Android " followed by Build.VERSION.RELEASE, and CLIENTVERSION is a fixed
     * string.
     */
    public static void trackLoginOidc(final String nonce) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        GvpConfiguration config = GvpSessionManager.getGvpConfig();
        if (config != null) {
            dataObj.put("DEVICEMANUFACTURER", config.getBrand());
            dataObj.put("DEVICEMODEL", config.getModel());
        }
        dataObj.put("DEVICEOPERATINGSYSTEM", "Android " + Build.VERSION.RELEASE);
        dataObj.put("CLIENTVERSION", "StreamApp BR 8.3.1.7723.0");
        dataObj.put("NONCE", nonce);
        trackEventType(DependencyProvider.getContext(), TrackingEvent.BROWSE_LOGIN_OIDC, dataObj);
    }

    /**
     * Same fields as trackLoginOidc, recorded under the OIDC redirect event type.
     */
    public static void trackRedirectOidc(final String nonce) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        GvpConfiguration config = GvpSessionManager.getGvpConfig();
        if (config != null) {
            dataObj.put("DEVICEMANUFACTURER", config.getBrand());
            dataObj.put("DEVICEMODEL", config.getModel());
        }
        dataObj.put("DEVICEOPERATINGSYSTEM", "Android " + Build.VERSION.RELEASE);
        dataObj.put("CLIENTVERSION", "StreamApp BR 8.3.1.7723.0");
        dataObj.put("NONCE", nonce);
        trackEventType(DependencyProvider.getContext(), TrackingEvent.BROWSE_REDIRECT_OIDC, dataObj);
    }

    /**
     * Records only the nonce, through the application context from DependencyProvider.
     */
    public static void trackWelcomePage(final String nonce) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("NONCE", nonce);
        trackEventType(DependencyProvider.getContext(), TrackingEvent.BROWSE_WELCOME_PAGE, dataObj);
    }

    /**
     * Asks the store to clear by the given timestamp, then re-reads eventCount from the store. The
     * count therefore reflects whatever the store still holds, including events inserted while the
     * upload ran, if the store keeps them.
     */
    public static void clearSentEvents(final Context context, long timestamp) {
        AnalyticsEventStore store = getAnalyticsStore(context);
        store.clearEvents(timestamp);
        eventCount = store.getEventCount();
    }

    /**
     * Lets the next sendEventsBatch start a new upload.
     */
    public static void clearPendingBatch() {
        pendingBatchRequest = null;
    }

    /**
     * Clears only when the backlog has reached five times the batch size. A smaller backlog is
     * kept for a later attempt. For example, with batch size 20, 120 events are cleared and 50 are
     * kept.
     */
    public static void resetEventsAtThreshold(final Context context,final int count,final long lastTimestamp){
        if(isBatchThresholdReached(count)){
            clearSentEvents(context,lastTimestamp);
        }
    }

    /**
     * Used by the failure callback of sendEventsBatch. It applies the same threshold rule as
     * resetEventsAtThreshold.
     */
    public static void checkAndResetEvents(final Context context,final int count,final long lastTimestamp){
        resetEventsAtThreshold(context, count, lastTimestamp);
    }

    /**
     * Clears without a threshold check. Used after a successful upload.
     */
    public static void resetEvents(final Context context, final long lastTimestamp) {
        clearSentEvents(context, lastTimestamp);
    }

    /**
     * Drops notification-received events once the store already holds at least five times the
     * batch size. Other event types are still stored past that point.
     */
    public static boolean shouldSkipEvent(Context context, AnalyticsEvent event) {
        return isNotificationReceivedEvent(event) && isBatchThresholdReached(getStoredEvents(context).size());
    }

    /**
     * Central entry for every event. It filters, lazily loads the count, serializes the data map,
     * inserts the event and then decides whether to start an upload. A null event is ignored.
     */
    public static void trackAnalyticsEvent(final Context context, AnalyticsEvent event) {
            if (event == null) {
                return;
            }
            if (shouldSkipEvent(context, event)) {
                return;
            }

            // The count must be loaded before the increment below. Otherwise -1 would become 0 and
            // the saved count would be lost.
            if (eventCount == -1) {
                loadEventCount(context);
            }

            // dataStr is the JSON form of the map. isAuthEvent searches it, so it must be set
            // before the upload decision below.
            if (event.dataObj != null) {
                try {
                    event.dataStr = GsonSerializer.toJsonSafe(event.dataObj);
                } catch (Exception e) {
                    // Serialization failures leave dataStr unset
                }

            }
            getAnalyticsStore(context).insertEvent(event);
            // The count is raised before shouldSendBatch runs. For example, with batch size 20 the
            // insert that brings the count to 40 is the one that triggers an upload.
            eventCount++;

            // Authentication-related events use the anonymous login directly, the rest try a full
            // sign-in first. When no upload starts, the new count is saved instead. When one does
            // start, the sendEventsBatch callbacks save it after the upload ends.
            if (isEventAllowed(event) && NetworkUtils.isNetworkConnected(context)) {
                if (isAuthEvent(event)) {
                    requestAnonymousSession(context);
                } else {
                    initAnonymousSession(context);
                }
            } else {
                AppPreferences.setAnalyticsData(context, eventCount, lastSentTimestamp);
            }
        }

    /**
     * Notification-received events never trigger an upload on their own. They are still stored and
     * go out with the next batch another event or a timer starts.
     */
    public static boolean isEventAllowed(AnalyticsEvent event) {
        return AnalyticsTracker.shouldSendBatch() && AnalyticsTracker.isNotNotificationEvent(event);
    }

    /**
     * Sends only if the batch interval has passed.
     */
    public static void flushEvents(final Context context) {
        sendEventsIfNeeded(context, false);
    }
    
    /**
     * Sends whenever any events are stored and a last-sent time exists, without waiting for the
     * interval.
     */
    public static void sendPendingEvents(final Context context) {
        sendEventsIfNeeded(context, true);
    }

    /**
     * Timer or lifecycle trigger for uploads that do not come from a new event. Nothing happens
     * until the request service is started. A count of 0 means nothing to send.
     */
    public static void sendEventsIfNeeded(final Context context, boolean isForcedSending) {
        if(!GvpSessionManager.isSpiceStarted()) {
            return;
        }

        if (eventCount == -1) loadEventCount(context);
        if (eventCount != 0) {
            if (lastSentTimestamp == -1) {
                // No timestamp saved yet: start the interval now without sending
                lastSentTimestamp = System.currentTimeMillis() / 1000;
            } else if (isBatchIntervalElapsed()) {
                // A timed upload. It goes through the full sign-in path, which falls back to
                // anonymous login on error.
                initAnonymousSession(context);
            } else if (isForcedSending) {
                initAnonymousSession(context);
            }
        }
    }

    @VisibleForTesting
    public static AnalyticsEventStore getAnalyticsStore(final Context context) {
        if(analyticsStore == null) {
            analyticsStore = new AnalyticsEventStore(context);
        }
        return analyticsStore;
    }

    /**
     * Only SEARCH and TV_GUIDE map to event types. Any other screen leaves eventType null, which
     * trackEventType ignores, so nothing is recorded.
     */
    public static void trackBrowseScreenAccess(Context context, BrowseScreen screen, String param) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        EventType eventType = null;
        switch (screen) {
            case SEARCH:
                eventType = TrackingEvent.BROWSE_SEARCH;
                dataObj.put("SEARCHNAME", param);
                break;
            case TV_GUIDE:
                eventType = TrackingEvent.BROWSE_EPG_NOW_LIVE;
                break;
        }
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Records an event with an empty data map, so it carries only EVENTTYPE and whatever
     * trackEventByName adds. Null and UNKNOWN are skipped.
     */
    public static void trackEventTypeOnly(final Context context,EventType eventType){
        if (eventType != null && eventType != TrackingEvent.UNKNOWN) {
            trackEventType(context, eventType, new WeakHashMap<String, Object>());
        }
    }

    public static void trackAmazonActivationClick(final Context context){
        trackEventTypeOnly(context, TrackingEvent.BROWSE_AMAZON_ACTIVATION_CLICK);
    }

    public static void trackAmazonRedirect(final Context context){
        trackEventTypeOnly(context, TrackingEvent.BROWSE_AMAZON_REDIRECT);
    }

    public static void trackAmazonAlreadyUser(final Context context){
        trackEventTypeOnly(context, TrackingEvent.BROWSE_AMAZON_ALREADY_USER);
    }

    public static void trackAmazonActivation(final Context context){
        trackEventTypeOnly(context, TrackingEvent.BROWSE_AMAZON_ACTIVATION);
    }

    /**
     * ACCESSTYPE NORMAL tells this home access apart from trackNotificationHome, which uses
     * NOTIFICATION on the same event type.
     */
    public static void trackHomeAccess(final Context context) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("ACCESSTYPE", "NORMAL");
        trackEventType(context, TrackingEvent.BROWSE_HOME_ACCESS, dataObj);
    }

    public static void trackSearch(final Context context, final String search) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("SEARCHNAME", search);
        trackEventType(context, TrackingEvent.BROWSE_SEARCH, dataObj);
    }

    /**
     * Uses the application context from DependencyProvider, so callers need no Context. The
     * position is stored as a string.
     */
    public static void trackSearchHelp(final String search, final int position, final String type){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("SEARCHNAME", search);
        dataObj.put("SEARCHPOSITION", String.valueOf(position));
        dataObj.put("HELPTYPE", type);
        trackEventType(DependencyProvider.getContext(), TrackingEvent.BROWSE_SEARCH_HELP, dataObj);
    }

    /**
     * contentType must be non-null because its value() is read. The sort id is stored as its
     * decimal string.
     */
    public static void trackSearchContentType(final Context context, final String search, final ContentType2 contentType, final long sortId) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("SEARCHNAME", search);
        dataObj.put("CONTENTTYPE", contentType.value());
        dataObj.put("SORTTYPESELECTED", String.valueOf(sortId));
        trackEventType(context, TrackingEvent.BROWSE_SEARCH_CONTENTTYPE, dataObj);
    }

    /**
     * The person id is stored under CONTENTID.
     */
    public static void trackDetailCastSearch(final Context context, final String search, final long personId){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("SEARCHNAME", search);
        dataObj.put("CONTENTID", String.valueOf(personId));
        AnalyticsTracker.trackEventType(context, TrackingEvent.BROWSE_DETAIL_CAST_SEARCH, dataObj);
    }

    /**
     * The genre id is stored under CONTENTID, on the genre-search event type.
     */
    public static void trackDetailGenreSearch(final Context context, final String search, final long genreId){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("SEARCHNAME", search);
        dataObj.put("CONTENTID", String.valueOf(genreId));
        AnalyticsTracker.trackEventType(context, TrackingEvent.BROWSE_DETAIL_GENRE_SEARCH, dataObj);
    }

    /**
     * The id list is flattened into a single string by ListStringUtils.longListToString.
     */
    public static void trackEpgChannels(final Context context, final List<Long> channelIdList) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CHANNELIDS", ListStringUtils.longListToString(channelIdList));
        trackEventType(context, TrackingEvent.BROWSE_EPG_CHANNELS, dataObj);
    }

    /**
     * weekday is stored as its decimal string, next to the selected genre's name.
     */
    public static void trackGenreFilter(final Context context, final int weekday, final String selectedGenreName){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("WEEKDAY", String.valueOf(weekday));
        dataObj.put("GENRESELECTED", selectedGenreName);
        trackEventType(context, TrackingEvent.BROWSE_EPG_GENRE_FILTER, dataObj);
    }

    /**
     * Does nothing without a context. Direction 0 is "left" and 1 is "right". Any other value is
     * sent as an empty string.
     */
    public static void trackSwipe(final Context context, TrackingEvent event, final int swipeDirection, final int swipePosition, final List<Long> catalogItemIdList) {
        if(context == null) return;

        String direction = "";
        switch (swipeDirection) {
            case 0: direction = "left"; break;
            case 1: direction = "right"; break;
        }

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("SWIPEDIRECTION", direction);
        dataObj.put("SWIPEPOSITION", String.valueOf(swipePosition));
        dataObj.put("CONTENTIDS", ListStringUtils.longListToString(catalogItemIdList));
        trackEventType(context, event, dataObj);

    }

    /**
     * A null event records nothing. Position and channel ids are written as strings.
     */
    public static void trackScrollEvent(Context context, TrackingEvent event, int scrollPosition, List<Long> channelIdList) {
        if (event != null) {
            final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
            dataObj.put("SCROLLPOSITION", String.valueOf(scrollPosition));
            dataObj.put("CHANNELIDS", ListStringUtils.longListToString(channelIdList));
            trackEventType(context, event, dataObj);
        }
    }

    /**
     * contentType must be non-null because its value() is read. Content ids are joined by
     * ListStringUtils.longListToString.
     */
    public static void trackScrollContent(Context context, TrackingEvent event, int scrollPosition, List<Long> catalogItemIdList, ContentType2 contentType) {
        if (event != null) {
            final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
            dataObj.put("SCROLLPOSITION", String.valueOf(scrollPosition));
            dataObj.put("CONTENTIDS", ListStringUtils.longListToString(catalogItemIdList));
            dataObj.put("CONTENTTYPE", contentType.value());
            trackEventType(context, event, dataObj);
        }
    }

    /**
     * Same payload as trackScrollEvent. It returns early on a null event instead of wrapping the
     * body.
     */
    public static void trackScrollChannels(final Context context, final TrackingEvent event, final int scrollPosition,final List<Long> channelIdList){
        if(event == null) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("SCROLLPOSITION", String.valueOf(scrollPosition));
        dataObj.put("CHANNELIDS", ListStringUtils.longListToString(channelIdList));
        trackEventType(context, event, dataObj);
    }

    /**
     * The timestamp is stored exactly as the caller formatted it. Null and UNKNOWN events are
     * skipped.
     */
    public static void trackTimestampEvent(final Context context, final String timestamp, final TrackingEvent event) {
        if (event == null || event == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("TIMESTAMP", timestamp);
        trackEventType(context, event, dataObj);
    }

    /**
     * The contentType argument is stored under URL and contentMessage under ERRORMESSAGE, beside
     * the catalog item id and type.
     */
    public static void trackInvalidUrl(Context context, long itemId, CatalogItemType itemType, String contentType, String contentMessage) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putCatalogItem(itemId, itemType, dataObj);
        dataObj.put("URL", contentType);
        dataObj.put("ERRORMESSAGE", contentMessage);
        trackEventType(context, TrackingEvent.BROWSE_INVALID_URL, dataObj);
    }

    /**
     * Both values are stored as the caller gives them, with no conversion.
     */
    public static void trackSubscribedToggle(final Context context, String channelId, String value) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CHANNELID", channelId);
        dataObj.put("VALUE", value);
        AnalyticsTracker.trackEventType(context, TrackingEvent.BROWSE_SUBSCRIBED_TOGGLE, dataObj);
    }

    /**
     * Content id and movie type come from the VoD item, under the detail catchup play event type.
     */
    public static void trackCatchupDetail(Context context, VoDItem vodItem) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putContentMovieType(vodItem.getId(), vodItem.getMovieType(), dataObj);
        AnalyticsTracker.trackEventType(context, TrackingEvent.BROWSE_DETAIL_CATCHUP_PLAY, dataObj);
    }

    /**
     * Builds the browsing event directly, bypassing trackEventByName, so EVENTTYPE is set here by
     * hand.
     */
    public static void trackAudioSubtitlesSettingsAccess(Context context) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("EVENTTYPE", TrackingEvent.BROWSE_AUDIO_SUBTITLES_SETTINGS_ACCESS.value());
        AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, dataObj);
        AnalyticsTracker.trackAnalyticsEvent(context, event);
    }

    /**
     * Content id and type are always written. PRICEMODELID is added only when a price item is
     * given.
     */
    public static void trackPriceEvent(final Context context,final long itemId,final CatalogItemType ItemType, final PriceItem priceItem, final TrackingEvent event){
        if(event == null || event == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String,Object> ObjData = new WeakHashMap<>();
        ObjData.put("CONTENTID", String.valueOf(itemId));
        ObjData.put("CONTENTTYPE", String.valueOf(ItemType.value()));
        if (priceItem != null) {
            ObjData.put("PRICEMODELID", String.valueOf(priceItem.getId()));
        }
        trackEventType(context, event, ObjData);
    }

    /**
     * -1 is the "no session yet" marker, so PLAYSESSIONID is left out then. CLIENTVERSION is
     * written in every case.
     */
    public static void putPlaySessionIdIfSet(long playSessionId,final WeakHashMap<String, Object> dataObj){
        if(playSessionId != -1) {
            dataObj.put("PLAYSESSIONID", String.valueOf(playSessionId));
        }
        dataObj.put("CLIENTVERSION", "StreamApp BR 8.3.1.7723.0");
    }

    /**
     * The audio code is recorded as given, directly in the browsing collection.
     */
    public static void trackAudioChanged(final Context context, final String code) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("EVENTTYPE", TrackingEvent.BROWSE_CONFIGURATION_AUDIO_CHANGED.value());
        dataObj.put("CODE", code);
        AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, dataObj);
        AnalyticsTracker.trackAnalyticsEvent(context, event);
    }

    /**
     * Same shape as trackAudioChanged, but with the subtitles-changed event type.
     */
    public static void trackSubtitlesChanged(final Context context, final String code) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("EVENTTYPE", TrackingEvent.BROWSE_CONFIGURATION_SUBTITLES_CHANGED.value());
        dataObj.put("CODE", code);
        AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, dataObj);
        AnalyticsTracker.trackAnalyticsEvent(context, event);
    }

    /**
     * UNIXTIMESTAMP is stored as a string because trackEventByName parses it back with
     * Long.valueOf to set the event timestamp for this event type. REQUESTID is empty on the start
     * event.
     */
    public static void trackVodLoadStart(Context context, final boolean hasBffEnabled, final long itemId, final long unixtimestamp){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("STATUS", "START");
        dataObj.put("BFFENABLED", hasBffEnabled);
        dataObj.put("CONTENTID", String.valueOf(itemId));
        dataObj.put("UNIXTIMESTAMP", String.valueOf(unixtimestamp));
        dataObj.put("REQUESTID", "");
        trackEventType(context, TrackingEvent.BROWSE_DETAIL_VOD_LOAD, dataObj);
    }

    /**
     * LOADTIME is end minus start, in the caller's units. For example, start 1000 and end 1003
     * give 3. It and BFFENABLED are stored as boxed numbers and booleans, not strings. The content
     * id and movie type come from putContentMovieType.
     */
    public static void trackVodLoadEnd(Context context, final boolean hasBffEnabled, final long itemId, MovieType movieType, final String requestId, final long unixtimestampStart, final long unixtimestampEnd){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        long time = unixtimestampEnd - unixtimestampStart;
        dataObj.put("STATUS", "END");
        dataObj.put("BFFENABLED", hasBffEnabled);
        dataObj.put("VIEWSTATUS", "SUCCESS");
        dataObj.put("UNIXTIMESTAMP", String.valueOf(unixtimestampEnd));
        dataObj.put("REQUESTID", requestId);
        dataObj.put("LOADTIME", time);
        putContentMovieType(itemId, movieType, dataObj);
        trackEventType(context, TrackingEvent.BROWSE_DETAIL_VOD_LOAD, dataObj);
    }

    /**
     * Same fields as trackVodLoadEnd, except VIEWSTATUS ERROR and a plain CONTENTID without a
     * movie type.
     */
    public static void trackVodLoadError(Context context, final boolean hasBffEnabled, final long itemId, final String requestId, final long unixtimestampStart, final long unixtimestampEnd){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        long time = unixtimestampEnd - unixtimestampStart;
        dataObj.put("STATUS", "END");
        dataObj.put("BFFENABLED", hasBffEnabled);
        dataObj.put("VIEWSTATUS", "ERROR");
        dataObj.put("CONTENTID", String.valueOf(itemId));
        dataObj.put("UNIXTIMESTAMP", String.valueOf(unixtimestampEnd));
        dataObj.put("REQUESTID", requestId);
        dataObj.put("LOADTIME", time);
        trackEventType(context, TrackingEvent.BROWSE_DETAIL_VOD_LOAD, dataObj);
    }

    /**
     * Passes the current static playSessionId as pbsId, which decides the target collection in
     * trackWithCollection.
     */
    public static void trackPlayVodEvent(Context context, String errorCode, VodPlayableItem vodPlayable, long mediaId, long instantPlayback, String trackId, String notificationId, EventType event, String error, boolean isStreamingAlive) {
        trackPlayVodEventFull(context, errorCode, vodPlayable, mediaId, instantPlayback, trackId, notificationId, event, playSessionId, error, isStreamingAlive);
    }

    /**
     * Shorter form with no error code, no error text and streaming set to false.
     */
    public static void trackPlayVodEvent(Context context, VodPlayableItem vodPlayable, long mediaId, long instantPlayback, String trackId, String notificationId, EventType event) {
        trackPlayVodEventFull(context, null, vodPlayable, mediaId, instantPlayback, trackId, notificationId, event, playSessionId, null, false);
    }

    /**
     * Builds the VoD playback payload and hands it to trackWithCollection with the VoD play and
     * VoD performance collections. pbsId only chooses the collection. The PLAYSESSIONID written
     * into the map comes from the static field.
     */
    public static void trackPlayVodEventFull(Context context, String errorCode, VodPlayableItem vodPlayable, long mediaId, long instantPlayback, String trackId, String notificationId, EventType event, long pbsId, String error, boolean isStreamingAlive) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putVodPlayable(vodPlayable, dataObj);
        dataObj.put("MEDIAID", String.valueOf(mediaId));
        dataObj.put("INSTANTPLAYBACK", String.valueOf(instantPlayback));
        dataObj.put("SERIESID", vodPlayable != null ? String.valueOf(vodPlayable.seriesId) : "");
        dataObj.put("EVENTTYPE", event.value());
        dataObj.put("ISSTREAMING", String.valueOf(isStreamingAlive));
        // A null playable item falls back to UNKNOWN provider and NONE item type rather than being
        // skipped.
        putTransparentProvider(vodPlayable != null ? vodPlayable.transparentProviderType : TransparentProviderType.UNKNOWN, dataObj);
        putItemType(vodPlayable != null ? vodPlayable.itemType : ItemType.NONE, dataObj);
        putScheduleId(vodPlayable.scheduleId, dataObj);
        // Must run after EVENTTYPE is put above, because for error events it replaces EVENTTYPE
        // with the generic error type.
        putErrorDetails(event, errorCode, error, dataObj);
        putPlaySessionIdIfSet(playSessionId, dataObj);
        putTrackingIds(trackId, notificationId, dataObj);
        trackWithCollection(context, event, dataObj, EventCollection.COLLECTION_PLAY_VOD, EventCollection.COLLECTION_PERF_PLAY_VOD, pbsId);
    }

    /**
     * Chooses where a playback payload is stored. A PlaybackEvent goes only to the performance
     * collection when pbsId is not -1, and is dropped when it is -1. Any other event goes to the
     * play collection. If getEventCollection also maps it to the given performance collection, a
     * copy is stored there first. For example, BROWSE_MOVIE_PLAY with the VoD collections produces
     * two stored events.
     */
    public static void trackWithCollection(Context context, EventType event, WeakHashMap<String, Object> dataObj, EventCollection playCollection, EventCollection performanceCollection, long pbsId) {
        EventCollection collection = playCollection;

        if (event instanceof PlaybackEvent) {
            if (pbsId != -1) {
                collection = performanceCollection;
            } else {
                collection = null;
            }
        } else if (performanceCollection != null && performanceCollection.equals(getEventCollection(event.value()))) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(performanceCollection, dataObj);
            trackAnalyticsEvent(context, analyticsEvent);
        }
        if (collection != null) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(collection, dataObj);
            trackAnalyticsEvent(context, analyticsEvent);
        }
    }

    /**
     * Maps the VoD play-start events to the VoD performance collection and the live play-start
     * events to the live performance collection. Any other name returns null. A match also starts
     * a new play session id as a side effect, so even a lookup changes playSessionId.
     */
    public static EventCollection getEventCollection(String event) {
        TrackingEvent[] loadVodAssetEvents = { TrackingEvent.BROWSE_RETRY_VOD_PLAY,
                TrackingEvent.BROWSE_MOVIE_COVER_PLAY,
                TrackingEvent.BROWSE_SERIE_PLAY_RELEVANT,
                TrackingEvent.BROWSE_SERIE_PLAY_EPISODE,
                TrackingEvent.BROWSE_MOVIE_PLAY
        };
        for (TrackingEvent loadVOD : loadVodAssetEvents) {
            if (loadVOD.value().equals(event)) {
                resetPlaySessionId();
                return EventCollection.COLLECTION_PERF_PLAY_VOD;
            }
        }
        TrackingEvent[] authorizeLiveAssetEvents = { TrackingEvent.BROWSE_RETRY_LIVE_PLAY,
                TrackingEvent.BROWSE_LIVE_DETAIL_PLAY,
                TrackingEvent.BROWSE_EPG_PLAY,
                TrackingEvent.BROWSE_LIVE_ZAPPING,
                TrackingEvent.BROWSE_HOME_LIVE_PLAY,
                TrackingEvent.BROWSE_LIVE_DETAIL_PLAY_FROM_START
        };
        for (TrackingEvent authorizeLive : authorizeLiveAssetEvents) {
            if (authorizeLive.value().equals(event)) {
                resetPlaySessionId();
                return EventCollection.COLLECTION_PERF_PLAY_LIVE;
            }
        }
        return null;
    }

    /**
     * Stored directly in the VoD play collection with no performance copy. The ISO code is added
     * only when non-null.
     */
    public static void trackSubtitleEvent(Context context, long subtitleId, String iso, long vodId, long mediaId, String trackId, String notificationId, int instantPlayback, boolean streamingAlive, ItemType itemType, TransparentProviderType transparentProviderType) {

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CONTENTID", String.valueOf(vodId));
        dataObj.put("MEDIAID", String.valueOf(mediaId));
        dataObj.put("SUBTITLEID", String.valueOf(subtitleId));
        dataObj.put("EVENTTYPE", TrackingEvent.PLAYER_SUBTITLE.value());
        dataObj.put("INSTANTPLAYBACK", String.valueOf(instantPlayback));
        dataObj.put("ISSTREAMING", String.valueOf(streamingAlive));
        putTransparentProvider(transparentProviderType, dataObj);
        putItemType(itemType, dataObj);
        putPlaySessionIdIfSet(playSessionId, dataObj);
        putIso(iso, dataObj);
        putTrackingIds(trackId, notificationId, dataObj);
        AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_PLAY_VOD, dataObj);
        AnalyticsTracker.trackAnalyticsEvent(context, event);
    }

    /**
     * Same payload as trackSubtitleEvent without SUBTITLEID, under the player audio event type.
     */
    public static void trackAudioEvent(Context context, String iso, long vodId, long mediaId, String trackId, String notificationId, int instantPlayback, boolean streamingAlive, ItemType itemType, TransparentProviderType transparentProviderType) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CONTENTID", String.valueOf(vodId));
        dataObj.put("MEDIAID", String.valueOf(mediaId));
        dataObj.put("EVENTTYPE", TrackingEvent.PLAYER_AUDIO.value());
        dataObj.put("INSTANTPLAYBACK", String.valueOf(instantPlayback));
        dataObj.put("ISSTREAMING", String.valueOf(streamingAlive));
        putTransparentProvider(transparentProviderType, dataObj);
        putItemType(itemType, dataObj);
        putPlaySessionIdIfSet(playSessionId, dataObj);
        putTrackingIds(trackId, notificationId, dataObj);
        putIso(iso, dataObj);
        AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_PLAY_VOD, dataObj);
        AnalyticsTracker.trackAnalyticsEvent(context, event);
    }

    /**
     * Leaves ISO out entirely for a null code rather than writing an empty string.
     */
    public static void putIso(String iso, WeakHashMap<String, Object> dataObj) {
        if (iso != null) {
            dataObj.put("ISO", String.valueOf(iso));
        }
    }

    /**
     * Uses its own network collection instead of browsing, and sets EVENTTYPE by hand.
     */
    public static void trackNetworkChange(Context context, String type, String ipAddress) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("NETWORKTYPE", type);
        dataObj.put("EVENTTYPE", TrackingEvent.CHANGE_NETWORK.value());
        dataObj.put("IPADDRESS", ipAddress);
        AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_NETWORK, dataObj);
        AnalyticsTracker.trackAnalyticsEvent(context, event);
    }

    /**
     * SCREENRESOLUTION is width, then "x", then height from DeviceUtils. For example, 1080 and
     * 1920 give "1080x1920".
     */
    public static void trackAuthentication(Context context, String manufacturer, String model, String osversion, String deviceId) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("DEVICEMANUFACTURER", manufacturer);
        dataObj.put("DEVICEMODEL", model);
        dataObj.put("DEVICEOPERATINGSYSTEM", osversion);
        dataObj.put("CLIENTVERSION", deviceId);
        dataObj.put("SCREENRESOLUTION", DeviceUtils.getScreenWidth(context) + "x" + DeviceUtils.getScreenHeight(context));
        AnalyticsTracker.trackEventType(context, TrackingEvent.BROWSE_AUTHENTICATION, dataObj);
    }

    /**
     * Builds the live playback payload, stores it through trackWithCollection with the live
     * collections, and then updates renderStartTime. A PLAYER_PLAY starts the timer and a
     * PLAYER_STOP clears it.
     */
    public static void trackPlayerLiveEvent(Context context, LiveChannel liveChannel, LiveSchedule liveSchedule, LiveStream liveStream, String trackId, String notificationId, EventType event, String errorCode, String errorMessage, String iso) {

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putLiveChannel(liveChannel, dataObj);
        // putSchedule, called after putLiveChannel, writes CHANNELID again. The schedule's channel
        // id wins, or an empty string when there is no schedule.
        putCallLetter(liveChannel, dataObj);
        putSchedule(liveSchedule, dataObj);
        putLiveStream(liveStream, dataObj);
        putPlaySessionIdIfSet(playSessionId, dataObj);
        dataObj.put("EVENTTYPE", event.value());
        putErrorDetails(event, errorCode, errorMessage, dataObj);
        // Seconds since the last live PLAYER_PLAY, or 0 when none is running. For example, a start
        // at 1000 and an event at 1030 give 30.
        long rt = renderStartTime != -1 ? getCurrentUnixSeconds() - renderStartTime : 0;
        putPlaybackSessionTime(rt, dataObj);
        putTrackingIds(trackId, notificationId, dataObj);
        putIso(iso, dataObj);
        putItemType(ItemType.LCH, dataObj);
        putScheduleOnly(liveSchedule, dataObj);
        trackWithCollection(context, event, dataObj, EventCollection.COLLECTION_PLAY_LIVE, EventCollection.COLLECTION_PERF_PLAY_LIVE, playSessionId);
        
        // Save render start time for measuring the duration
        if (event == TrackingEvent.PLAYER_PLAY) {
            // Set only after the event is stored, so the PLAY event itself reports the time since
            // any previous start, or 0.
            renderStartTime = getCurrentUnixSeconds();
        } else if (event == TrackingEvent.PLAYER_STOP) {
            clearRenderStartTime();
        }
    }

    public static void putPlaybackSessionTime(long sessionTime, WeakHashMap<String, Object> dataObj) {
        dataObj.put("PLAYBACKSESSIONTIME", String.valueOf(sessionTime));
    }

    /**
     * Only TrackingEvent values whose isError() is true are changed. ERRORCODE is the event value,
     * "|", then the code; a null code is appended as "null". The message is cut to 200 characters,
     * or replaced by the event value when null. EVENTTYPE is then set to the generic ERROR value,
     * so callers must put their own EVENTTYPE before calling this.
     */
    public static void putErrorDetails(EventType event, String errorCode, String errorMessage, WeakHashMap<String, Object> dataObj) {
        if (event instanceof TrackingEvent) {
            if (((TrackingEvent) event).isError()) {
                dataObj.put("ERRORCODE", event.value() +"|"+ errorCode);
                if (errorMessage != null) {
                    dataObj.put("ERRORMESSAGE", errorMessage.length() > 200 ? errorMessage.substring(0, 200) : errorMessage);
                } else {
                    dataObj.put("ERRORMESSAGE", event.value());
                }
                dataObj.put("EVENTTYPE", TrackingEvent.ERROR.value());
            }
        }
    }

    /**
     * A null type is written as NONE, so ITEMTYPE is present on every call.
     */
    public static void putItemType(ItemType itemType, WeakHashMap<String, Object> dataObj) {
        if(itemType == null){
            itemType = ItemType.NONE;
        }
        dataObj.put("ITEMTYPE", String.valueOf(itemType.value()));
    }

    /**
     * A null provider is written as UNKNOWN, so TRANSPARENTPROVIDER is present on every call.
     */
    public static void putTransparentProvider(TransparentProviderType transparentProviderType, WeakHashMap<String, Object> dataObj) {
        if(transparentProviderType == null){
            transparentProviderType = TransparentProviderType.UNKNOWN;
        }
        dataObj.put("TRANSPARENTPROVIDER", String.valueOf(transparentProviderType.value()));
    }

    /**
     * Writes an empty string for a missing channel, so the key is present on every call.
     */
    public static void putCallLetter(LiveChannel liveChannel, WeakHashMap<String, Object> dataObj) {
        if (liveChannel != null) {
            dataObj.put("CHANNELCALLLETTER", liveChannel.getCallLetter());
        } else {
            dataObj.put("CHANNELCALLLETTER", "");
        }
    }

    /**
     * TRACKID becomes an empty string when null. UXREFERENCE is built by the configuration's
     * buildUxrefKey only when notificationId is non-null and non-empty and a configuration exists.
     * Otherwise it is empty.
     */
    public static void putTrackingIds(String trackId, String notificationId, WeakHashMap<String, Object> dataObj) {
        dataObj.put("TRACKID", trackId != null ? trackId : "");
        GvpConfiguration config = GvpSessionManager.getGvpConfig();
        dataObj.put("UXREFERENCE", notificationId != NULL_STRING && !notificationId.isEmpty() && config != null ? config.buildUxrefKey(notificationId) : "");
    }

    /**
     * Both stream keys are written on every call, as empty strings when there is no stream.
     */
    public static void putLiveStream(LiveStream liveStream, WeakHashMap<String, Object> dataObj) {
        if (liveStream  != null) {
            dataObj.put("LIVESTREAMID", String.valueOf(liveStream.getId()));
            dataObj.put("LIVESTREAMQUALITYNAME", String.valueOf(liveStream.qualityType));
        } else {
            dataObj.put("LIVESTREAMID", "");
            dataObj.put("LIVESTREAMQUALITYNAME", "");
        }
    }

    /**
     * Writes only SCHEDULEID, the schedule's own id, or an empty string when there is none.
     */
    public static void putScheduleOnly(LiveSchedule liveSchedule, WeakHashMap<String, Object> dataObj) {
        dataObj.put("SCHEDULEID", liveSchedule != null ? String.valueOf(liveSchedule.getId()) : "");
    }

    /**
     * Writes program id, name and channel id, or three empty strings. Both this method and
     * putLiveChannel write CHANNELID, so whichever runs last decides it.
     */
    public static void putSchedule(LiveSchedule liveSchedule, WeakHashMap<String, Object> dataObj) {
        if (liveSchedule != null) {
            dataObj.put("PROGRAMID", String.valueOf(liveSchedule.epgProgramId));
            dataObj.put("PROGRAMNAME", liveSchedule.name);
            dataObj.put("CHANNELID", String.valueOf(liveSchedule.channelId));
        } else {
            dataObj.put("PROGRAMID", "");
            dataObj.put("PROGRAMNAME", "");
            dataObj.put("CHANNELID", "");
        }
    }

    /**
     * Writes the id even when it is 0 or negative. There is no empty-string case here.
     */
    public static void putScheduleId(long scheduleId, final WeakHashMap<String, Object> dataObj) {
        dataObj.put("SCHEDULEID", String.valueOf(scheduleId));
    }

    /**
     * Writes channel id, name and distributor id, or three empty strings. It shares CHANNELID with
     * putSchedule, so call order matters.
     */
    public static void putLiveChannel(LiveChannel liveChannel, WeakHashMap<String, Object> dataObj) {
        if (liveChannel  != null) {
            dataObj.put("CHANNELID", String.valueOf(liveChannel.getId()));
            dataObj.put("CHANNELNAME", liveChannel.name);
            dataObj.put("DISTRIBUTORID", String.valueOf(liveChannel.distributorId));
        } else {
            dataObj.put("CHANNELID", "");
            dataObj.put("CHANNELNAME", "");
            dataObj.put("DISTRIBUTORID", "");
        }
    }

    /**
     * device must be non-null, because its manufacturer, model name and UDN are read
     * unconditionally.
     */
    public static void trackSend2TvDevice(TrackingEvent event, Context context, AnalyticsSend2TVDevice device) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("MANUFACTURER", device.getManufacturer());
        dataObj.put("MODELNAME", device.getModelName());
        dataObj.put("UDN", device.getUdn());
        trackEventType(context, event, dataObj);
    }

    /**
     * Same as trackSend2TvDevice plus PID, stored as given.
     */
    public static void trackSend2TvDevicePid(TrackingEvent event, Context context, AnalyticsSend2TVDevice device, String pid) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("MANUFACTURER", device.getManufacturer());
        dataObj.put("MODELNAME", device.getModelName());
        dataObj.put("UDN", device.getUdn());
        dataObj.put("PID", pid);
        trackEventType(context, event, dataObj);
    }

    /**
     * Stores the device list object itself. GsonSerializer turns it into JSON when
     * trackAnalyticsEvent builds dataStr.
     */
    public static void trackSend2TvDevices(Context context, List<AnalyticsSend2TVDevice> devices) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("DEVICES", devices);
        trackEventType(context, TrackingEvent.BROWSE_SEND2TV_DEVICES_LIST, dataObj);
    }

    /**
     * Tells Google Tag Manager, through the Firebase container, that the app left the foreground.
     */
    public static void sendTopAppEventToGTM(final Context context) {
        analytics.AnalyticsTracker.INSTANCE.sendEvent("topApp", new android.os.Bundle());
    }

    /**
     * Records a named event with an empty map. A null name is ignored.
     */
    public static void trackEventNameOnly(Context context, final String eventName) {
        if (eventName != null) {
            trackEventByName(context, eventName, new WeakHashMap<String, Object>());
        }
    }

    /**
     * Named-event path: sets EVENTTYPE, stores a browsing event and, for play-like names, stores a
     * second event in a performance collection. The caller's map is changed in place and reused
     * for both events.
     */
    public static void trackEventByName(Context context, String eventName, WeakHashMap<String, Object> dataObj) {
        if (eventName == null)
            return;

        dataObj.put("EVENTTYPE", eventName);
        AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, dataObj);
        // For the VoD load event, the event timestamp is taken from the UNIXTIMESTAMP string that
        // the trackVodLoad methods put. Other names keep the default timestamp.
        if (eventName.equals(TrackingEvent.BROWSE_DETAIL_VOD_LOAD.value())) {
            event.timestamp = Long.valueOf((String)dataObj.get("UNIXTIMESTAMP"));
        }
        trackAnalyticsEvent(context, event);

        // Cheap name test before getEventCollection: names ending in PLAY, names containing
        // _PLAY_, and live zapping. Only names in getEventCollection's lists then yield a
        // collection.
        if(eventName.endsWith("PLAY") || eventName.contains("_PLAY_") || TrackingEvent.BROWSE_LIVE_ZAPPING.value().equals(eventName)){
            EventCollection collection = getEventCollection(eventName);
            if(collection != null){
                // getEventCollection has already reset the id, and this resets it again.
                // PLAYSESSIONID holds the value from this second reset. The browsing event's
                // dataStr was serialized before these keys were added, so only the performance
                // copy carries them.
                resetPlaySessionId();
                dataObj.put("PLAYSESSIONID", String.valueOf(playSessionId));
                dataObj.put("CLIENTVERSION", "StreamApp BR 8.3.1.7723.0");
                AnalyticsEvent performanceEvent = new AnalyticsEvent(collection, dataObj);
                AnalyticsTracker.trackAnalyticsEvent(context, performanceEvent);
            }
        }
    }

    /**
     * Uploads every stored event as one batch with the given session. Empty stores and an upload
     * already in flight return early. If the request service is not started, the backlog is
     * dropped only when it has reached five times the batch size. Both callbacks record the
     * attempt time, update and save the count, and clear pendingBatchRequest so the next batch can
     * go.
     */
    public static void sendEventsBatch(final Context context, GvpSession session) {

        List<AnalyticsEvent> list = getStoredEvents(context);
        ListStringUtils.noOp(TAG, "[ANALYTICS] " + JsonMapper.toJson(list));

        final int count = list.size();
        if (count == 0) {
            return;
        }

        // Timestamp of the last event in this snapshot. It is passed to the store's clear after
        // the upload and marks the end of the batch.
        final long lastTimestamp = list.get(count - 1).timestamp;

        if (pendingBatchRequest != null) {
            return;
        }
        if (!GvpSessionManager.isSpiceStarted()) {
            resetEventsAtThreshold(context, count, lastTimestamp);
            return;
        }

        // Set before executeRequest, so the failure callback can read this request's retry policy.
        pendingBatchRequest = new AddEventBatchRequest(session, list);

        GvpSessionManager.executeRequest(pendingBatchRequest, new GVPRequestListener<Void>() {
            @Override
            public void onGvpRequestSuccess(Void response) {
                // The new last-sent time starts the next batch interval.
                AnalyticsTracker.setLastSentTimestamp(System.currentTimeMillis() / 1000);
                resetEvents(context, lastTimestamp);    //Reset events must go before save event count
                AppPreferences.setAnalyticsData(context, getEventCount(), getLastSentTimestamp());
                AnalyticsTracker.setPendingBatchRequest(null);
            }
            @Override
            public void onGvpRequestFailure(GvpError error) {
                // A failed attempt also counts as a send for timing, so retries wait a full
                // interval.
                AnalyticsTracker.setLastSentTimestamp(System.currentTimeMillis() / 1000);
                // -1 stands for no request to read from, which is treated like no retries left.
                int retrycount = -1;
                if (getPendingBatchRequest() != null) {
                    retrycount = getPendingBatchRequest().getRetryPolicy().getRetryCount();
                }
                // A network error with retries still left keeps every event. Any other failure, or
                // no retries left, drops the backlog only past the five-times threshold. For
                // example, with batch size 20 a server error clears 120 stored events but keeps
                // 50.
                if (retrycount <= 0 || !(error.getCause() instanceof NetworkException)) {
                    checkAndResetEvents(context, count, lastTimestamp);
                }
                AppPreferences.setAnalyticsData(context, getEventCount(), getLastSentTimestamp());
                AnalyticsTracker.setPendingBatchRequest(null);
            }
        });
    }

    /** SUBSCRIPTION **/
    public static void trackSubscriptionDetail(Context context, int notificationId, long subscriptionId){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CONTENTID", String.valueOf(subscriptionId));
        dataObj.put("CONTENTPRODUCTTYPE", ProductType.SUBSCRIPTION.value());
        dataObj.put("NOTIFICATIONID", notificationId);
        trackEventType(context, TrackingEvent.BROWSE_NOTIFICATION_SUBSCRIPTION_DETAIL, dataObj);
    }

    /**
     * subscription must be non-null. Only its id is recorded.
     */
    public static void trackSubscriptionDetail(Context context, Subscription subscription){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CONTENTID", String.valueOf(subscription.getId()));
        trackEventType(context, TrackingEvent.BROWSE_DETAIL_SUBSCRIPTION, dataObj);
    }

    /** RECORDING **/
    public static void trackAddRecording(Context context, LiveSchedule liveSchedule, LiveChannel channel, boolean entireSeries, boolean isPvr, String notId, String tId) {
        addRecordingEvent(context, TrackingEvent.BROWSE_ADD_RECORDING, liveSchedule, channel, entireSeries, isPvr, notId, tId);
    }

    /**
     * Uses the recorded schedule's program fields instead of a live schedule.
     */
    public static void trackCancelRecording(Context context, PVRRecordingSchedule pvrRecordingSchedule, LiveChannel channel, boolean entireSeries, boolean isPvr, String notId, String tId) {
        recordingEvent(context, TrackingEvent.BROWSE_CANCEL_RECORDING, pvrRecordingSchedule, channel, entireSeries, isPvr, notId, tId);
    }

    public static void trackProtectRecording(Context context, PVRRecordingSchedule pvrRecordingSchedule, String notId, String tId) {
        trackRecordingAction(context, pvrRecordingSchedule, notId, tId, TrackingEvent.BROWSE_PROTECT_RECORDING);
    }

    public static void trackDeleteRecording(Context context, PVRRecordingSchedule pvrRecordingSchedule, String notId, String tId) {
        trackRecordingAction(context, pvrRecordingSchedule, notId, tId, TrackingEvent.BROWSE_DELETE_RECORDING);
    }

    public static void trackCancelRecordingShort(Context context, PVRRecordingSchedule pvrRecordingSchedule, String notId, String tId) {
        trackRecordingAction(context, pvrRecordingSchedule, notId, tId, TrackingEvent.BROWSE_CANCEL_RECORDING);
    }

    /**
     * Takes program fields from a live schedule, or empty strings. ENTIRESERIES is written only
     * for the add-recording event. SERVICETYPE is cPVR or rPVR from isPvr, and the channel name is
     * empty when there is no channel.
     */
    public static void addRecordingEvent(Context context, TrackingEvent event, LiveSchedule ls, LiveChannel lc, boolean entireSeries, boolean isPvr, String notId, String tId) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        if (ls != null) {
            dataObj.put("PROGRAMID", String.valueOf(ls.epgProgramId));
            dataObj.put("PROGRAMNAME", ls.name);
            dataObj.put("SERIESID", String.valueOf(ls.epgSeriesId));

        } else {
            dataObj.put("PROGRAMID","");
            dataObj.put("PROGRAMNAME","");
            dataObj.put("SERIESID","");
        }

        if (event == TrackingEvent.BROWSE_ADD_RECORDING) {
            dataObj.put("ENTIRESERIES", String.valueOf(entireSeries));
        }
        dataObj.put("SERVICETYPE", (isPvr ? SERVICE_TYPE_CPVR : SERVICE_TYPE_RPVR));

        if (lc != null) {
            dataObj.put("CHANNELNAME", lc.name);
        } else {
            dataObj.put("CHANNELNAME","");
        }
        // notId and tId are passed as putTrackingIds' trackId and notificationId, in that order.
        putTrackingIds(notId, tId, dataObj);
        trackEventType(context, event, dataObj);
    }

    /**
     * Same payload as addRecordingEvent, but program, name and series come from a recorded
     * schedule.
     */
    public static void recordingEvent(final Context context, TrackingEvent event, PVRRecordingSchedule pvrRecordingSchedule, LiveChannel channel, boolean entireSeries, boolean isPvr, String notId, String tId) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        if (pvrRecordingSchedule != null) {
            dataObj.put("PROGRAMID", String.valueOf(pvrRecordingSchedule.programId));
            dataObj.put("PROGRAMNAME", pvrRecordingSchedule.programName);
            dataObj.put("SERIESID", String.valueOf(pvrRecordingSchedule.seriesId));

        } else {
            dataObj.put("PROGRAMID", "");
            dataObj.put("PROGRAMNAME", "");
            dataObj.put("SERIESID", "");
        }

        if (event == TrackingEvent.BROWSE_ADD_RECORDING) {
            dataObj.put("ENTIRESERIES", String.valueOf(entireSeries));
        }
        dataObj.put("SERVICETYPE", (isPvr ? SERVICE_TYPE_CPVR : SERVICE_TYPE_RPVR));

        if (channel != null) {
            dataObj.put("CHANNELNAME", channel.name);
        } else {
            dataObj.put("CHANNELNAME", "");
        }

        putTrackingIds(notId, tId, dataObj);
        trackEventType(context, event, dataObj);
    }

    /**
     * Does nothing without a context. The channel is looked up by the schedule's channel id
     * through the analytics service. A non-zero series id sets entireSeries, and cPVR support
     * comes from the session. pvrRecordingSchedule must be non-null because its fields are read.
     * The protect, delete and cancel events it records do not write ENTIRESERIES.
     */
    public static void trackRecordingAction(final Context context, PVRRecordingSchedule pvrRecordingSchedule, String notId, String tId, TrackingEvent trackingEvent) {
        if (context == null) {
            return;
        }
        LiveChannel channelForSchedule = ServiceLocator.getAnalyticsService().selectLiveChannelById(pvrRecordingSchedule.channelId, false);
        boolean entireSeries = pvrRecordingSchedule.seriesId != 0;
        boolean isPvr = app.aura.api.GvpSession.instance.isCpvrSupported();
        recordingEvent(context, trackingEvent, pvrRecordingSchedule, channelForSchedule, entireSeries, isPvr, notId, tId);
    }
    
    /**
     * URL is omitted for a null url, so the event may carry only EVENTTYPE.
     */
    public static void trackFreeUrlNotification(Context context, String url){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        if(url != null) {
            dataObj.put("URL", url);
        }
        trackEventType(context, TrackingEvent.BROWSE_NOTIFICATION_FREE_URL, dataObj);
    }

    /**
     * An invalid URL met on the way to a catalog item, with the reason it was not opened.
     */
    public static void trackError(Context context, long catalogItemId, CatalogItemType catalogItemType, String url, String errorMessage) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putCatalogItem(catalogItemId, catalogItemType, dataObj);
        if (url != null) {
            dataObj.put("URL", url);
        }
        // ERRORMESSAGE is written even when null. The event goes under the generic ERROR type.
        dataObj.put("ERRORMESSAGE", errorMessage);
        trackEventType(context, TrackingEvent.ERROR, dataObj);
    }

    /** MYTV **/
    public static void trackMyTvLoad(Context context, ListCategory category){
        // SECTION is the shelf's enum name, or an empty string when the category maps to no shelf.
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        final MyTvShelf recommendedShelf = MyTvShelf.fromMYTvType(category);
        if(recommendedShelf != null){
            dataObj.put("SECTION",recommendedShelf.name());
        }else{
            dataObj.put("SECTION","");
        }

        trackEventType(context, TrackingEvent.BROWSE_MYTV_LOAD, dataObj);
    }

    /** AURA **/
    public static void trackAuraResults(Context context, PromptKind type, int resultsNumber){
        // type must be non-null, and the result count is stored as a string.
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("TYPE",type.getValue());
        dataObj.put("NUMBER", String.valueOf(resultsNumber));
        trackEventType(context, TrackingEvent.BROWSE_AURA_RESULTS, dataObj);
    }

    public static void trackAuraActions(Context context, QuadezoGenericCatalogItem resultData){
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        // The item's product type id is narrowed to int before ProductType.fromInt looks it up.
        putContentProductType(resultData.getId(), ProductType.fromInt((int)resultData.getProductTypeId()),dataObj);
        trackEventType(context, TrackingEvent.BROWSE_AURA_ACTIONS_DIALOG, dataObj);
    }

    /** VOD EVENTS **/
    public static void trackBingeWatching(final Context context, final boolean isAutomaticPlayOn) {
        // The setting is stored as "true" or "false".
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("AUTOPLAY", String.valueOf(isAutomaticPlayOn));
        trackEventType(context, TrackingEvent.BROWSE_CONFIGURATION_BINGEWATCHING_CHANGED, dataObj);
    }

    /**
     * Writes only catalog item id and type. Null and UNKNOWN event types are skipped.
     */
    public static void trackCatalogItemEvent(Context context, long itemId, CatalogItemType itemType,  EventType eventType) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putCatalogItem(itemId, itemType, dataObj);
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Id and movie type from the playable item, or empty strings when it is null.
     */
    public static void trackVodPlayableEvent(final Context context, final VodPlayableItem vodItem, final TrackingEvent eventType){
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putVodPlayable(vodItem, dataObj);
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Like trackVodPlayableEvent, but also writes the title through putVodPlayableDetails.
     */
    public static void trackVodPlayableDetailEvent(final Context context, final VodPlayableItem vodItem, final EventType eventType){
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putVodPlayableDetails(vodItem, dataObj);
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Negative positions are left out, so -1 can mean "no position". The content type is not
     * written because UNKNOWN is passed.
     */
    public static void trackVodEvent(Context context, QuadezoChannel thematicArea, VoDItem voDItem, EventType eventType, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putThematicArea(thematicArea, dataObj);

        putVodItem(voDItem, dataObj, ContentType2.UNKNOWN);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * Same as trackVodEvent, but the channel is written under the catchup keys instead of the
     * thematic-area keys.
     */
    public static void trackVodCatchup(Context context, QuadezoChannel catchupChannel, VoDItem voDItem, EventType eventType, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putCatchupChannel(catchupChannel, dataObj);
        putVodItem(voDItem, dataObj, ContentType2.UNKNOWN);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * Adds genre keys, and CONTENTTYPE when detailCategory is not UNKNOWN.
     */
    public static void trackVodWithChannels(Context context, QuadezoChannel thematicArea, QuadezoChannel genre, VoDItem voDItem, EventType eventType, ContentType2 detailCategory, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putThematicArea(thematicArea, dataObj);
        putGenre(genre, dataObj);

        putVodItem(voDItem, dataObj, detailCategory);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * Catchup-channel form of trackVodWithChannels.
     */
    public static void trackVodCatchupWithChannels(Context context, QuadezoChannel catchupChannel, QuadezoChannel genre, VoDItem voDItem, EventType eventType, ContentType2 detailCategory, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putCatchupChannel(catchupChannel, dataObj);
        putGenre(genre, dataObj);

        putVodItem(voDItem, dataObj, detailCategory);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * productType is stored as given, not looked up.
     */
    public static void trackDownloadNew(final Context context, final long vodId, final String productType) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CONTENTID", String.valueOf(vodId));
        dataObj.put("CONTENTPRODUCTTYPE", productType);
        trackEventType(context, TrackingEvent.DOWNLOAD_NEW, dataObj);
    }

    /**
     * Adds tracking ids, with UXREFERENCE built from notificationId.
     */
    public static void trackDownloadComplete(final Context context, final long vodId, final String productType, final String notificationId, final String trackId) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CONTENTID", String.valueOf(vodId));
        dataObj.put("CONTENTPRODUCTTYPE", productType);
        putTrackingIds(trackId, notificationId, dataObj);
        trackEventType(context, TrackingEvent.DOWNLOAD_COMPLETE, dataObj);
    }

    /** LIVE EVENTS **/
    public static void trackLiveChannelEvent(Context context, QuadezoChannel thematicArea, QuadezoChannel genre, LiveChannel channel, LiveSchedule live, EventType eventType, ContentType2 detailCategory, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putThematicArea(thematicArea, dataObj);
        putGenre(genre, dataObj);
        putContentDetails(live.getId(), live.name, ProductType.LIVEPROGRAM, detailCategory, dataObj);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * Catchup form, with the content type left out.
     */
    public static void trackLiveCatchup(Context context, QuadezoChannel catchupChannel, LiveSchedule live, EventType eventType, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putCatchupChannel(catchupChannel, dataObj);
        putContentDetails(live.getId(), live.name, ProductType.LIVEPROGRAM, ContentType2.UNKNOWN, dataObj);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * live must be non-null. Only its id is recorded.
     */
    public static void trackLiveDetail(Context context, LiveSchedule live) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("CONTENTID", String.valueOf(live.getId()));
        trackEventType(context, TrackingEvent.BROWSE_DETAIL_LIVE, dataObj);
    }

    /**
     * Catchup channel and genre plus the live program details.
     */
    public static void trackLiveWithChannels(Context context, QuadezoChannel catchupChannel, QuadezoChannel genre, LiveSchedule live, EventType eventType, ContentType2 detailCategory, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putCatchupChannel(catchupChannel, dataObj);
        putGenre(genre, dataObj);
        putContentDetails(live.getId(), live.name, ProductType.LIVEPROGRAM, detailCategory, dataObj);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * Records the thematic area and live program, without a CONTENTPOSITION key.
     */
    public static void trackLiveScheduleEvent(Context context, QuadezoChannel thematicArea, LiveSchedule live, EventType eventType, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putThematicArea(thematicArea, dataObj);
        putContentDetails(live.getId(), live.name, ProductType.LIVEPROGRAM, ContentType2.UNKNOWN, dataObj);

        trackEventType(context, eventType, dataObj);
    }

    /**
     * L7D item fields with the catchup channel. Negative positions are omitted.
     */
    public static void trackL7DEventTracking(Context context, QuadezoChannel catchupChannel, L7DItem l7DItem, TrackingEvent eventType, int contentPosition){
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putCatchupChannel(catchupChannel, dataObj);
        putL7DItem(l7DItem, dataObj, ContentType2.UNKNOWN);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Adds genre keys, and CONTENTTYPE when detailCategory is not UNKNOWN.
     */
    public static void trackL7DCatchupWithChannels(Context context, QuadezoChannel catchupChannel, QuadezoChannel genre, L7DItem l7DItem, EventType eventType, ContentType2 detailCategory, int contentPosition){
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putCatchupChannel(catchupChannel, dataObj);
        putGenre(genre, dataObj);

        putL7DItem(l7DItem, dataObj, detailCategory);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);

    }

    /**
     * Thematic-area form of trackL7DCatchupWithChannels.
     */
    public static void trackL7DWithChannels(Context context, QuadezoChannel thematicArea, QuadezoChannel genre, L7DItem l7DItem, EventType eventType, ContentType2 detailCategory, int contentPosition){
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putThematicArea(thematicArea, dataObj);
        putGenre(genre, dataObj);

        putL7DItem(l7DItem, dataObj, detailCategory);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * Thematic-area form of trackL7DEventTracking.
     */
    public static void trackL7DEvent(Context context, QuadezoChannel thematicArea, L7DItem l7DItem, EventType eventType, int contentPosition) {
        if(eventType == null || eventType == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        putThematicArea(thematicArea, dataObj);
        putL7DItem(l7DItem, dataObj, ContentType2.UNKNOWN);

        if(contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }

        trackEventType(context, eventType, dataObj);
    }

    /**
     * If the event name passes the play test in trackEventByName, getEventCollection maps it to
     * the VoD performance collection, so a second event with a new play session id is stored.
     */
    public static void trackMoviePlay(Context context, VodPlayableItem vodPlayableItem) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putContentMovieType(vodPlayableItem.getId(), vodPlayableItem.movieType, dataObj);
        trackEventType(context, TrackingEvent.BROWSE_MOVIE_PLAY, dataObj);
    }

    /**
     * The caller supplies id and movie type directly instead of an item.
     */
    public static void trackCatchupPlay(Context context, long catchupItemId, MovieType movieType) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putContentMovieType(catchupItemId, movieType, dataObj);
        trackEventType(context, TrackingEvent.BROWSE_DETAIL_CATCHUP_PLAY, dataObj);
    }

    /**
     * The product type is derived from the item's movie type through ProductType.fromMovieType.
     */
    public static void trackVodDetail(Context context, QuadezoVodCatalogItem quadezoVodCatalogItem) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putContentProductType(quadezoVodCatalogItem.getId(), ProductType.fromMovieType(quadezoVodCatalogItem.getMovieType()),dataObj);
        trackEventType(context, TrackingEvent.BROWSE_DETAIL_VOD, dataObj);
    }

    /** ROOT CATCHUP **/
    public static void trackRootCatchup(Context context, QuadezoChannel rootCatchup,  EventType eventType) {
        // A null root catchup writes empty strings for both keys instead of skipping the event.
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        if (rootCatchup != null) {
            dataObj.put("ROOTCATCHUPID", String.valueOf(rootCatchup.getId()));
            dataObj.put("ROOTCATCHUPNAME", rootCatchup.title);
        } else {
            dataObj.put("ROOTCATCHUPID", "");
            dataObj.put("ROOTCATCHUPNAME", "");
        }
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Only the catchup channel keys are written.
     */
    public static void trackGenreEvent(Context context, QuadezoChannel catchupChannel, EventType eventType){
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putCatchupChannel(catchupChannel, dataObj);
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Negative genre positions are omitted.
     */
    public static void trackGenreWithPosition(Context context, QuadezoChannel rootCatchup, QuadezoChannel genre, EventType eventType, int genrePosition) {
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putCatchupChannel(rootCatchup, dataObj);
        putGenre(genre, dataObj);
        if(genrePosition >= 0) {
            dataObj.put("GENREPOSITION", String.valueOf(genrePosition));
        }
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Same event type as trackHomeAccess with ACCESSTYPE NOTIFICATION. Negative notification ids
     * are omitted.
     */
    public static void trackNotificationHome(Context context, int notId){
        final WeakHashMap<String,Object> dataObj = new WeakHashMap<>();
        dataObj.put("ACCESSTYPE","NOTIFICATION");
        if (notId >= 0) {
            dataObj.put("NOTIFICATIONID",String.valueOf(notId));
        }
        trackEventType(context, TrackingEvent.BROWSE_HOME_ACCESS, dataObj);
    }

    /**
     * For the catchup-channel filter event the first channel goes under the catchup keys,
     * otherwise under the thematic-area keys. detailCategory must be non-null.
     */
    public static void trackSortEvent(Context context, QuadezoChannel thematicArea, QuadezoChannel genre,  long sortId, EventType eventType, ContentType2 detailCategory){
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();

        if(eventType == TrackingEvent.BROWSE_CATCHUPCHANNEL_FILTER){
            putCatchupChannel(thematicArea, dataObj);
        }else {
            putThematicArea(thematicArea, dataObj);
        }

        putGenre(genre, dataObj);
        dataObj.put("SORTTYPESELECTED", String.valueOf(sortId));
        dataObj.put("CONTENTTYPE", detailCategory.value());
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Thematic area and genre only, empty strings for missing ones.
     */
    public static void trackChannelsEvent(final Context context, final QuadezoChannel thematicArea, final QuadezoChannel genre, final EventType event){
        if (event == null || event == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putThematicArea(thematicArea, dataObj);
        putGenre(genre, dataObj);
        trackEventType(context, event, dataObj);
    }

    /** CATALOG ITEM EVENT **/

    public static void trackProductEvent(Context context, long productTypeID, String productType, ProductType productId, EventType eventType, int contentPosition, ContentType2 movieType) {
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        putContentDetails(productTypeID, productType, productId, movieType, dataObj);
        if (contentPosition >= 0) {
            dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
        }
        trackEventType(context, eventType, dataObj);
    }

    /**
     * Negative notification ids are omitted, as in the other notification methods.
     */
    public static void trackNotificationProduct(Context context, long contentId, ProductType productType, int notId, TrackingEvent event) {
        if (event == null || event == TrackingEvent.UNKNOWN) return;
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<> ();
        putContentProductType(contentId, productType, dataObj);
        if (notId >= 0) {
            dataObj.put("NOTIFICATIONID", String.valueOf(notId));
        }
        trackEventType(context, event, dataObj);
    }

    /**
     * Passes -1 as the notification id, so NOTIFICATIONID is left out.
     */
    public static void trackLiveChannelShort(final Context context, final LiveChannel liveChannel, final LiveSchedule liveSchedule, final EventType event, final int schedulePosition, final ContentType2 productCategory){
        trackLiveChannelFull(context, liveChannel, liveSchedule, event, schedulePosition, productCategory, -1);
    }
    
    public static void trackLiveChannelFull(final Context context, final LiveChannel liveChannel, final LiveSchedule liveSchedule, final EventType event, final int schedulePosition, final ContentType2 productCategory, int notId){
        if (event == null || event == TrackingEvent.UNKNOWN) return;

        final WeakHashMap<String, Object> dataObj = new WeakHashMap<> ();
        // Detail events from search, thematic area and voice results record the schedule as
        // content with CONTENTPOSITION. Other events record channel and schedule fields with
        // PROGRAMPOSITION. liveSchedule must be non-null in the detail branch and the start-over
        // branch, where its id is read.
        if (event == TrackingEvent.BROWSE_SEARCH_DETAIL || event == TrackingEvent.BROWSE_THEMATICAREA_DETAIL || event == TrackingEvent.BROWSE_DETAIL_AURA) {
            putContentDetails(liveSchedule.getId(), liveSchedule.name, ProductType.LIVEPROGRAM, productCategory, dataObj);
            if (schedulePosition >= 0) {
                dataObj.put("CONTENTPOSITION", String.valueOf(schedulePosition));
            }
        } else {
            if ((event ==  TrackingEvent.BROWSE_LIVE_DETAIL_PLAY_FROM_START || event == TrackingEvent.PLAYER_RESTART)) {
                dataObj.put("SCHEDULEID", String.valueOf(liveSchedule.getId()));
            }
            // putSchedule runs after putLiveChannel, so its CHANNELID replaces the channel's.
            putLiveChannel(liveChannel, dataObj);
            putSchedule(liveSchedule, dataObj);
            if (schedulePosition >= 0) {
                dataObj.put("PROGRAMPOSITION", String.valueOf(schedulePosition));
            }
        }
        if (notId >= 0) {
            dataObj.put("NOTIFICATIONID", String.valueOf(notId));
        }
        trackEventType(context, event, dataObj);
    }

    /**
     * The content id and product type come from the notification's id and type. NOTIFICATIONID is
     * omitted when negative. The title is URL-encoded as UTF-8 before it is stored.
     */
    public static void trackNotificationReceived(Context context, GcmNotification notification) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<> ();
        if (notification.notificationId >= 0) {
            dataObj.put("NOTIFICATIONID", String.valueOf(notification.notificationId));
        }
        putContentProductType(notification.id, ProductType.fromInt(notification.type), dataObj);

        if(notification.title != null && !notification.title.isEmpty()){
            try{
                String text = URLEncoder.encode(notification.title, "UTF-8");
                dataObj.put("CONTENTMESSAGE", text);
            } catch(UnsupportedEncodingException e) {
                // The message is left out when it cannot be encoded
            }
        }

        if(notification.freeUrl != null){
            dataObj.put("URL",notification.freeUrl);
        }

        trackEventType(context, TrackingEvent.BROWSE_NOTIFICATION_RECEIVED, dataObj);
    }

    /**
     * Home editorial and promotion events record catalog item fields with CATALOGITEMPOSITION and
     * an optional URL. Other events record content details whose product type is derived from the
     * catalog item type through MovieType. The channel is added as a thematic area or a catchup
     * channel only for the two matching event types.
     */
    public static void trackCatalogEvent(final Context context,final long catalogItemId,final CatalogItemType catalogItemType, final String url, final String title, final EventType eventType, final int contentPosition,final QuadezoChannel channel){
        if (eventType == null || eventType == TrackingEvent.UNKNOWN) return;
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<> ();

        if(eventType == TrackingEvent.BROWSE_HOME_EDITORIAL || eventType == TrackingEvent.BROWSE_HOME_PROMOTIONS){
            putCatalogItem(catalogItemId, catalogItemType, dataObj);

            if(contentPosition >= 0) {
                dataObj.put("CATALOGITEMPOSITION", String.valueOf(contentPosition));
            }

            if (url != null && !url.isEmpty()) {
                dataObj.put("URL", url);
            }
        }else {
            putContentDetails(catalogItemId, title, ProductType.fromMovieType(MovieType.fromCatalogItemType(catalogItemType)), ContentType2.UNKNOWN, dataObj);
            if (contentPosition >= 0) {
                dataObj.put("CONTENTPOSITION", String.valueOf(contentPosition));
            }

            if (eventType == TrackingEvent.BROWSE_THEMATICAREA_CATEGORIES_DETAIL) {
                putThematicArea(channel, dataObj);
            }
            if (eventType == TrackingEvent.BROWSE_CATCHUPCHANNEL_CHANNEL_DETAIL) {
                putCatchupChannel(channel, dataObj);
            }
        }
        trackEventType(context, eventType, dataObj);
    }

    public static void trackChannelMapChanged(Context context, long newChannelMap) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<> ();
        dataObj.put("CHANNELMAP", String.valueOf(newChannelMap));
        AnalyticsTracker.trackEventType(context, TrackingEvent.CHANNELMAP_CHANGED, dataObj);
    }

    /**
     * Reads the current connection type's description once and passes it on. true records a
     * forbidden technology, false a forbidden program.
     */
    public static void trackForbiddenByFlag(Context context, boolean forbiddenTechnology, @Nullable LiveChannel liveChannel, @Nullable LiveSchedule liveSchedule) {
        String networkType = NetworkUtils.getConnectionType(context).getDescription();
        if (forbiddenTechnology) {
            trackForbiddenTechnology(context, liveChannel, liveSchedule, networkType);
        } else {
            trackForbiddenProgram(context, liveChannel, liveSchedule, networkType);
        }
    }

    public static void trackForbiddenTechnology(Context context, @Nullable LiveChannel liveChannel, @Nullable LiveSchedule liveSchedule, String networkType) {
        final WeakHashMap<String, Object> dataObj = buildForbiddenMap(liveChannel, liveSchedule, networkType);
        trackEventType(context, TrackingEvent.FORBIDDEN_TECHNOLOGY, dataObj);
    }

    public static void trackForbiddenProgram(Context context, @Nullable LiveChannel liveChannel, @Nullable LiveSchedule liveSchedule, String networkType) {
        final WeakHashMap<String, Object> dataObj = buildForbiddenMap(liveChannel, liveSchedule, networkType);
        trackEventType(context, TrackingEvent.FORBIDDEN_PROGRAM, dataObj);
    }

    /**
     * putLiveChannel runs after putSchedule, so here CHANNELID comes from the channel, or is empty
     * when there is no channel.
     */
    public static WeakHashMap<String,Object> buildForbiddenMap(@Nullable LiveChannel liveChannel, @Nullable LiveSchedule liveSchedule, String networkType) {
        final WeakHashMap<String,Object> dataObj = new WeakHashMap<> ();
        putSchedule(liveSchedule, dataObj);
        putLiveChannel(liveChannel, dataObj);
        dataObj.put("NETWORKTYPE", networkType);
        return dataObj;
    }

    /**
     * The country code is stored under BLACKOUTAREA as a boxed int.
     */
    public static void trackForbiddenBlackout(Context context, @Nullable LiveChannel liveChannel, LiveSchedule liveSchedule, int country) {
        final WeakHashMap<String,Object> dataObj = buildBlackoutMap(liveChannel, liveSchedule, country);
        trackEventType(context, TrackingEvent.FORBIDDEN_BLACKOUT, dataObj);
    }

    public static void trackForbiddenBlackoutProgram(Context context, @Nullable LiveChannel liveChannel, LiveSchedule liveSchedule, int country) {
        final WeakHashMap<String,Object> dataObj = buildBlackoutMap(liveChannel, liveSchedule, country);
        trackEventType(context, TrackingEvent.FORBIDDEN_BLACKOUT_PROGRAM, dataObj);
    }

    /**
     * Same field order as buildForbiddenMap, so the channel decides CHANNELID.
     */
    public static WeakHashMap<String,Object> buildBlackoutMap(@Nullable LiveChannel liveChannel, @Nullable LiveSchedule liveSchedule, int country) {
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<> ();
        putSchedule(liveSchedule, dataObj);
        putLiveChannel(liveChannel, dataObj);
        dataObj.put("BLACKOUTAREA", country);
        return dataObj;
    }

    /** VOD catalog items **/
    public static void putVodItem(final VoDItem voDItem, final WeakHashMap<String, Object> dataObj, ContentType2 detailCategory) {
        if (voDItem != null) {
            dataObj.put("CONTENTID", String.valueOf(voDItem.getId()));
            dataObj.put("CONTENTPRODUCTTYPE", String.valueOf(voDItem.getProductTypeId()));
            dataObj.put("CONTENTNAME", voDItem.getTitle());
            if(detailCategory != ContentType2.UNKNOWN) dataObj.put("CONTENTTYPE", detailCategory.value());
        } else {
            dataObj.put("CONTENTID","");
            dataObj.put("CONTENTTYPE","");
        }
    }

    /**
     * CONTENTTYPE is the playable item's movie type value.
     */
    public static void putVodPlayable(VodPlayableItem vodPlayableItem, WeakHashMap<String, Object> dataObj) {
        if (vodPlayableItem != null) {
            dataObj.put("CONTENTID", String.valueOf(vodPlayableItem.getId()));
            dataObj.put("CONTENTTYPE", String.valueOf(vodPlayableItem.movieType.value()));
        } else {
            dataObj.put("CONTENTID","");
            dataObj.put("CONTENTTYPE","");
        }
    }

    /**
     * Adds CONTENTNAME only when the item is present.
     */
    public static void putVodPlayableDetails(VodPlayableItem vodPlayableItem, WeakHashMap<String, Object> dataObj) {
        if (vodPlayableItem != null) {
            dataObj.put("CONTENTID", String.valueOf(vodPlayableItem.getId()));
            dataObj.put("CONTENTTYPE", String.valueOf(vodPlayableItem.movieType.value()));
            dataObj.put("CONTENTNAME", vodPlayableItem.title);
        } else {
            dataObj.put("CONTENTID","");
            dataObj.put("CONTENTTYPE","");
        }
    }

    /**
     * movieType must be non-null because its value() is read.
     */
    public static void putContentMovieType(long id, MovieType movieType, WeakHashMap<String, Object> dataObj) {
        dataObj.put("CONTENTID", String.valueOf(id));
        dataObj.put("CONTENTTYPE", String.valueOf(movieType.value()));
    }

    /** L7D catalog items **/
    public static void putL7DItem(final L7DItem l7DItem, final WeakHashMap<String, Object> dataObj, ContentType2 detailCategory) {
        // Same rules as putVodItem: empty id and type for null, and the type only for a known
        // category.
        if(l7DItem != null){
            dataObj.put("CONTENTID", String.valueOf(l7DItem.getId()));
            if(detailCategory != ContentType2.UNKNOWN) dataObj.put("CONTENTTYPE", detailCategory.value());
            dataObj.put("CONTENTNAME", l7DItem.getTitle());
            dataObj.put("CONTENTPRODUCTTYPE", String.valueOf(l7DItem.getProductTypeId()));
        } else {
            dataObj.put("CONTENTID","");
            dataObj.put("CONTENTTYPE","");
        }
    }

    /**
     * productType must be non-null. ProductType.fromInt results passed here are used unchecked.
     */
    public static void putContentProductType(long id, ProductType productType, WeakHashMap<String, Object> dataObj) {
        dataObj.put("CONTENTID", String.valueOf(id));
        dataObj.put("CONTENTPRODUCTTYPE", String.valueOf(productType.value()));
    }

    /**
     * CONTENTNAME may be null. CONTENTTYPE is written only when detailCategory is not UNKNOWN.
     */
    public static void putContentDetails(long id, String name, ProductType productType, ContentType2 detailCategory, WeakHashMap<String, Object> dataObj) {
        dataObj.put("CONTENTID", String.valueOf(id));
        dataObj.put("CONTENTNAME", name);
        dataObj.put("CONTENTPRODUCTTYPE", String.valueOf(productType.value()));
        if(detailCategory != ContentType2.UNKNOWN) dataObj.put("CONTENTTYPE", detailCategory.value());
    }

    /**
     * GVP post catalog item for tracks
     **/
    public static void putCatalogItem(long catalogItemId, CatalogItemType catalogItemType, WeakHashMap<String, Object> dataObj) {
        // catalogItemType must be non-null because its value() is read.
        dataObj.put("CATALOGITEMID", String.valueOf(catalogItemId));
        dataObj.put("CATALOGITEMTYPE", String.valueOf(catalogItemType.value()));
    }

    /**
     * GVP post catalog item for categories
     **/
    public static void putThematicArea(final QuadezoChannel thematicArea, final WeakHashMap<String, Object> dataObj){
        // Empty strings stand in for a missing thematic area, so both keys are present on every
        // call.
        if(thematicArea != null){
            dataObj.put("THEMATICAREAID", String.valueOf(thematicArea.getId()));
            dataObj.put("THEMATICAREANAME", thematicArea.title);
        } else {
            dataObj.put("THEMATICAREAID","");
            dataObj.put("THEMATICAREANAME","");
        }
    }

    /**
     * Same rule as putThematicArea, for the genre keys.
     */
    public static void putGenre(final QuadezoChannel genre, final WeakHashMap<String, Object> dataObj){
        if(genre != null){
            dataObj.put("GENREID", String.valueOf(genre.getId()));
            dataObj.put("GENRENAME", genre.title);
        } else {
            dataObj.put("GENREID","");
            dataObj.put("GENRENAME","");
        }
    }

    /**
     * Same rule, for the catchup channel keys. putSortEvent-style callers use it in place of
     * putThematicArea for catchup screens.
     */
    public static void putCatchupChannel(QuadezoChannel catchupChannel, WeakHashMap<String,Object> dataObj){
        if(catchupChannel != null){
            dataObj.put("CATCHUPCHANNELID", String.valueOf(catchupChannel.getId()));
            dataObj.put("CATCHUPCHANNELNAME", catchupChannel.title);
        }else{
            dataObj.put("CATCHUPCHANNELID", "");
            dataObj.put("CATCHUPCHANNELNAME", "");
        }

    }

    /**
     * UNKNOWN pin types are ignored. PARENTALCONTROL is sent as "PARENTAL" and any other type as
     * "PURCHASE".
     */
    public static void trackResetPin(final Context context, PinType pinType) {
        if(pinType.equals(PinType.UNKNOWN)) return;
        final WeakHashMap<String, Object> dataObj = new WeakHashMap<>();
        dataObj.put("PINTYPE", pinType.name().equals(PinType.PARENTALCONTROL.name()) ? "PARENTAL" : "PURCHASE");
        trackEventType(context, TrackingEvent.RESET_PIN, dataObj);
    }

    /**
     * Shared gate for typed events: null and UNKNOWN are dropped, and everything else goes through
     * trackEventByName by its string value.
     */
    public static void trackEventType(Context context, final EventType eventType, WeakHashMap<String, Object> data) {
        if (eventType != null && eventType != TrackingEvent.UNKNOWN) {
            trackEventByName(context, eventType.value(), data);
        }
    }
}
