/*
 * Keeps the device's PVR recording lists in step with the server and tells registered callbacks
 * when they change. A sync first checks a stored recordings timestamp with the subscription
 * service. Only on a change are the per-state lists fetched through the cache service, written
 * back to the cache and then announced; an unchanged timestamp just reports the states to the
 * caller's listener. Registering the first callback while data is stale starts a time-tick
 * receiver that re-syncs once the last update is older than the polling interval, and removing the
 * last callback stops it. Static helpers read session and config flags to decide which recording
 * features and channels apply.
 */
package app.pvr2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.UserTimestamps;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;

import app.aura.profile.ConfigListener;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;
import app.pvr.recording.RecordingListener;
import app.state.SyncListener;
import app.gvp.util.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.List;

public class PvrRecordingManager {

    private static final String TAG = "b";

    /**
     * Held only through weak references, so a callback that has been garbage-collected is skipped
     * without notice. onStateNotified follows a successful fetch and cache write,
     * onCallbackStateChanged follows a failed fetch or write, and onPvrReady is sent on
     * registration when data is recent.
     */
    public interface PvrCallback {
        void onStateNotified(PVRRecordingStateType stateType);
        void onCallbackStateChanged(PVRRecordingStateType stateType);
        void onPvrReady();
    }

    private static PvrRecordingManager instance;

    private final Context appContext;
    /**
     * Keyed by the callback's hashCode, which registerCallback returns; two callbacks with the
     * same hash share one slot, and the later one replaces the earlier.
     */
    private final SparseArray<WeakReference<PvrCallback>> callbacks;

    // Configurable polling interval in milliseconds
    private long updateIntervalMillis = 300000L; // DEFAULT: 5 minutes

    /**
     * Wall-clock millis of the last changed recordings timestamp; zero means never, which makes
     * isRecentlyUpdated false.
     */
    private long lastUpdateTime = 0L;
    /**
     * Server timestamps passed to the subscription service: recordingsTimestamp for the
     * RUNNING/SCHEDULED sync, pendingTimestamp for the FINISHED/CANCELLED sync.
     */
    private long recordingsTimestamp = 0L;
    private long pendingTimestamp = 0L;
    // Set while a request for the SCHEDULED / RUNNING state is in progress
    private boolean scheduledFetched = false;
    private boolean runningFetched = false;

    private BroadcastReceiver timeTickReceiver;

    private PvrRecordingManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.appContext = context.getApplicationContext();
        this.callbacks = new SparseArray<>();
    }

    /**
     * Each of these four public checks delegates to a different private check: recordings to
     * isPvrService, cancelled to the user service's hasCPvr, scheduled to the cpvrEnabled toggle,
     * running to isCPvrService.
     */
    public static boolean isRecordingsEnabled() {
        return hasRecordingsRight();
    }

    public static boolean isCancelledEnabled() {
        return isPvrManagerReady();
    }

    public static boolean isScheduledEnabled() {
        return isCpvrEnabled();
    }

    public static boolean isRunningEnabled() {
        return isDvrSupported();
    }

    private static boolean isDvrSupported() {
        GvpSession gvpSession = GvpSessionManager.getSession();
        return gvpSession != null && gvpSession.isCPvrService();
    }

    private static boolean isPvrManagerReady() {
        return ServiceLocator.getUserService().hasCPvr();
    }

    private static boolean isCpvrEnabled() {
        // Walks the config chain one level at a time, so any missing level yields false instead of
        // a NullPointerException.
        return GvpSessionManager.getGvpConfig() != null
                && GvpSessionManager.getGvpConfig().getKeyValues() != null
                && GvpSessionManager.getGvpConfig().getKeyValues().global != null
                && GvpSessionManager.getGvpConfig().getKeyValues().global.featureToggles != null
                && GvpSessionManager.getGvpConfig().getKeyValues().global.featureToggles.cpvrEnabled;
    }

    private static boolean isDvrEnabled() {
        GvpSession gvpSession = GvpSessionManager.getSession();
        return gvpSession != null && gvpSession.isNPvrService();
    }

    private static boolean hasRecordingsRight() {
        GvpSession gvpSession = GvpSessionManager.getSession();
        return gvpSession != null && gvpSession.isPvrService();
    }

    /**
     * Returns true on the first non-null schedule flagged conflicted; a null list, null entries or
     * an empty list all give false.
     */
    public static boolean hasConflict(List<PVRRecordingSchedule> conflictList) {
        if (conflictList != null) {
            for (PVRRecordingSchedule pvrRecordingSchedule : conflictList) {
                if (pvrRecordingSchedule != null && pvrRecordingSchedule.conflicted) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Zeroes every timestamp so isRecentlyUpdated turns false, then clears cached recordings of
     * all states; it starts no sync itself.
     */
    public void refresh() {
        resetTimestamps();
        fetchAllSchedules();
    }

    public void resetTimestamps() {
        lastUpdateTime = 0L;
        pendingTimestamp = 0L;
        recordingsTimestamp = 0L;
    }

    private void registerTimeTickReceiver() {
        if (appContext == null) {
            return;
        }

        // Syncs once right away, since the first tick can be up to a minute off.
        syncRecordings();

        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK arrives once a minute; with the default 300000 ms interval this
                // re-syncs only after five minutes without a changed timestamp, and on every tick
                // while lastUpdateTime stays zero.
                if (isRecordingsEnabled()) {
                    updateIfStale();
                }
            }
        };
        // Registered on the application context, so it keeps running across screens until
        // unregisterTimeTickReceiver runs.
        appContext.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void unregisterTimeTickReceiver() {
        if (appContext != null && timeTickReceiver != null) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered; the catch lets the caller continue.
            try {
                appContext.unregisterReceiver(timeTickReceiver);
            } catch (Exception e) {
                String message = "[stopFetchingPVRRecordingSchedules]: " + e.getMessage();
            }
        }
    }

    /**
     * Created lazily on the first call with a non-null context; a null context before that returns
     * null, and later calls ignore their argument.
     */
    public static PvrRecordingManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PvrRecordingManager(context);
        }
        return instance;
    }

    public boolean isRecentlyUpdated() {
        // Example: lastUpdateTime 1,000,000 and now 1,200,000 gives 200,000 < 300,000, so true; at
        // 1,300,000 the difference equals the interval and the result is false.
        boolean isUpdated = lastUpdateTime != 0 && (System.currentTimeMillis() - lastUpdateTime < updateIntervalMillis);
        String message = "[isRecentlyUpdated] ------------->" + isUpdated;
        return isUpdated;
    }

    public boolean hasPendingUpdate() {
        // True from fetchAndNotify until the matching fetch finishes, success or failure; only
        // RUNNING and SCHEDULED set these flags.
        return runningFetched || scheduledFetched;
    }

    /**
     * Allows changing the interval at runtime
     */
    public void setUpdateInterval(long millis) {
        // Negative values are ignored. The argument is multiplied by 1000, so 300 gives the
        // default 300000 ms; zero makes isRecentlyUpdated always false, so every tick syncs.
        if (millis >= 0) {
            this.updateIntervalMillis = millis * 1000L;
        }
    }

    /**
     * Current interval in seconds.
     */
    public long getUpdateIntervalSeconds() {
        // Integer division; the default 300000 ms reports 300.
        return updateIntervalMillis / 1000;
    }

    public void updateIfStale() {
        if (!isRecentlyUpdated()) {
            syncRecordings();
        }
    }

    public void syncRecordings() {
        // With a null listener, results reach only registered callbacks, and only for states that
        // are actually fetched.
        fetchRunningAndScheduled(null);
    }

    public int registerCallback(PvrCallback callback) {
        // The returned key is what unregisterCallback needs, so callers must keep it.
        int key = callback.hashCode();
        String message = "[registerCallback]: " + callback + "      key[" + key + "]";
        callbacks.put(key, new WeakReference<>(callback));
        // When data is recent the callback is told at once and no receiver is started; otherwise
        // only the first callback in the map starts the receiver, which syncs immediately, and
        // later ones wait for notifications.
        if (isRecentlyUpdated()) {
            String message1 = "[registerCallback] -> PVR info is READY!! --> notify callback " + callback;
            callback.onPvrReady();
        } else if (callbacks.size() == 1) {
            registerTimeTickReceiver();
        }
        return key;
    }

    public void unregisterCallback(int callbackKey) {
        String message = "[unregisterCallback] key[" + callbackKey + "]";
        callbacks.remove(callbackKey);
        // The last removal stops the tick receiver; removing an unknown key still reaches this
        // check.
        if (callbacks.size() == 0) {
            unregisterTimeTickReceiver();
        }
    }

    public static boolean isChannelRecordable(LiveChannel liveChannel, LiveSchedule epg) {
        if (epg == null || liveChannel == null) {
            return false;
        }

        // Only subscribed channels, playable or not, can be recorded.
        if ((LiveChannelMode.SUBSCRIBED_PLAYABLE.equals(liveChannel.mode) || LiveChannelMode.SUBSCRIBED_NON_PLAYABLE.equals(liveChannel.mode))) {

            // The cPVR session check takes precedence over nPVR; a session with neither gives
            // false.
            if (isDvrSupported()) {
                // cPVR
                return liveChannel.isPVRManagable && !epg.cpvrDisable;
            } else if (isDvrEnabled()) {
                // nPVR
                return liveChannel.isDvr && epg.epgNetworkDvrFlag;
            }
        }
        return false;
    }

    public void fetchRunningAndScheduled(RecordingListener listener) {
        // Without the recordings right this returns without calling the listener at all.
        if (!hasRecordingsRight()) {
            return;
        }
        ServiceLocator.getSubscriptionService().setTimestamp(recordingsTimestamp)
                .setType(UserTimestamps.UserTimestampType.RECORDINGS)
                .sync(new SyncListener() {
                    @Override
                    public void onTimestampError() {
                        if (listener != null) {
                            listener.onError(new GvpError("onUserTimestampError"));
                        }
                    }

                    @Override
                    public void onTimestampUnchanged() {
                        // An unchanged timestamp reports both states to the listener without
                        // fetching; registered callbacks are not notified and lastUpdateTime is
                        // left as it was.
                        if (listener != null) {
                            listener.onStateChanged(PVRRecordingStateType.RUNNING);
                            listener.onStateChanged(PVRRecordingStateType.SCHEDULED);
                        }
                    }

                    @Override
                    public void onTimestampChanged(long newTimestamp) {
                        // Storing the timestamp and update time first means isRecentlyUpdated is
                        // already true while the two fetches run.
                        recordingsTimestamp = newTimestamp;
                        lastUpdateTime = System.currentTimeMillis();
                        fetchAndNotify(PVRRecordingStateType.RUNNING, listener);
                        fetchAndNotify(PVRRecordingStateType.SCHEDULED, listener);
                    }
                });
    }

    public void fetchRecordings(RecordingListener listener) {
        if (!hasRecordingsRight()) {
            return;
        }

        // Uses its own pendingTimestamp, so this sync and fetchRunningAndScheduled track changes
        // separately; it never sets lastUpdateTime.
        ServiceLocator.getSubscriptionService().setTimestamp(pendingTimestamp)
                .setType(UserTimestamps.UserTimestampType.RECORDINGS)
                .sync(new SyncListener() {
                    @Override
                    public void onTimestampError() {
                        if (listener != null) {
                            listener.onError(new GvpError("onUserTimestampError"));
                        }
                    }

                    @Override
                    public void onTimestampUnchanged() {
                        if (listener != null) {
                            listener.onStateChanged(PVRRecordingStateType.FINISHED);
                            // CANCELLED is reported only when all three feature checks hold.
                            if (isCancelledEnabled() && isScheduledEnabled() && isRunningEnabled()) {
                                listener.onStateChanged(PVRRecordingStateType.CANCELLED);
                            }
                        }
                    }

                    @Override
                    public void onTimestampChanged(long newTimestamp) {
                        pendingTimestamp = newTimestamp;
                        fetchAndNotify(PVRRecordingStateType.FINISHED, listener);
                        if (isCancelledEnabled() && isScheduledEnabled() && isRunningEnabled()) {
                            fetchAndNotify(PVRRecordingStateType.CANCELLED, listener);
                        }
                    }
                });
    }

    public void fetchAndNotify(PVRRecordingStateType stateType, RecordingListener listener) {
        // The flag is set before the request, so hasPendingUpdate reads true until
        // fetchAllRecordings clears it.
        setStateFetched(stateType, true);
        fetchAllRecordings(stateType, listener);
    }

    private void setStateFetched(PVRRecordingStateType stateType, boolean state) {
        // Other states such as FINISHED, CANCELLED or ALL fall through without effect.
        switch (stateType) {
            case SCHEDULED:
                scheduledFetched = state;
                break;

            case RUNNING:
                runningFetched = state;
                break;

        }
    }

    public void fetchAllSchedules() {
        // Asks the cache service to delete stored recordings of every state.
        ServiceLocator.getCacheService().deleteRecordingsByState(PVRRecordingStateType.ALL);
    }
    private void fetchAllRecordings(PVRRecordingStateType state, RecordingListener listener) {
        String message = "[executeGetAllRecordingsRequest]: state[" + state + "]";
        // The fetched list is written to the cache before anyone is told; listener and callbacks
        // hear of success only after replaceRecordings reports success.
        ServiceLocator.getCacheService().fetchRecordingsByState(state, new ConfigListener<List<PVRRecordingSchedule>>() {
            @Override
            public void onFailure(GvpError error) {
                String message = "[executeGetAllRecordingsRequest.onFetchFailure]: state[" + state + "]" + error;
                // The pending flag is cleared in each outcome before notifying, so a callback that
                // checks hasPendingUpdate sees the fetch as finished.
                setStateFetched(state, false);
                if (listener != null) {
                    listener.onError(error);
                }
                // Failures go to onCallbackStateChanged and successes to onStateNotified, so
                // callbacks can tell them apart.
                notifyCallbacksState(state);
            }

            @Override
            public void onSuccess(final List<PVRRecordingSchedule> scheduleList) {
                String message = "[executeGetAllRecordingsRequest.onFetchSuccess]: state[" + state + "]";
                ServiceLocator.getCacheService().replaceRecordings(state, scheduleList, success -> {
                    if (success) {
                        setStateFetched(state, false);
                        if (listener != null) {
                            listener.onRecordingsChanged(scheduleList, state);
                        }
                        notifyState(state);
                    } else {
                        setStateFetched(state, false);
                        if (listener != null) {
                            listener.onError(new GvpError("Error saving schedules in DB"));
                        }
                        notifyCallbacksState(state);
                    }
                });
            }
        });
    }

    private void saveSchedules(List<PVRRecordingSchedule> schedules) {
       ServiceLocator.getCacheService().containsRecordings(schedules);
    }

    public void onSchedulesFetched(List<PVRRecordingSchedule> schedules){
        // Null or empty input is ignored and fires no callback; otherwise callbacks get NO_STATE
        // rather than a specific list state.
        if(schedules==null || schedules.isEmpty()) return;
        saveSchedules(schedules);
        notifyCallbacks(PVRRecordingStateType.NO_STATE);
    }

    private void notifyState(PVRRecordingStateType state) {
        notifyCallbacks(state);
    }

    private void notifyCallbacks(PVRRecordingStateType noState) {
        for (int i = 0; i < callbacks.size(); i++) {
            WeakReference<PvrCallback> weakRef = callbacks.valueAt(i);
            // Cleared references are skipped but stay in the map until unregistered.
            if(weakRef==null || weakRef.get()==null) {
                continue;
            }
            weakRef.get().onStateNotified(noState);
        }
    }

    private void notifyCallbacksState(PVRRecordingStateType state) {
        for (int i = 0; i < callbacks.size(); i++) {
            WeakReference<PvrCallback> weakRef = callbacks.valueAt(i);

            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onCallbackStateChanged(state);
            }
        }
    }
}
