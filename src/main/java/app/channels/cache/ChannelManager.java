/*
 * Loads the channel catalogue through a chain of asynchronous steps and keeps it indexed in memory
 * for lookups by id, parent and menu. requestChannelsInfo starts the chain: trusted-device
 * sign-in, then user loading through the catalog repository, then the catalogue request, then, for
 * a signed-in user, the menus request. The single status field records which step is running,
 * because onGvpRequestSuccess and onGvpRequestFailure serve both the catalogue and the menus
 * requests and branch on it, so each step must set status before issuing its request. When the
 * chain ends, registered ChannelEventListeners are called through notifyListeners or
 * notifyListenersFailed.
 */
package app.channels.cache;

import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.config.ChannelMap;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.MenuType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoAllChannelsIsCatalogRequest;
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoMenusRequest;

import app.channels.listener.ChannelEventListener;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.gvp.util.ListStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own request listener, session listener and user listener, so every step of the chain
 * calls back into this one object.
 */
public final class ChannelManager extends GVPRequestListener<GVPPaginatedList<QuadezoChannel>> implements SessionListener, UserListener {

    public static ChannelManager instance = null;
    public final Context appContext;
    /**
     * Returns to UNKNOWN only in notifyListeners or notifyListenersFailed when listeners exist, in
     * onGvpRequestFailure, or in reset; requestChannelsInfo starts a new chain only from UNKNOWN.
     */
    public ChannelStatus status = ChannelStatus.UNKNOWN;
    public GvpConfiguration session;
    public QuadezoChannel rootChannel = null;
    public QuadezoChannel rootCatchupChannel = null;
    public QuadezoChannel tvChannel = null;
    /**
     * The value -1 means not known yet; these ids are set from the session in onSessionReady and
     * checked by isInit.
     */
    public long rootChannelId = -1;
    public long tvChannelId = -1;
    public long rootCatchupId = -1;
    /**
     * Server time in seconds when the last chain started; registerListener starts a new chain
     * 28800 seconds after it.
     */
    public long lastUpdated = 0;
    /**
     * Set by notifyListenersFailed and cleared only when a new chain starts, so registerListener
     * retries after any failure.
     */
    public boolean hasError = false;
    public boolean pinEnabled;
    /**
     * Every non-PIN catalogue item grouped under its parent id, so the root channel itself sits
     * under key 0.
     */
    public LongSparseArray<ArrayList<QuadezoChannel>> subcategoriesById;
    public ArrayList<QuadezoChannel> rootChildren;
    public ArrayList<QuadezoChannel> catchupChannels;
    public ArrayList<QuadezoChannel> tvChannels;
    public LongSparseArray<QuadezoChannel> channelsById;
    /**
     * Filled by buildMenuChannels or, after a menus failure, copied from rootChildren;
     * requestMenus empties both menu lists first.
     */
    public List<QuadezoChannel> drawerChannels;
    public List<QuadezoChannel> homeChannels;
    /**
     * Plain list: the same listener added twice is called twice, and unregisterListener removes
     * one occurrence.
     */
    public ArrayList<ChannelEventListener> listeners;

    /**
     * Keeps the application context rather than the given one, so the passed context itself is not
     * stored.
     */
    public ChannelManager(Context appContext) {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        this.appContext = appContext.getApplicationContext();
        subcategoriesById = new LongSparseArray<>();
        rootChildren = new ArrayList<>();
        catchupChannels = new ArrayList<>();
        tvChannels = new ArrayList<>();
        channelsById = new LongSparseArray<>();
        drawerChannels = new ArrayList<>();
        homeChannels = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    /**
     * Double-checked locking lets concurrent first calls build a single instance; appContext is
     * ignored once the instance exists.
     */
    public static ChannelManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager(appContext);
                }
            }
        }
        return instance;
    }

    public enum ChannelStatus {
        UNKNOWN,
        GET_SESSION,
        GET_USER,
        GET_CATALOG,
        GET_CATALOG_ANONYMOUS,
        GET_MENUS
    }

    public boolean isDrawerChannel(QuadezoChannel channel) {
        if (channel == null) {
            return false;
        }
        return isDrawerChannelId(channel.getId());
    }

    /**
     * Linear scan over tvChannels, the items whose parent is the anonymous-mode root id.
     */
    public boolean isTvChannelId(final long channelId) {
        for (QuadezoChannel channel : tvChannels) {
            if (channel.getId() == channelId) {
                return true;
            }
        }
        return false;
    }

    public boolean isCatchupChannel(QuadezoChannel channel) {
        if (channel == null) {
            return false;
        }
        return isCatchupChannelId(channel.getId());
    }

    public boolean isCatchupChannelId(final long channelId) {
        for (QuadezoChannel channel : catchupChannels) {
            if (channel.getId() == channelId) {
                return true;
            }
        }
        return false;
    }

    public QuadezoChannel getRootCatchupChannel() {
        final String message = "[getRootCatchupChannel]: " + rootCatchupChannel;
        return rootCatchupChannel;
    }

    public long getRootCatchupId() {
        final String message = "[getRootCatchupId]: " + rootCatchupId;
        return rootCatchupId;
    }

    public QuadezoChannel getRootChannel() {
        final String message = "[getRootChannel]: " + rootChannel;
        return rootChannel;
    }

    public long getRootChannelId() {
        final String message = "[getRootChannelId]: " + rootChannelId;
        return rootChannelId;
    }

    /**
     * Registers this object as the session listener; the result arrives in onSessionReady or
     * onSessionError.
     */
    public final void requestSession() {
        status = ChannelStatus.GET_SESSION;
        GvpSessionManager.signInTrustedDevice(appContext, this);
    }

    public QuadezoChannel getTvChannel() {
        return tvChannel;
    }

    public long getTvChannelId() {
        return tvChannelId;
    }

    /**
     * Adds this object to the catalog repository's listeners; the user arrives through
     * onUserLoaded, failures through onError.
     */
    public final synchronized void requestUser() {
        status = ChannelStatus.GET_USER;
        DependencyProvider.getCatalogRepository().addListener(this);
    }

    public boolean isPinEnabled() {
        return pinEnabled;
    }

    /**
     * channel must be non-null here, unlike isDrawerChannel and isCatchupChannel, which return
     * false for null.
     */
    public boolean isRootChannel(QuadezoChannel channel) {
        return channel.getId() == rootChannelId;
    }

    public boolean isRootChildId(final long channelId) {
        for (QuadezoChannel channel : rootChildren) {
            if (channel.getId() == channelId) {
                return true;
            }
        }
        return false;
    }

    public boolean isRootCatchup(QuadezoChannel channel) {
        return channel.getId() == rootCatchupId;
    }

    /**
     * Example: if the session's channel map was null, tvChannelId and rootCatchupId stay -1, so
     * this stays false and each registerListener call restarts the chain.
     */
    public synchronized boolean isInit() {
        final boolean isInit = rootChannel != null
                && tvChannelId != -1
                && rootChannelId != -1
                && rootChildren.size() != 0
                && subcategoriesById.size() != 0
                && rootCatchupId != -1;

        final String message = "[isInit] " + isInit;

        return isInit;
    }

    /**
     * This iterates over a copy so a listener may unregister during its own callback. status goes
     * back to UNKNOWN only when at least one listener exists. The listeners (home, drawer, catalogue,
     * catch-up) take onChannelLoadFailed as "the channels are ready" and onChannelsRefreshed as the
     * error.
     */
    public final synchronized void notifyListenersFailed() {
        hasError = true;
        if (listeners != null && !listeners.isEmpty()) {
            List<ChannelEventListener> listenersCopy = new ArrayList<>(listeners);
            for (final ChannelEventListener listener : listenersCopy) {
                listener.onChannelsRefreshed();
            }
            status = ChannelStatus.UNKNOWN;
        }
    }

    /**
     * Same copy-and-iterate pattern as notifyListenersFailed but without setting hasError; reached
     * after the anonymous catalogue step or the menus step completes.
     */
    public final synchronized void notifyListeners() {
        final String message = "[notifyListeners]: " + listeners.size();
        if (listeners != null && !listeners.isEmpty()) {
            List<ChannelEventListener> listenersCopy = new ArrayList<>(listeners);
            for (final ChannelEventListener listener : listenersCopy) {
                listener.onChannelLoadFailed();
            }
            status = ChannelStatus.UNKNOWN;
        }
    }

    /**
     * Clears the catalogue and drops all listeners; lastUpdated, hasError, pinEnabled and session
     * keep their values.
     */
    public void reset() {
        status = ChannelStatus.UNKNOWN;
        rootChannel = null;
        rootCatchupChannel = null;
        tvChannel = null;
        rootCatchupId = -1;
        tvChannelId = -1;
        rootChannelId = -1;
        subcategoriesById = new LongSparseArray<>();
        rootChildren = new ArrayList<>();
        catchupChannels = new ArrayList<>();
        tvChannels = new ArrayList<>();
        channelsById = new LongSparseArray<>();
        drawerChannels = new ArrayList<>();
        homeChannels = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    /**
     * Returns null when the category is unknown or has no items.
     */
    public QuadezoChannel getFirstSubcategoryChannel(final long categoryId) {
        final List<QuadezoChannel> items = getSubcategoryItems(categoryId);
        return items != null && !items.isEmpty() ? items.get(0) : null;
    }

    public List<QuadezoChannel> getDrawerChannels() {
        return drawerChannels;
    }

    public boolean hasChannel(long id) {
        return channelsById.get(id) != null;
    }

    /**
     * Returns the live list held in subcategoriesById, or null for an unknown id.
     */
    public List<QuadezoChannel> getSubcategoryItems(long categoryId) {
        final String message = "[getSubcategoryItems] categoryId[" + categoryId + "]: " + subcategoriesById.get(categoryId);
        return subcategoriesById.get(categoryId);
    }

    /**
     * True when the channel's parent is one of catchupChannels, two levels below the catch-up
     * root. Example: catch-up root 20 and catchupChannels holding 31; a channel with parent 31
     * gives true, one with parent 20 gives false.
     */
    public boolean isChildOfCatchup(QuadezoChannel channel) {
        boolean res = false;

        if (channel != null) {
            for (QuadezoChannel catchupChannel : catchupChannels) {
                if (channel.getParentChannelId() == catchupChannel.getId()) {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }

    public List<QuadezoChannel> getHomeChannels() {
        return homeChannels;
    }

    /**
     * Both menu lists are emptied here because buildMenuChannels and the failure path only append
     * to them. status is set before executing so the shared callback routes the reply to
     * buildMenuChannels.
     */
    public final synchronized void requestMenus() {
        drawerChannels.clear();
        homeChannels.clear();
        final QuadezoMenusRequest request = new QuadezoMenusRequest(session, 0, QuadezoConstants.DEFAULT_LIMIT);
        status = ChannelStatus.GET_MENUS;
        GvpSessionManager.executePaginated(request, -1L, true, this);
    }

    public boolean isDrawerChannelId(long channelId) {
        boolean res = false;

        if (drawerChannels != null && !drawerChannels.isEmpty()) {
            for (QuadezoChannel channel : drawerChannels) {
                if (channel.getId() == channelId) {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }

    public boolean isHomeChannelId(long channelId) {
        boolean res = false;

        for (QuadezoChannel channel : homeChannels) {
            if (channel.getId() == channelId) {
                res = true;
                break;
            }
        }

        return res;
    }

    /**
     * Whatever the step, status ends UNKNOWN so requestChannelsInfo can start over. A menus
     * failure still yields usable data: rootChildren stands in for both menus and listeners get
     * the same call as on success.
     */
    @Override
    public void onGvpRequestFailure(GvpError gvpError) {
        final String message = "[onGvpRequestFailure]: " + gvpError;

        switch (status) {
            case GET_CATALOG_ANONYMOUS:
            case GET_CATALOG:
                notifyListenersFailed();
                break;
            case GET_MENUS:
                drawerChannels.addAll(rootChildren);
                homeChannels.addAll(rootChildren);
                notifyListeners();
                break;
            default:
                break;
        }
        status = ChannelStatus.UNKNOWN;
    }

    public void unregisterListener(ChannelEventListener listener) {
        final String message = "[unregisterListener] listener[" + listener + "]";
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public List<QuadezoChannel> getCatchupChannels() {
        final String message = "[getCatchupChannels]: " + catchupChannels;
        return catchupChannels;
    }

    /**
     * Does nothing while a chain is running; a listener registered meanwhile is served when that
     * chain notifies.
     */
    public final synchronized void requestChannelsInfo() {
        final String message = "[getChannelsInfo] mStatus[" + status + "]";
        if (status == ChannelStatus.UNKNOWN) {
            hasError = false;
            lastUpdated = GvpConfiguration.getServerTimeSeconds();
            requestSession();
        }
    }

    public QuadezoChannel getChannelById(long channelId) {
        return channelsById.get(channelId);
    }

    /**
     * Example: lastUpdated 1000 and server time 29801 give 1000 + 28800 < 29801, so a new chain is
     * requested. Only an initialised, unexpired, error-free catalogue answers the listener at
     * once.
     */
    public synchronized void registerListener(ChannelEventListener listener) {
        final String message = "[registerListener]: " + listener;
        listeners.add(listener);
        final String message2 = "[registerListener]: " + listeners.size();

        long epochSeconds = GvpConfiguration.getServerTimeSeconds();

        final boolean isInit = isInit();
        final String message3 = "[registerListener]: last updated on " + lastUpdated
                + " expiryTime=" + 28800L
                + " current=" + epochSeconds
                + " "
                + "expired?=" + (lastUpdated + 28800L < epochSeconds)
                + "      listener[" + listener + "]";
        if (!isInit) {
            final String message4 = "[registerListener]: not init, let's get channels info...      listener[" + listener + "]";
            requestChannelsInfo();
        } else if (lastUpdated + 28800L < epochSeconds) {
            final String message4 = "[registerListener]: the cache has been expired... let's get channels info...        listener[" + listener + "]";
            requestChannelsInfo();
        } else if (hasError) {
            final String message4 = "[registerListener]: after error, try to get channels info again...     listener[" + listener + "]";
            requestChannelsInfo();
        } else {
            final String message4 = "[registerListener]: notify on channels info ready...  listener[" + listener + "]";
            listener.onChannelLoadFailed();
        }
    }

    @Override
    public void onSessionReady(GvpSession gvpSession) {
        if (gvpSession != null) {
            // pinEnabled is read from the app.aura.api GvpSession singleton, not from the session
            // passed in.
            pinEnabled = app.aura.api.GvpSession.instance.isTVodEnabled();
            session = gvpSession.getGvpConfiguration();
            final ChannelMap gvpChannelMap = session.getChannelMap();
            tvChannelId = gvpChannelMap != null ? gvpChannelMap.tvTVoDChannelId : -1;
            rootCatchupId = gvpChannelMap != null ? gvpChannelMap.vodChannelCatchupId : -1;
            rootChannelId = session.getInstanceSettings().rootChannelId;
            requestUser();
        } else {
            notifyListenersFailed();
        }
    }

    @Override
    public void onError(final GvpError gvpError) {
        final String message = "[onGetUserFailure]: " + gvpError;
        notifyListenersFailed();
    }

    @Override
    public void onSessionError(final GvpError gvpError) {
        final String message = "[onSessionRequestFailure]: " + gvpError;
        notifyListenersFailed();
    }

    /**
     * A null page is treated as failure in every step. After a signed-in user's catalogue the
     * menus request follows and listeners are notified only after it; an anonymous catalogue
     * notifies at once with no menus built.
     */
    @Override
    public void onGvpRequestSuccess(final GVPPaginatedList<QuadezoChannel> gvpPaginatedList) {
        final String message = "[onGvpRequestSuccess]: mStatus[" + status + "]" + gvpPaginatedList;
        if (gvpPaginatedList == null) {
            notifyListenersFailed();
        } else {
            switch (status) {
                case GET_CATALOG_ANONYMOUS:
                    processCatalogResponse(gvpPaginatedList.list);
                    notifyListeners();
                    break;
                case GET_CATALOG:
                    processCatalogResponse(gvpPaginatedList.list);
                    requestMenus();
                    break;
                case GET_MENUS:
                    // String concatenation turns the device type into the text compared with each
                    // menu item's joined device types.
                    final String deviceId = "" + session.getDeviceType();
                    buildMenuChannels(gvpPaginatedList.list, deviceId);
                    notifyListeners();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Child ids of a drawer or home item go to a device list when its joined device types equal
     * deviceId, or to a default list when they equal the literal "null"; any other value,
     * including null from missing attributes, is ignored. Device lists take precedence over
     * default lists, and a menu that resolves to no known channel falls back to rootChildren.
     */
    public final synchronized void buildMenuChannels(List<QuadezoChannel> items, String deviceId) {
        if (items != null && !items.isEmpty()) {

            final List<String> drawerDefaultChildPids = new ArrayList<>();
            final List<String> drawerDeviceChildPids = new ArrayList<>();
            final List<String> homeDefaultChildPids = new ArrayList<>();
            final List<String> homeDeviceChildPids = new ArrayList<>();

            for (QuadezoChannel item : items) {
                String deviceTypes = null;
                List<String> childPids = new ArrayList<>();

                if (item.attributes != null) {
                    deviceTypes = ListStringUtils.join(item.attributes.deviceTypes);
                }

                if (item.relations != null
                        && item.relations.childPids != null) {
                    childPids = item.relations.childPids;
                }

                if (item.menuType == MenuType.DRAWER.value()) {

                    if (deviceId.equals(deviceTypes)) {
                        drawerDeviceChildPids.addAll(childPids);
                    } else if ("null".equals(deviceTypes)) {
                        drawerDefaultChildPids.addAll(childPids);
                    }

                } else if (item.menuType == MenuType.HOME.value()) {

                    if (deviceId.equals(deviceTypes)) {
                        homeDeviceChildPids.addAll(childPids);
                    } else if ("null".equals(deviceTypes)) {
                        homeDefaultChildPids.addAll(childPids);
                    }
                }
            }

            // Example: deviceId "3", one drawer item with types "3" and childPids ["5","7"], and
            // only 5 in channelsById: the drawer gets channel 5 and default drawer ids are not
            // used.
            if (!drawerDeviceChildPids.isEmpty()) {
                drawerChannels.addAll(getChannelsByIds(drawerDeviceChildPids));
            } else {
                drawerChannels.addAll(getChannelsByIds(drawerDefaultChildPids));
            }

            if (drawerChannels.isEmpty()) {
                drawerChannels.addAll(rootChildren);
            }

            if (!homeDeviceChildPids.isEmpty()) {
                homeChannels.addAll(getChannelsByIds(homeDeviceChildPids));
            } else {
                homeChannels.addAll(getChannelsByIds(homeDefaultChildPids));
            }

            if (homeChannels.isEmpty()) {
                homeChannels.addAll(rootChildren);
            }
        } else {
            // With no menu items at all, both menus mirror rootChildren.
            drawerChannels.addAll(rootChildren);
            homeChannels.addAll(rootChildren);
        }
    }

    /**
     * Keeps the order of pids and skips ids not in channelsById, including PIN-protected items
     * left out by processCatalogResponse.
     */
    public final List<QuadezoChannel> getChannelsByIds(List<String> pids) {
        List<QuadezoChannel> channels = new ArrayList<>();

        for (String id : pids) {
            QuadezoChannel channel = getChannelById(ListStringUtils.parseId(id));

            if (channel != null) {
                channels.add(channel);
            }
        }

        return channels;
    }

    /**
     * channelList must be non-null. An empty list keeps all earlier data. Otherwise the
     * collections are rebuilt, but rootChannel, tvChannel and rootCatchupChannel are only
     * overwritten, so a value from an earlier response stays when the new one lacks that item.
     */
    public synchronized void processCatalogResponse(List<QuadezoChannel> channelList) {
        final String message = "[processCatalogResponse] channelList[" + channelList.toString() + "]  count[" + channelList.size() + "]";
        List<QuadezoChannel> tmpList = new ArrayList<>(channelList);

        if (!tmpList.isEmpty()) {

            rootChildren.clear();
            subcategoriesById.clear();
            catchupChannels.clear();
            tvChannels.clear();
            channelsById.clear();

            for (QuadezoChannel item : tmpList) {
                // PIN-protected items are left out of every collection and id map.
                if (!item.requiresPin) {
                    // Example: rootChannelId 10, rootCatchupId 20. Item 10 with parent 0 becomes
                    // rootChannel; item 20 with parent 10 becomes rootCatchupChannel and a root
                    // child; item 31 with parent 20 joins catchupChannels. All three also land in
                    // subcategoriesById under 0, 10 and 20.
                    if (item.getParentChannelId() == 0L && item.getId() == rootChannelId) {
                        rootChannel = item;
                        final String message2 = "[processCatalogResponse] rootChannelId " + rootChannel.getId();
                    } else if (item.getParentChannelId() == rootChannelId) {
                        if (item.getId() == tvChannelId) {
                            tvChannel = item;
                        } else if (item.getId() == rootCatchupId) {
                            rootCatchupChannel = item;
                        }
                        rootChildren.add(item);
                    } else if (item.getParentChannelId() == rootCatchupId) {
                        catchupChannels.add(item);
                    }
                    // Checked apart from the chain above, so an item can be both a root child and
                    // a TV channel.
                    if (item.getParentChannelId() == app.aura.api.GvpSession.instance.getAnonymousModeRootId()) {
                        tvChannels.add(item);
                    }
                    ArrayList<QuadezoChannel> subcategories = subcategoriesById.get(item.getParentChannelId());
                    if (subcategories == null) {
                        subcategories = new ArrayList<>();
                        subcategoriesById.put(item.getParentChannelId(), subcategories);
                    }
                    subcategories.add(item);
                    channelsById.put(item.getId(), item);
                }
            }
        }
    }

    @Override
    public void onUserLoaded(final User user) {
        requestCatalog(user);
    }

    /**
     * A null user selects the anonymous branch, which requests with no commercial offer and skips
     * the menus step. status is set before executing so the shared callback knows which reply it
     * receives.
     */
    public final synchronized void requestCatalog(final User user) {
        final String message = "[getCatalogInfo]: user - " + user;
        final String commercialOffer;
        if (user == null) {
            commercialOffer = null;
            status = ChannelStatus.GET_CATALOG_ANONYMOUS;
        } else {
            commercialOffer = user.commercialOffer;
            status = ChannelStatus.GET_CATALOG;
        }
        final QuadezoAllChannelsIsCatalogRequest request = new QuadezoAllChannelsIsCatalogRequest(session, commercialOffer, 0, QuadezoConstants.MAX_LIMIT);
        GvpSessionManager.executePaginated(request, -1L, true, this);
    }
}
