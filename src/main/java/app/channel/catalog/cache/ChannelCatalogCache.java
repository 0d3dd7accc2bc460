package app.channel.catalog.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.channel.CWChannelAllItemsRequest;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelAllItemsRequest;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.channel.catalog.cache.listener.ChannelCatalogListener;
import app.common.ChannelUtils;
import app.common.DeviceUtils;
import app.aura.api.AppSettings;
import app.config.PageLimits;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton in-memory cache of the catalog items of each channel.
 */
public class ChannelCatalogCache {

    public static final String TAG = ChannelCatalogCache.class.getSimpleName();

    /* List of given catalog items to channel */
    public LongSparseArray<List<QuadezoGenericCatalogItem>> catalogItemsByChannel;

    /* Weak reference used to save the listener */
    public WeakReference<ChannelCatalogListener> listener;
    /**
     * Upper bound on how many items a channel keeps and hands to the listener. It is also passed
     * to both request builders.
     */
    public static final int pageSize = PageLimits.PAGE_SIZE;
    /* Context */
    public Context context;

    /* Static instance */
    @SuppressLint("StaticFieldLeak")
    public static ChannelCatalogCache instance;

    /*************
     * Singleton *
     *************/

    public static ChannelCatalogCache getInstance(Context context) {

        // Created on the first call only. The context given then is kept for the life of the
        // cache, and later arguments are ignored.
        if (null == instance) {
            instance = new ChannelCatalogCache(context);
        }

        return instance;
    }

    /**
     * Constructor
     */
    public ChannelCatalogCache(Context context) {
        catalogItemsByChannel = new LongSparseArray<>();
        // Kept for filtering results in notifyOnSuccess, whichever caller delivered them.
        this.context = context;
    }

    /**
     * Method to register the memory Cache listener
     *
     * @param listener The listener to notify the responses
     */
    public void registerListener(ChannelCatalogListener listener) {
        String logMessage = "[registerListener]: " + listener;
        // Only one listener is held, so registering replaces the previous one. The reference is
        // weak so the cache does not keep the listener alive; once it is collected, results are
        // silently dropped.
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Method to unregister the listener
     */
    public void unregisterListener() {
        String logMessage = "[unregisterListener] listener[" + this.listener + "]";
        // After this, results still update the map but nobody is notified.
        this.listener = null;
    }

    /**
     * Method to access the list of catalog items for a given channel
     *
     * @param channel The channel
     */
    public void downloadChannelCatalogItems(final Context ctx, final QuadezoChannel channel) {

        // Read once, before the asynchronous user lookup, so both the user step and the request
        // use the same source even if the setting changes meanwhile.
        final boolean cwEnabled = AppSettings.instance.isRecommendationEnabled();


        String logMessage = "[downloadChannelCatalogItems]:"
                + " CW[" + cwEnabled + "]"
                + " channel ID[" + channel.getId() + "]";


        // A failed user lookup does not stop the download. It continues with a null user, which
        // getRequest turns into no target audience and user id -1.
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(User user) {
                String userMessage = "[onGetUserSuccess]: user [" + user + "]";
                downloadCatalogItems(ctx, channel, user, cwEnabled);
            }

            @Override
            public void onError(GvpError error) {
                downloadCatalogItems(ctx, channel, null, cwEnabled);
            }
        });
    }

    /**
     * Method to download all channel catalog items for a given channel
     *
     * @param channel The channel
     */
    public final void downloadCatalogItems(final Context ctx, final QuadezoChannel channel, final User user, final boolean cwEnabled) {

        // Check if the information is already in memory
        final List<QuadezoGenericCatalogItem> channelList = catalogItemsByChannel.get(channel.getId());

        // Only a non-empty list counts as cached. The empty list stored on failure therefore
        // forces a wait for the network.
        if (null != channelList && !channelList.isEmpty()) {
            // Cached items are delivered at once, but a fresh fetch still follows, so the listener
            // can get two callbacks for one call. The cached list is filtered again against the
            // current server time, so items may drop out.
            notifyOnSuccess(channel, channelList, ChannelUtils.getTaHighlightLayout(channel));
        }

        // 1 - Open a session
        GvpSessionManager.signInTrustedDevice(ctx, new SessionListener() {

            @Override
            public void onSessionReady(GvpSession gvpSession) {
                // 2 - Fetch channel catalog items
                fetchChannelItems(gvpSession, channel, user, cwEnabled);
            }

            @Override
            public void onSessionError(GvpError gvpError) {
                // Replaces any cached items with an empty list, even if they were just delivered
                // above.
                notifyOnFailure(channel);
            }
        });
    }

    /**
     * Method to build the request for all catalog items of a given channel.
     *
     * @param gvpSession  Opened session
     * @param channel     The channel
     * @param cwEnabled   If the data should be fetched from CW or quadeZo
     */
    public final GVPRequest getRequest(GvpSession gvpSession, QuadezoChannel channel, User user, boolean cwEnabled) {

        // Collect properties from the channel
        String filter = ChannelUtils.getOrderBy(channel);
        // A null user means no commercial offer is sent.
        String targetAudience = (user != null ? user.commercialOffer : null);

        String message = "[getRequest]: channel.id[" + channel.getId() + "]"
                + " vodDefaultOrder[" + channel.vodDefaultOrder + "]"
                + " orderBy[" + filter + "]"
                + " commercialOffer[" + targetAudience + "]"
                ;


        GVPRequest request;
        if (cwEnabled) {
            // -1 stands for no known user.
            long userId = (user != null ? user.id : -1);
            request = CWChannelAllItemsRequest.createWithoutSubKey(gvpSession.getGvpConfiguration(), CWResourceType.RECOMM, channel.getId(),
                    ChannelUtils.getTaHighlightLayout(channel), userId,
                    filter, targetAudience, 0, pageSize);

        } else {
            request = QuadezoChannelAllItemsRequest.createAllWithDefaults(gvpSession.getGvpConfiguration(), channel.getId(), filter, targetAudience, 0, pageSize);
        }

        return request;
    }

    /**
     * Method to fetch all catalog items for a given channel.
     *
     * @param gvpSession  Opened session
     * @param channel     The channel
     * @param cwEnabled   If the data should be fetched from CW or quadeZo
     */
    public final void fetchChannelItems(GvpSession gvpSession, final QuadezoChannel channel, User user, final boolean cwEnabled) {

        // 2 - Fetch channel catalog items
        GvpSessionManager.executeRequest(getRequest(gvpSession, channel, user, cwEnabled), new GVPRequestListener<GVPPaginatedList>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList gvpPaginatedList) {

                if (null != gvpPaginatedList) {
                    notifyOnSuccess(channel, gvpPaginatedList.list, ChannelUtils.getTaHighlightLayout(channel));
                } else {
                    notifyOnSuccess(channel, null, ChannelUtils.getTaHighlightLayout(channel));
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                notifyOnFailure(channel);
            }

        }, 3600000L); // one hour
    }

    /**
     * Method to notify to the listener that the request was successful.
     *
     * @param channel     The channel
     * @param catalogList The result of the request
     */
    public final void notifyOnSuccess(QuadezoChannel channel, List<QuadezoGenericCatalogItem> catalogList, String taViewSwitch) {

        String logMessage = "[notifyOnSuccess] channel[" + channel.title + "-" + channel.getId() + "]";

        // Filtering runs before the cap, so the cap only counts items that survive it.
        catalogList = DeviceUtils.filterItems(context, catalogList, GvpConfiguration.getServerTimeSeconds());

        final List<QuadezoGenericCatalogItem> channelItemsToShow;
        // For example, with a pageSize of 20 and 25 items left, items 0 to 19 are kept. The copy
        // detaches the result from the source list, which a subList would still view.
        if (catalogList.size() > pageSize) {
            channelItemsToShow = new ArrayList<QuadezoGenericCatalogItem>(catalogList.subList(0, pageSize));
        } else {
            channelItemsToShow = new ArrayList<QuadezoGenericCatalogItem>(catalogList);
        }

        // Overwrites whatever was stored for this channel, including a list just delivered from
        // the cache.
        catalogItemsByChannel.put(channel.getId(), channelItemsToShow);

        // Check if the listener is alive. If its alive, notify
        if (null != listener && null != listener.get()) {
            listener.get().onSuccess(channel, channelItemsToShow, taViewSwitch);
        }
    }

    /**
     * Method to notify to the listener that the request failed.
     *
     * @param channel The channel
     */
    public final void notifyOnFailure(QuadezoChannel channel) {

        String logMessage = "[notifyOnFailure] channel[" + channel.title + "-" + channel.getId() + "]";

        // An empty list is stored rather than the entry being removed. The next download then
        // treats the channel as not cached and fetches again.
        catalogItemsByChannel.put(channel.getId(), new ArrayList<QuadezoGenericCatalogItem>());

        // Check if the listener is alive. If its alive, notify
        if (null != listener && null != listener.get()) {
            listener.get().onFailure(channel);
        }
    }

    /**
     * Method to clear the cache
     */
    public void clearCache() {
        // A new map is assigned, so requests still in flight write their results into it after the
        // clear.
        catalogItemsByChannel = new LongSparseArray<>();
    }
}
