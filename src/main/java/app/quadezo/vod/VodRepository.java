/*
 * Keeps one shared repository that fetches a channel's VOD catalog items and caches them by
 * channel id. downloadChannelCatalogItems waits for the catalog repository's user callback.
 * loadVodItems then delivers any cached non-empty list and signs in a trusted device, and
 * requestVodItems sends the request from buildRequest once the session is ready. Results end in
 * notifyOnSuccess or notifyOnFailure, which update the cache and call the weakly held listener,
 * passing the channel's highlight layout on success.
 */
package app.quadezo.vod;

import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.channel.CWChannelVodItemsRequest;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelVodItemsRequest;

import app.aura.api.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.common.ChannelUtils;
import app.config.PageLimits;
import app.di.provider.DependencyProvider;
import app.quadezo.vod.listener.VodListener;
import app.resume.listeners.UserListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VodRepository {

    public static final String TAG = VodRepository.class.getSimpleName();
    public static final int PAGE_SIZE = PageLimits.PAGE_SIZE;
    /**
     * Created lazily by getInstance, and shared with its cache by every caller.
     */
    public static VodRepository instance;

    public WeakReference<VodListener> listener;
    /**
     * Keyed by channel id. Each entry holds at most PAGE_SIZE items, or an empty list after a
     * failure.
     */
    public LongSparseArray<List<QuadezoVodCatalogItem>> itemsByChannel = new LongSparseArray<>();

    public static VodRepository getInstance()
    {
        if (instance == null)
            instance = new VodRepository();
        return instance;
    }

    public void unregisterListener()
    {
        String message = "[unregisterListener] listener[" + listener + "]";
        listener = null;
    }

    /**
     * Picks the recommendation request when isCwEnabled is set, passing the user id or -1 and the
     * highlight layout. Otherwise it picks the plain channel request, which also passes whether
     * the session is anonymous. Both ask for offset 0 and PAGE_SIZE items in the channel's sort
     * order.
     */
    public final GVPRequest buildRequest(final app.aura.profile.GvpSession session, final QuadezoChannel channel, User user, boolean isCwEnabled){
        String orderBy = ChannelUtils.getOrderBy(channel);
        String message = "[getRequest]: channel.getId()[" + channel.getId() + "] vodDefaultOrder[" +
                channel.vodDefaultOrder + "] orderBy[" + orderBy + "]";

        String commercialOffer = (user != null) ? user.commercialOffer : null;

        if (isCwEnabled) {
            long userId = (user != null) ? user.id : -1;
            return CWChannelVodItemsRequest.createWithoutSubKey(session.getGvpConfiguration(), CWResourceType.RECOMM, channel.getId(), ChannelUtils.getTaHighlightLayout(channel), userId, orderBy, commercialOffer, 0, PAGE_SIZE);
        } else {
            return QuadezoChannelVodItemsRequest.createWithoutSubscriptions(session.getGvpConfiguration(), channel.getId(), orderBy, commercialOffer, session.isAnonymousSession(), 0, PAGE_SIZE);
        }
    }

    public void registerListener(VodListener listener)
    {
        String message = "[registerListener]: " + listener;
        this.listener = new WeakReference<>(listener);
    }

    public void downloadChannelCatalogItems(Context context, final QuadezoChannel channel)
    {
        // Read once here and captured, so both user callbacks build the same request type.
        final boolean isCwEnabled = GvpSession.instance.isRecommendationEnabled();
        String message = "[downloadChannelCatalogItems]: CW[" + isCwEnabled + "] channel ID[" + channel.getId() + "]";

        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onError(GvpError gvpError) {
                loadVodItems(context, channel, null, isCwEnabled);
            }

            @Override
            public void onUserLoaded(User user) {
                String userMessage = "[onGetUserSuccess]: user [" + user + "]";
                loadVodItems(context, channel, user, isCwEnabled);
            }
        });
    }

    public final void loadVodItems(final Context context, final QuadezoChannel channel, final User user, final boolean isCwEnabled)
    {
        // Cached items are delivered right away, then refreshed from the server
        List<QuadezoVodCatalogItem> itemList = itemsByChannel.get(channel.getId());
        // Empty entries left by a failure are not delivered from cache.
        if (itemList != null && !itemList.isEmpty()) {
            notifyOnSuccess(channel, itemList, ChannelUtils.getTaHighlightLayout(channel));
        }

        // The server request runs only after a session is ready; a session error is reported as a
        // failure for this channel.
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
            @Override
            public void onSessionReady(app.aura.profile.GvpSession session) {
                requestVodItems(session, channel, user, isCwEnabled);
            }

            @Override
            public void onSessionError(GvpError errorMessage) {
                notifyOnFailure(channel);
            }
        });
    }

    public final void requestVodItems(final app.aura.profile.GvpSession session, final QuadezoChannel channel, User user, boolean isCwEnabled)
    {
        GvpSessionManager.executeRequest(buildRequest(session, channel, user, isCwEnabled), new GVPRequestListener<GVPPaginatedList>() {

            @Override
            public void onGvpRequestSuccess(GVPPaginatedList gvpPaginatedList) {
                // A null response becomes an empty list, which notifyOnSuccess caches and delivers
                // as a success.
                List<QuadezoVodCatalogItem> itemList = (gvpPaginatedList != null) ? gvpPaginatedList.list : new ArrayList<QuadezoVodCatalogItem>();
                notifyOnSuccess(channel, itemList, ChannelUtils.getTaHighlightLayout(channel));
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                notifyOnFailure(channel);
            }
        }, 3600000L);
    }

    public final void notifyOnFailure(QuadezoChannel channel)
    {
        String message = "[notifyOnFailure] channel[" + channel.title + "-" + channel.getId() + "]";

        // An empty list marks the failure, so loadVodItems skips the cached delivery for this
        // channel.
        itemsByChannel.put(channel.getId(), new ArrayList<QuadezoVodCatalogItem>());
        if (listener != null && listener.get() != null)
            listener.get().onVodItemsFailed(channel);
    }

    public final void notifyOnSuccess(QuadezoChannel channel, List<QuadezoVodCatalogItem> items, String taHighlightLayout)
    {
        String message = "[notifyOnSuccess] channel[" + channel.title + "-" + channel.getId() + "]";

        // items must not be null because its size is read directly. A list longer than PAGE_SIZE
        // is cut to its first PAGE_SIZE items; for example, 50 items become 40 when PAGE_SIZE is
        // 40.
        List<QuadezoVodCatalogItem> itemList;
        if (items.size() > PAGE_SIZE)
            itemList = new ArrayList<>(items.subList(0, PAGE_SIZE));
        else
            itemList = new ArrayList<>(items);

        itemsByChannel.put(channel.getId(), itemList);
        if (listener != null && listener.get() != null)
            listener.get().onVodItemsLoaded(channel, itemList, taHighlightLayout);
    }

    public void clearItems()
    {
        // Replacing the map drops every cached channel list.
        itemsByChannel = new LongSparseArray<>();
    }
}
