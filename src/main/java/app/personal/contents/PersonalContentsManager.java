/*
 * Loads per-channel personal contents for a weakly held PersonalContentsListener, reusing cached
 * results while the user's rights, resumes and tags timestamps stay unchanged. Callers queue
 * channels in requestedChannels; the first call while idle starts one timestamp sync. The sync
 * outcome decides whether every queued channel fails, is served from channelContents or fetched,
 * or is fetched after the cache is dropped. Each fetch signs in a trusted device, runs
 * GetPersonalChannelContentsRequest and removes the channel from the queue once the listener is
 * notified. isDownloading guards only the sync step, so it is reset once fetches are dispatched,
 * not when they finish.
 */
package app.personal.contents;

import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.PersonalChannelContents;
import com.melvero.mca.gvpclient.model.UserTimestamps;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.channel.GetPersonalChannelContentsRequest;

import app.personal.contents.listener.PersonalContentsListener;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.state.SyncListener;
import app.gvp.util.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalContentsManager {
    /**
     * Timestamp kinds checked on each sync; a change in any of them invalidates the cached
     * contents.
     */
    private static final UserTimestamps.UserTimestampType[] userTimestampTypes = {
            UserTimestamps.UserTimestampType.RIGHTS,
            UserTimestamps.UserTimestampType.RESUMES,
            UserTimestamps.UserTimestampType.TAGS
    };
    private static PersonalContentsManager instance;

    private WeakReference<PersonalContentsListener> listener;
    /**
     * Last timestamp reported as changed, sent on the next sync; 0 until the first change and
     * after reset.
     */
    private long userTimestamp = 0L;
    private boolean isDownloading = false;
    /**
     * Cached contents per channel id; an entry may hold null when a fetch returned no result.
     */
    private LongSparseArray<List<PersonalChannelContents>> channelContents = new LongSparseArray<>();
    /**
     * Channels waiting for the current sync or fetch; each is removed once its success or failure
     * is notified.
     */
    private List<QuadezoChannel> requestedChannels = new ArrayList<>();
    /**
     * Channels whose last attempt failed; a later success removes them.
     */
    private ArrayList<QuadezoChannel> pendingChannels = new ArrayList<>();

    public static PersonalContentsManager getInstance() {
        if (instance == null) {
            instance = new PersonalContentsManager();
        }
        return instance;
    }

    /**
     * Drops every cache, queue and timestamp and clears isDownloading so the next download starts
     * a fresh sync.
     */
    public void reset() {
        channelContents = new LongSparseArray<>();
        pendingChannels = new ArrayList<>();
        requestedChannels = new ArrayList<>();
        userTimestamp = 0L;
        isDownloading = false;
    }

    public void registerListener(PersonalContentsListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public void unregisterListener() {
        this.listener = null;
    }

    /**
     * A channel already queued is not added twice; calls made while a sync is running only queue,
     * and that sync's callback serves them if they are still queued.
     */
    public synchronized void downloadPersonalContents(final Context context, final QuadezoChannel channel, boolean clearCache) {
        if (!requestedChannels.contains(channel)) {
            requestedChannels.add(channel);
        }
        if (!isDownloading) {
            isDownloading = true;
            checkUserTimestamp(context);
        }
    }

    private void executeRequest(final Context context, final QuadezoChannel channel) {
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
            @Override
            public void onSessionReady(GvpSession gvpSession) {
                fetchContents(gvpSession, channel);
            }

            @Override
            public void onSessionError(GvpError gvpError) {
                // Failure is reported before removal, so the listener is told while the channel is
                // still queued.
                notifyFailure(channel);
                requestedChannels.remove(channel);
            }
        });
    }

    private void fetchContents(GvpSession session, final QuadezoChannel channel) {
        GetPersonalChannelContentsRequest request = new GetPersonalChannelContentsRequest(session, channel.getId());
        GVPRequestListener<List<PersonalChannelContents>> requestListener = new GVPRequestListener<List<PersonalChannelContents>>() {
            @Override
            public void onGvpRequestSuccess(List<PersonalChannelContents> result) {
                // A null result is stored as null, so on the next unchanged sync
                // channelContents.get returns null and the channel is fetched again.
                if (result != null) {
                    notifyOnSuccess(channel, result);
                }
                else {
                    notifyOnSuccess(channel, null);
                }
                requestedChannels.remove(channel);
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                notifyFailure(channel);
                requestedChannels.remove(channel);
            }
        };
        GvpSessionManager.executeRequest(request, requestListener);
    }

    private void notifyFailure(QuadezoChannel channel) {
        // Recorded as pending so a later successful load can clear it.
        pendingChannels.add(channel);
        if (listener != null && listener.get() != null) {
            listener.get().onChannelFailed(channel);
        }
    }

    private void notifyOnSuccess(QuadezoChannel channel, List<PersonalChannelContents> contents) {
        // Cached before notifying, so a listener that requests again sees the entry.
        channelContents.put(channel.getId(), contents);
        if (listener != null && listener.get() != null) {
            listener.get().onContentsLoaded(channel, contents);
        }
        pendingChannels.remove(channel);
    }

    private void checkUserTimestamp(final Context c) {
        ServiceLocator.getSubscriptionService()
                .setTimestamp(userTimestamp)
                .setTypes(userTimestampTypes)
                .sync(new SyncListener() {
                    @Override
                    public void onTimestampError() {
                        // The sync failed, so no cached or fetched data is trusted: every queued
                        // channel is reported failed and the queue emptied.
                        for (QuadezoChannel channel : requestedChannels) {
                            notifyFailure(channel);
                        }
                        requestedChannels.clear();
                        isDownloading = false;
                    }

                    @Override
                    public void onTimestampUnchanged() {
                        // Iterates over a copy because the cached branch removes channels from
                        // requestedChannels, which would break iteration over the list itself.
                        List<QuadezoChannel> channelRequests = new ArrayList<>();
                        channelRequests.addAll(requestedChannels);
                        for (QuadezoChannel channel : channelRequests) {
                            List<PersonalChannelContents> contents = channelContents.get(channel.getId());
                            if (contents == null) {
                                executeRequest(c, channel);
                            }
                            else {
                                notifyOnSuccess(channel, contents);
                                requestedChannels.remove(channel);
                            }
                        }
                        isDownloading = false;
                    }

                    @Override
                    public void onTimestampChanged(long timestamp) {
                        userTimestamp = timestamp;
                        // Timestamps changed, so all cached contents are discarded and every
                        // queued channel is fetched again.
                        channelContents = new LongSparseArray();
                        for (QuadezoChannel channel : requestedChannels) {
                            executeRequest(c, channel);
                        }
                        isDownloading = false;
                    }
                });
    }
}
