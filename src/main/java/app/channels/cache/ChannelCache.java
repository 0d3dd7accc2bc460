/*
 * Keeps one shared in-memory list of extension channels and hands it to weakly held listeners.
 * registerListener stores the listener under its hashCode, then either waits for a running
 * request, starts one through requestExtensionChannels, or answers at once from the list. The
 * request callback replaces the list and calls dispatchChannels on success, or notifyListeners on
 * failure. The loading, lastUpdated and needsRefresh fields carry the state between these calls.
 */
package app.channels.cache;

import android.util.SparseArray;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoAllChannelsIsExtensionRequest;

import app.channels.listener.ChannelsListener;
import app.aura.api.GvpSession;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A cache for extension channels.
 */
public final class ChannelCache {

    public static final String tag = "b";

    public static ChannelCache instance = null;

    /**
     * Server time in seconds at which the last request was started, not finished; registerListener
     * treats the list as stale 28800 seconds after it.
     */
    public long lastUpdated = 0;
    /*
      true while a request is in flight
     */
    public boolean loading = false;
    /**
     * Set by a failed request so the next registerListener call fetches again, even though
     * lastUpdated was already moved forward when that request started.
     */
    public boolean needsRefresh = false;

    public List<QuadezoChannel> extensionChannels = new ArrayList<>();
    /**
     * Keyed by listener hashCode, so two listeners with equal hashCode share a slot and the later
     * one replaces the earlier. Cleared weak references stay here until unregisterListener removes
     * their key.
     */
    public SparseArray<WeakReference<ChannelsListener>> listeners = new SparseArray<>();

    public static String getTag() {
        return tag;
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static ChannelCache getInstance() {
        if (instance == null) {
            instance = new ChannelCache();
        }

        return instance;
    }

    /**
     * Runs on request failure: it flags needsRefresh and calls onChannelsError on each listener
     * that is still reachable.
     */
    public final void notifyListeners() {
        needsRefresh = true;
        for (int i = 0; i < listeners.size(); ++i) {

            WeakReference<ChannelsListener> weakListener = listeners.valueAt(i);
            if (weakListener.get() != null) {
                weakListener.get().onChannelsError();
            }
        }
    }

    public void reset() {
        extensionChannels = new ArrayList<>();
        lastUpdated = 0;
        loading = false;
    }

    public final boolean hasChannels() {
        return extensionChannels != null && !extensionChannels.isEmpty();
    }

    /**
     * Example: lastUpdated 1000 and server time 29801 give 1000 + 28800 < 29801, so a new request
     * starts and this listener is answered later through dispatchChannels. The returned key is
     * what unregisterListener expects.
     */
    public int registerListener(ChannelsListener listener) {
        final int key = listener.hashCode();
        final String message = "[registerListener]: " + listener + "      key[" + key + "]";
        listeners.put(key, new WeakReference<>(listener));

        long epochSeconds = GvpConfiguration.getServerTimeSeconds();

        final boolean hasChannels = hasChannels();

        // While a request runs nothing is sent now; the listener gets that request's result
        // through dispatchChannels or notifyListeners.
        if (loading) {
            final String logMessage = "[registerListener]: " + listener + " waiting...";
        } else if (!hasChannels) {
            requestExtensionChannels();
        } else if (lastUpdated + 28800L < epochSeconds) {
            requestExtensionChannels();
        } else if (needsRefresh) {
            requestExtensionChannels();
        } else {
            listener.onChannelsReceived(extensionChannels);
        }

        return key;
    }

    /**
     * Returns without changing any flag when there is no session configuration, so no listener is
     * called for this attempt.
     */
    public final void requestExtensionChannels() {
        final GvpConfiguration gvpConfiguration = GvpSession.instance.getSession();
        if (gvpConfiguration == null) {
            return;
        }

        needsRefresh = false;
        loading = true;
        lastUpdated = GvpConfiguration.getServerTimeSeconds();

        final QuadezoAllChannelsIsExtensionRequest request = new QuadezoAllChannelsIsExtensionRequest(gvpConfiguration, 0, QuadezoConstants.MAX_LIMIT);

        GvpSessionManager.executePaginated(request, -1L, true, new GVPRequestListener<GVPPaginatedList<QuadezoChannel>>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList<QuadezoChannel> gvpPaginatedList) {
                final String message = "[getExtensionChannels.onGvpRequestSuccess]: " + gvpPaginatedList;

                if (gvpPaginatedList == null || gvpPaginatedList.list == null || gvpPaginatedList.list.isEmpty()) {
                    extensionChannels = new ArrayList<>();
                } else {
                    extensionChannels = new ArrayList<>(gvpPaginatedList.list);
                }

                // loading is still true while listeners run, so a registerListener call made
                // inside onChannelsReceived takes the waiting branch.
                dispatchChannels(extensionChannels);
                loading = false;
            }

            @Override
            public void onGvpRequestFailure(GvpError gvpError) {
                final String message = "[getExtensionChannels.onGvpRequestFailure]: " + gvpError;

                notifyListeners();
                loading = false;
            }
        });
    }

    /**
     * Every live listener receives the same list instance that the cache holds in
     * extensionChannels.
     */
    public final void dispatchChannels(List<QuadezoChannel> channels) {
        for (int i = 0; i < listeners.size(); ++i) {
            final WeakReference<ChannelsListener> weakListener = listeners.valueAt(i);
            if (weakListener.get() != null) {
                final String message = "[notifyListeners]: " + weakListener.get();
                weakListener.get().onChannelsReceived(channels);
            }
        }
    }

    public void unregisterListener(int key) {
        final String message = "[unregisterListener] listener[" + key + "]";
        // A key of -1 is ignored.
        if (key != -1) {
            listeners.remove(key);
        }
    }
}
