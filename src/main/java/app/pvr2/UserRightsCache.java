/*
 * Holds the user's rights, and the subscriptions derived from them, in static fields shared by the
 * whole process, and refreshes them against the server's RIGHTS timestamp. getUserRights registers
 * the caller as a listener, then syncs the timestamp. A needed fetch signs in a trusted device,
 * then pages through the rights request for a signed-in user, while an anonymous session gets
 * empty lists. Results go to every listener through onUserRightsUpdated, and a sign-in or request
 * failure sends onReset instead; rightsFetched marks a request in flight so overlapping callers do
 * not start another.
 */
package app.pvr2;

import android.content.Context;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.UserTimestamps;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserRightsRequest;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.state.SyncListener;
import app.user.rights.UserRightsListener;
import app.gvp.util.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserRightsCache {
    private static String TAG = "c";

    /**
     * Added once per getUserRights call with no de-duplication, so a listener added twice is
     * notified twice; entries leave only through removeListener or clear.
     */
    private static ArrayList<UserRightsListener> listeners;

    private static long rightsTimestamp = 0L;
    /**
     * True only while a non-anonymous rights request is in flight.
     */
    private static boolean rightsFetched = false;

    private static List<Subscription> subscriptions;
    private static List<UserRight> userRights;

    public UserRightsCache() {
    }

    public static List getUserRights() {
        return userRights;
    }

    private static List setUserRights(List userRights) {
        UserRightsCache.userRights = userRights;
        return UserRightsCache.userRights;
    }

    public static List getSubscriptions() {
        return subscriptions;
    }

    private static List setSubscriptions(List subscriptions) {
        UserRightsCache.subscriptions = subscriptions;
        return UserRightsCache.subscriptions;
    }

    private static boolean isRightsFetched() {
        return rightsFetched;
    }

    private static boolean setRightsFetched(boolean rightsFetched) {
        UserRightsCache.rightsFetched = rightsFetched;
        return UserRightsCache.rightsFetched;
    }

    private static long setRightsTimestamp(long rightsTimestamp) {
        UserRightsCache.rightsTimestamp = rightsTimestamp;
        return UserRightsCache.rightsTimestamp;
    }

    private static void addListener(UserRightsListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public static void removeListener(UserRightsListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private static void notifyListeners() {
        notifyAllListeners();
    }

    private static void notifyRightsListeners(List<UserRight> userRights, List<Subscription> subscriptions) {
        if (listeners != null && !listeners.isEmpty()) {
            // Iterates a copy, so a listener may remove itself inside its callback without a
            // ConcurrentModificationException.
            Iterator iter = new ArrayList<>(listeners).iterator();
            while (iter.hasNext()) {
                UserRightsListener listener = (UserRightsListener) iter.next();
                listener.onUserRightsUpdated(userRights, subscriptions);
            }
        }
    }

    private static void notifyRightsListenersOf(List<UserRight> userRights, List<Subscription> subscriptions) {
        notifyRightsListeners(userRights, subscriptions);
    }

    private static void notifyAllListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iter = new ArrayList<>(listeners).iterator();
            while (iter.hasNext()) {
                UserRightsListener listener = (UserRightsListener) iter.next();
                listener.onReset();
            }
        }
    }

    public static void clear() {
        subscriptions = null;
        userRights = null;
        rightsTimestamp = 0L;
        rightsFetched = false;
        // Dropping listeners means a request still in flight updates the cache but notifies none
        // of the listeners registered before the clear.
        listeners = null;
    }


    public static void loadUserRights(Context context) {
        fetchUserRights(context);
    }

    public static void getUserRights(Context context, UserRightsListener listener) {

        if (context == null || listener == null) {
            return;
        }

        String message = "[getUserRights] " + listener;

        // Added before syncing, so if a fetch is already in flight this listener still receives
        // its broadcast result.
        addListener(listener);

        ServiceLocator.getSubscriptionService().setTimestamp(rightsTimestamp)
                .setType(UserTimestamps.UserTimestampType.RIGHTS)
                .sync(new SyncListener() {
                    @Override
                    public void onTimestampError() {
                        // On error the cached values are passed as they are, which may be null
                        // before any fetch.
                        listener.onUserRightsUpdated(getUserRights(), getSubscriptions());
                    }

                    @Override
                    public void onTimestampUnchanged() {
                        // Both lists must be present; if not and no request is in flight, a fetch
                        // starts and the answer arrives through the broadcast.
                        if (getSubscriptions() != null && getUserRights() != null) {
                            listener.onUserRightsUpdated(getUserRights(), getSubscriptions());
                        } else if (!isRightsFetched()) {
                            fetchUserRights(context);
                        }
                    }

                    @Override
                    public void onTimestampChanged(long timestamp) {
                        // The timestamp is stored even when the fetch is skipped because one is
                        // already running.
                        setRightsTimestamp(timestamp);
                        if (!isRightsFetched()) {
                            fetchUserRights(context);
                        }
                    }
                });
    }

    private static void fetchUserRights(Context context) {
        // Every fetch passes through a trusted-device sign-in first; a sign-in error sends onReset
        // to all listeners.
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                UserRightsCache.onSessionReady(session);
            }

            @Override
            public void onSessionError(GvpError error) {
                notifyListeners();
            }
        });

    }

    private static void onSessionReady(GvpSession session) {
        requestUserRights(session);
    }

    private static void requestUserRights(GvpSession session) {
        // Anonymous users get empty lists at once, rightsFetched is never set and no request is
        // made.
        if (session.isAnonymousSession()) {
            userRights = new ArrayList<>();
            subscriptions = new ArrayList<>();
            notifyRightsListenersOf(userRights, subscriptions);
        } else {
            rightsFetched = true;
            // Requests from offset 0 with the request type's largest limit; the flag is set before
            // the call so overlapping syncs skip their own fetch.
            GvpSessionManager.executePaginated(new GetUserRightsRequest(session, 0, UniapiRequest.getMaxLimit()), -1L, true,
                    new GVPRequestListener<GVPPaginatedList<UserRight>>() {
                        @Override
                        public void onGvpRequestSuccess(GVPPaginatedList<UserRight> result) {
                            String message = "[getUserRights.onGvpRequestSuccess] userRights[" + result + "]";
                            setRightsFetched(false);
                            // A new list is built each time, so a list returned earlier by
                            // getUserRights keeps its old contents.
                            setUserRights(new ArrayList<UserRight>());
                            getUserRights().addAll(result.list);
                            setSubscriptions(toSubscriptions(getUserRights()));
                            notifyRightsListenersOf(getUserRights(), getSubscriptions());
                        }

                        @Override
                        public void onGvpRequestFailure(GvpError error) {
                            setRightsFetched(false);
                            // Failure leaves the previous cached lists in place and sends onReset.
                            notifyListeners();
                        }
                    });
        }
    }

    public static List<Subscription> toSubscriptions(List<UserRight> userRights) {
        ArrayList<Subscription> subscriptions = new ArrayList<>();
        if (userRights != null && !userRights.isEmpty()) {
            for (UserRight userRight : userRights) {
                // Keeps only rights whose catalog type is subscription: three rights of which two
                // are subscriptions give two Subscription objects with those catalog item IDs.
                // Null or empty input gives an empty list, never null.
                if (userRight.catalogItemType == CatalogItemType.SUBSCRIPTION.value()) {
                    subscriptions.add(new Subscription(userRight.catalogItemId));
                }
            }
        }
        return subscriptions;
    }
}
