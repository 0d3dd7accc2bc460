package app.channel.vod.cache;

import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.channel.CWChannelVodItemsRequest;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelVodItemsRequest;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.epg.callback.ChannelScheduleCallback;
import app.common.ChannelUtils;
import app.aura.api.AppSettings;
import app.config.PageLimits;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton in-memory cache of the VOD items of each channel.
 */
public class ChannelVodCache {

    public static final String TAG = ChannelVodCache.class.getSimpleName();

    /* Weak reference used to save the listener */
    public WeakReference<ChannelScheduleCallback> listener;

    /* List of given VOD items to channel */
    public LongSparseArray<List<L7DItem>> vodItemsByChannel;
    /**
     * Upper bound on how many items the listener receives per channel. It is also passed to both
     * request builders.
     */
    public static final int pageSize = PageLimits.PAGE_SIZE;

    /* Static instance */
    public static ChannelVodCache instance;

    /*************
     * Singleton *
     *************/


    public static ChannelVodCache getInstance() {

        // Created on the first call only. Unlike the catalog cache, it holds no context.
        if (instance == null) {
            instance = new ChannelVodCache();
        }

        return instance;
    }

    /**
     * Constructor
     */
    public ChannelVodCache() {
        vodItemsByChannel = new LongSparseArray<>();
    }

    /**
     * Method to register the memory Cache listener
     *
     * @param listener The listener to notify the responses
     */
    public void registerListener(ChannelScheduleCallback listener) {
        String logMessage = "[registerListener]: " + listener;
        // Only one listener is held, so registering replaces the previous one. The reference is
        // weak so the cache does not keep the listener alive; once it is collected, results are
        // dropped.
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
     * Method to access the list of VOD items for a given channel
     *
     * @param channel The channel
     */
    public void downloadChannelVodItems(final Context ctx, final QuadezoChannel channel) {

        // Read once, before the asynchronous user lookup, so the request uses the source chosen at
        // call time.
        final boolean cwEnabled = AppSettings.instance.isRecommendationEnabled();


        String logMessage = "[downloadChannelCatalogItems]:"
                + " CW[" + cwEnabled + "]"
                + " channel ID[" + channel.getId() + "]";


        // A failed user lookup still downloads, with a null user. getRequest turns that into no
        // target audience and user id -1.
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(User user) {
                downloadVodItems(ctx, channel, user, cwEnabled);
            }

            @Override
            public void onError(GvpError error) {
                downloadVodItems(ctx, channel, null, cwEnabled);
            }
        });
    }

    /**
     * Method to download all channel VOD items for a given channel.
     *
     * @param channel  The channel
     * @param cwEnabled If the data should be fetched from CW or quadeZo
     */
    public final void downloadVodItems(final Context ctx, final QuadezoChannel channel, final User user, final boolean cwEnabled) {

        // Check if the information is already in memory
        final List<L7DItem> channelList = vodItemsByChannel.get(channel.getId());

        // Only a non-empty list counts as cached. The empty list stored on failure forces a
        // network wait.
        if (null != channelList && !channelList.isEmpty()) {
            // Cached items are delivered at once and the fetch still runs, so the callback can
            // fire twice for one call.
            notifyOnSuccess(channel,  channelList, ChannelUtils.getTaHighlightLayout(channel));
        }

        // 1 - Open a session
        GvpSessionManager.signInTrustedDevice(ctx, new SessionListener() {

            @Override
            public void onSessionReady(GvpSession gvpSession) {
                // 2 - Fetch channel VOD items
                fetchVodItems(gvpSession, channel, user, cwEnabled);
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
     * Method to build the request for the VOD items of a given channel.
     *
     * @param gvpSession  Opened session
     * @param channel     The channel
     * @param cwEnabled   If the data should be fetched from CW or quadeZo
     */
    public final GVPRequest getRequest(GvpSession gvpSession, QuadezoChannel channel, User user, boolean cwEnabled) {

        // Collect properties from the channel
        String filter = ChannelUtils.getOrderBy(channel);
        String message = "[getRequest]: channel.getId()[" + channel.getId() + "]"
                + " vodDefaultOrder[" + channel.vodDefaultOrder + "]"
                + " orderBy[" + filter + "]";
        String targetAudience = (user != null ? user.commercialOffer : null);

        GVPRequest request;
        if (cwEnabled) {
            // -1 stands for no known user.
            long userId = (user != null ? user.id : -1);

            request = CWChannelVodItemsRequest.createWithoutSubKey(gvpSession.getGvpConfiguration(), CWResourceType.RECOMM, channel.getId(),
                                                            ChannelUtils.getTaHighlightLayout(channel), userId,
                                                            filter, targetAudience, 0, pageSize);
        } else {
            request = QuadezoChannelVodItemsRequest.createVodWithoutSubscriptions(gvpSession.getGvpConfiguration(), channel.getId(), filter, targetAudience, 0, pageSize);
        }

        return request;
    }

    /**
     * Method to fetch all VOD items for a given channel.
     *
     * @param gvpSession  Opened session
     * @param channel     The channel
     * @param cwEnabled   If the data should be fetched from CW or quadeZo
     */
    public final void fetchVodItems(GvpSession gvpSession, final QuadezoChannel channel, final User user, final boolean cwEnabled) {

        // 2 - Fetch channel VOD items
        GvpSessionManager.executeRequest(getRequest(gvpSession, channel, user, cwEnabled), new GVPRequestListener<GVPPaginatedList>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList gvpPaginatedList) {

                List<L7DItem> list;

                // A null response becomes an empty list, because notifyOnSuccess calls size() on
                // what it gets.
                if (null != gvpPaginatedList) {
                    list = gvpPaginatedList.list;
                } else {
                    list = new ArrayList<>();
                }

                notifyOnSuccess(channel, list,  ChannelUtils.getTaHighlightLayout(channel));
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
     * @param schedule The result of the request
     */
    public final void notifyOnSuccess(QuadezoChannel channel, List<L7DItem> schedule, String taViewSwitch) {

        String logMessage = "[notifyOnSuccess] channel[" + channel.title + "-" + channel.getId() + "]";

        List<L7DItem> channelItemsToShow;
        // For example, with a pageSize of 20 and 25 items, items 0 to 19 go to the listener. The
        // copy detaches them from the source list, which a subList would still view.
        if (schedule.size() > pageSize) {
            channelItemsToShow = new ArrayList<>(schedule.subList(0, pageSize));

        } else {
            channelItemsToShow = new ArrayList<>(schedule);
        }

        // Stores the list as received. Only the listener gets the capped copy, so a cached list is
        // capped again each time it is delivered.
        vodItemsByChannel.put(channel.getId(), schedule);

        // Check if the listener is alive. If its alive, notify
        if (null != listener && null != listener.get()) {
            listener.get().onChannelSchedules(channel,  channelItemsToShow,  taViewSwitch);
        }
    }

    /**
     * Method to notify to the listener that the request failed.
     *
     * @param channel The channel
     */
    public final void notifyOnFailure(QuadezoChannel channel) {

        String logMessage = "[notifyOnFailure] channel[" + channel.title + "-" + channel.getId() + "]";

        // An empty list is stored rather than the entry being removed, so the next download
        // fetches again.
        vodItemsByChannel.put(channel.getId(), new ArrayList<L7DItem>());

        // Check if the listener is alive. If its alive, notify
        if (null != listener && null != listener.get()) {
            listener.get().onChannelLoaded(channel);
        }
    }

    /**
     * Method to clear the cache
     */
    public void clearCache() {
        // A new map is assigned, so requests still in flight write their results into it after the
        // clear.
        vodItemsByChannel = new LongSparseArray<>();
    }
}
