/*
 * Caches the signed-in user's tag lists (watched, followed, wishlist) and purchasable rented
 * products in static fields, and pushes them to registered ListCategoryListener objects, filtered
 * by each listener's category. Registering a listener triggers checkUserTimestamp, which runs a
 * timestamp sync through the injected PvrExtraKey: tags for every non-TRANSACTIONAL category,
 * rights for TRANSACTIONAL. A changed timestamp signs in a trusted device and reloads lists
 * through paginated requests, and an unchanged one re-sends the cached lists. An error or failed
 * request nulls the cache, resets the timestamp to -1 and sends onCategoryRemoved. Two in-flight
 * flags keep at most one sync of each kind running.
 */
package app.tags.cache;

import org.koin.java.KoinJavaComponent;
import android.content.Context;
import android.util.SparseArray;

import com.melvero.mca.gvpclient.model.Product;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.UserTag;
import com.melvero.mca.gvpclient.model.UserTimestamps;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserRentedProductsRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserTagsRequest;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.gvp.util.ListStringUtils;
import app.list.listener.ListCategoryListener;
import app.list.model.ListCategory;
import app.state.SyncListener;
import app.sync.timestamps.PvrExtraKey;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

public final class UserTagManager {
    /**
     * Koin resolves the service on the first getValue call, so injection happens when the first
     * sync runs rather than when the class loads.
     */
    private static final Lazy<PvrExtraKey> timestampService;
    /**
     * The cached lists are shared through static fields, and null means never loaded or dropped
     * after an error. While a list is non-null it is cleared and refilled rather than replaced, so
     * references returned by getList see later loads.
     */
    private static List<UserTag> watchedTags;
    private static List<UserTag> followTags;
    private static List<UserTag> wishlistTags;
    private static List<SimpleItem> transactionalItems;
    private static UserTagManager instance = null;
    private static final String TAG = UserTagManager.class.getSimpleName();
    /**
     * Last timestamp reported by a sync, passed back into the next sync; -1 is the initial value
     * and the value set by the reset methods.
     */
    private static long tagsTimestamp = -1L;
    private static long rightsTimestamp = -1L;
    /**
     * Set before a sync starts and cleared by its callbacks or a reset. While it is set,
     * checkUserTimestamp doesn't start another sync, and the waiting caller gets data from the
     * running sync's broadcast instead.
     */
    private static boolean tagsRequestInFlight;
    private static boolean rightsRequestInFlight;

    private Context context;

    /**
     * Listeners keyed by hashCode and held weakly; collected listeners stay in the array until
     * unregistered, and the notify loops skip them.
     */
    private SparseArray<WeakReference<ListCategoryListener>> callbacks;

    /**
     * Creates the singleton lazily. If none exists yet and context is null it returns null, and
     * once the singleton is created, later contexts are ignored.
     */
    public static UserTagManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new UserTagManager(context);
        }
        return instance;
    }

    /**
     * Keeps only the application context, so the long-lived singleton doesn't hold on to the
     * caller's context.
     */
    private UserTagManager(Context context) {
        this.context = context.getApplicationContext();
        callbacks = new SparseArray<>();
    }

    static {
        timestampService = KoinJavaComponent.inject(PvrExtraKey.class);
    }

    /**
     * A second listener with the same hashCode replaces the first. Registering also starts or
     * joins a timestamp check for the listener's category, and the returned key is the one
     * unregisterCallback expects.
     */
    public int registerCallback(ListCategoryListener cbk) {
        int key = cbk.hashCode();
        String message = "[registerCallback]: " + cbk + "      key[" + key + "]";
        callbacks.put(key, new WeakReference<>(cbk));
        checkUserTimestamp(cbk);

        return key;
    }

    public void unregisterCallback(int key) {
        String message = "[unregisterCallback] key[" + key + "]";
        callbacks.remove(key);
        // When the last listener leaves, the tags flag is cleared so the next registration starts
        // a new tags sync; the rights flag is left as it is.
        if (callbacks.size() == 0) {
            tagsRequestInFlight = false;
        }
    }

    // Tags and rights are synced separately; only one timestamp check of each kind runs at a time
    public synchronized void checkUserTimestamp(ListCategoryListener cbk) {
        if (cbk == null) {
            return;
        }
        ListCategory type = cbk.getMyTvType();

        String message = "[checkUserTimestamp]: type[" + type + "] ";

        // TRANSACTIONAL goes to the rights sync; every other category, for example WATCHED, FOLLOW
        // or WISHLIST, shares the single tags sync.
        if (type == ListCategory.TRANSACTIONAL) {
            if (!rightsRequestInFlight) {
                String decision = "[checkUserTimestamp]: type[" + type + "] ---> executeRequest";
                // The flag is set before the fetch starts, and the method is synchronized, so a
                // second call made while the sync runs takes the wait branch.
                rightsRequestInFlight = true;
                fetchRights();
            } else {
                String decision = "[checkUserTimestamp]: type[" + type + "] ---> wait";
            }
        } else {
            if (!tagsRequestInFlight) {
                String decision = "[checkUserTimestamp]: type[" + type + "] ---> executeRequest";
                tagsRequestInFlight = true;
                fetchTags();
            } else {
                String decision = "[checkUserTimestamp]: type[" + type + "] ---> wait";
            }
        }
    }

    /**
     * Reloads one tag category without checking the timestamp. Listeners of that category get
     * onCategoryAdded first, then their items, or onCategoryRemoved if sign-in fails.
     */
    public void fetchUserLists(final ListCategory category) {
        notifyTypeLoading(category);
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                loadRentedProductsFor(category, session);
            }

            @Override
            public void onSessionError(GvpError error) {
                notifyTypeChanged(category);
            }
        });
    }

    /**
     * Rights counterpart of fetchUserLists, also used by fetchRights when the rights timestamp
     * changes.
     */
    public void loadTransactional() {
        notifyTypeLoading(ListCategory.TRANSACTIONAL);
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                UserTagManager.this.loadRentedProducts(session);
            }

            @Override
            public void onSessionError(GvpError error) {
                notifyTypeChanged(ListCategory.TRANSACTIONAL);
            }
        });
    }

    /**
     * Changes only the local cache for WATCHED, FOLLOW and WISHLIST and sends no notification; any
     * other category is ignored.
     */
    public void removeFromList(ListCategory category, UserTag tag) {
        String message = "[removeFromList]:[" + tag + "] " + category.name();

        switch (category) {
            case WATCHED:
                watchedTags.remove(tag);
                break;
            case FOLLOW:
                followTags.remove(tag);
                break;
            case WISHLIST:
                wishlistTags.remove(tag);
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Returns the cached list object itself, not a copy. It is null when the category has no list,
     * hasn't loaded yet, or was dropped after an error.
     */
    public List getList(ListCategory category) {
        List list;

        switch (category) {
            case WATCHED:
                list = watchedTags;
                break;
            case FOLLOW:
                list = followTags;
                break;
            case WISHLIST:
                list = wishlistTags;
                break;
            case TRANSACTIONAL:
                list = transactionalItems;
                break;
            default:
                // do nothing
                list = null;
                break;
        }

        return list;
    }


    // - - - - - - - - - - - - - - -  PRIVATE LIFECYCLE   - - - - - - - - - - - - - - - - - - - -

    private void fetchTags() {
        PvrExtraKey extraks = timestampService.getValue();

        // The stored tagsTimestamp goes with the request so the sync can answer through one of the
        // changed, unchanged or error callbacks.
        extraks.setTimestamp(tagsTimestamp)
                .setType(UserTimestamps.UserTimestampType.TAGS)
                .sync(new SyncListener() {

                    @Override
                    public void onTimestampError() {
                        // On error, all three tag lists are dropped and the timestamp is reset, so
                        // the next sync sends -1. Listeners of each tag category get
                        // onCategoryRemoved.
                        watchedTags = null;
                        followTags = null;
                        wishlistTags = null;
                        resetTagsTimestamp();
                        notifyTypeChanged(ListCategory.FOLLOW);
                        notifyTypeChanged(ListCategory.WATCHED);
                        notifyTypeChanged(ListCategory.WISHLIST);
                        tagsRequestInFlight = false;
                    }

                    @Override
                    public void onTimestampUnchanged() {
                        // Re-sends every cached list, including transactional items, so listeners
                        // that took the wait branch still receive data. Null lists are skipped by
                        // notifyListChanged.
                        notifyAllLists();
                        tagsRequestInFlight = false;
                    }

                    @Override
                    public void onTimestampChanged(long timestamp) {
                        // The flag is cleared as soon as the reload starts, not when its requests
                        // finish, so a new check can overlap those requests.
                        tagsTimestamp = timestamp;
                        loadUserLists();
                        tagsRequestInFlight = false;
                    }
                });
    }

    private void fetchRights() {
        PvrExtraKey extraks = timestampService.getValue();

        extraks.setTimestamp(rightsTimestamp)
                .setType(UserTimestamps.UserTimestampType.RIGHTS)
                .sync(new SyncListener() {

                    @Override
                    public void onTimestampError() {
                        // Same error path as for tags, applied to the rights cache and the
                        // TRANSACTIONAL listeners.
                        transactionalItems = null;
                        resetRightsTimestamp();
                        notifyTypeChanged(ListCategory.TRANSACTIONAL);
                        rightsRequestInFlight = false;
                    }

                    @Override
                    public void onTimestampUnchanged() {
                        notifyAllLists();
                        rightsRequestInFlight = false;
                    }

                    @Override
                    public void onTimestampChanged(long timestamp) {
                        rightsTimestamp = timestamp;
                        // A changed rights timestamp reloads through loadTransactional, which
                        // sends onCategoryAdded and signs in again.
                        loadTransactional();
                        rightsRequestInFlight = false;
                    }
                });
    }

    /**
     * Signs in once and starts the three tag requests one after another without waiting; each
     * request notifies its own category when it returns.
     */
    private void loadUserLists() {
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                loadRentedProductsFor(ListCategory.WATCHED, session);
                loadRentedProductsFor(ListCategory.FOLLOW, session);
                loadRentedProductsFor(ListCategory.WISHLIST, session);
            }

            @Override
            public void onSessionError(GvpError error) {
                notifyTypeChanged(ListCategory.WATCHED);
                notifyTypeChanged(ListCategory.FOLLOW);
                notifyTypeChanged(ListCategory.WISHLIST);
            }
        });
    }

    private void loadRentedProducts(GvpSession session) {
        GetUserRentedProductsRequest getUserRentedProductsRequest = new GetUserRentedProductsRequest(session, 0, 100);
        GvpSessionManager.executePaginated(getUserRentedProductsRequest, -1L, true, new GVPRequestListener<GVPPaginatedList<Product>>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList<Product> gvpPaginatedList) {
                // A successful call with a null list returns early, leaving listeners in the
                // loading state that loadTransactional announced.
                if (gvpPaginatedList == null) {
                    return;
                }

                // The existing list is cleared and refilled rather than replaced, and only the
                // products kept by ListStringUtils.filterPurchasable are stored.
                if (transactionalItems == null) {
                    transactionalItems = new ArrayList<SimpleItem>();
                } else {
                    transactionalItems.clear();
                }

                transactionalItems.addAll(ListStringUtils.filterPurchasable(gvpPaginatedList));
                notifyListChanged(ListCategory.TRANSACTIONAL, transactionalItems);
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                transactionalItems = null;
                resetRightsTimestamp();
                notifyTypeChanged(ListCategory.TRANSACTIONAL);
            }
        });
    }

    /**
     * Maps each tag category to its request. WATCHED asks for WATCHED and COMPLETED tags on movies
     * and episodes, FOLLOW for FOLLOW tags on series, and WISHLIST for FAVORITE tags on movies.
     * Any other category gets only the loading notification and no request.
     */
    public void loadRentedProductsFor(final ListCategory category, GvpSession session) {
        notifyTypeLoading(category);
        switch (category) {
            case WATCHED:
                loadTags(category, session, new TagType[]{TagType.WATCHED, TagType.COMPLETED}, new MovieType[]{MovieType.MOVIE, MovieType.EPISODE});
                break;
            case FOLLOW:
                loadTags(category, session, new TagType[]{TagType.FOLLOW}, new MovieType[]{MovieType.SERIES});
                break;
            case WISHLIST:
                loadTags(category, session, new TagType[]{TagType.FAVORITE}, new MovieType[]{MovieType.MOVIE});
                break;
            default:
                break;
        }
    }

    private void loadTags(final ListCategory category, GvpSession session, TagType[] tagType, MovieType[] itemType) {
        final GetUserTagsRequest getUserTagsRequest = new GetUserTagsRequest(session, tagType, itemType, 0, 100);
        GvpSessionManager.executePaginated(getUserTagsRequest, -1L, true, new GVPRequestListener<GVPPaginatedList<UserTag>>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList<UserTag> gvpPaginatedList) {
                if (gvpPaginatedList == null) {
                    return;
                }
                setUserTagsList(category, gvpPaginatedList.list);
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                // A failed request drops only this category but resets the shared tags timestamp,
                // so the next tags sync sends -1 for all three lists.
                clearCategory(category);
                resetTagsTimestamp();
                notifyTypeChanged(category);
            }
        });
    }

    // - - - - - - - - - - - - - - -  PRIVATE METHODS  - - - - - - - - - - - - - - - - - - - - - - -

    private void setUserTagsList(ListCategory currentCategory, List<UserTag> list) {
        // Caches the list for the three tag categories, then notifies with the received list
        // rather than the cached one. For any other category nothing is cached, but that
        // category's listeners are still notified.
        String message = "[setUserTagsList]: myTVtype[" + currentCategory.name() + "] userTagslist[" + list.size() + "]";
        switch (currentCategory) {
            case WATCHED:
                if (watchedTags == null) {
                    watchedTags = new ArrayList<UserTag>();
                } else {
                    watchedTags.clear();
                }
                watchedTags.addAll(list);
                break;
            case FOLLOW:
                if (followTags == null) {
                    followTags = new ArrayList<UserTag>();
                } else {
                    followTags.clear();
                }
                followTags.addAll(list);
                break;
            case WISHLIST:
                if (wishlistTags == null) {
                    wishlistTags = new ArrayList<UserTag>();
                } else {
                    wishlistTags.clear();
                }
                wishlistTags.addAll(list);
                break;
            default:
                // do nothing
                break;
        }

        notifyListChanged(currentCategory, list);
    }

    /**
     * The three notify loops reach only listeners whose getMyTvType equals the category, and skip
     * collected references. onCategoryAdded is the signal that a load has started.
     */
    private void notifyTypeLoading(ListCategory category) {
        for (int i = 0; i < callbacks.size(); i++) {
            WeakReference<ListCategoryListener> wrf = callbacks.valueAt(i);
            if (wrf.get() == null || wrf.get().getMyTvType() != category) {
                continue;
            }
            wrf.get().onCategoryAdded(category);
        }
    }

    /**
     * onCategoryRemoved is the failure signal, sent when sign-in, a sync or a request fails.
     */
    private void notifyTypeChanged(ListCategory category) {
        for (int i = 0; i < callbacks.size(); i++) {
            WeakReference<ListCategoryListener> wrf = callbacks.valueAt(i);
            if (wrf.get() == null || wrf.get().getMyTvType() != category) {
                continue;
            }
            wrf.get().onCategoryRemoved(category);
        }
    }

    private void notifyListChanged(ListCategory category, List list) {
        for (int i = 0; i < callbacks.size(); i++) {
            WeakReference<ListCategoryListener> wrf = callbacks.valueAt(i);
            // A null list sends nothing, so categories that were never loaded or were dropped
            // after an error produce no callback.
            if (wrf.get() == null || list == null || wrf.get().getMyTvType() != category) {
                continue;
            }
            wrf.get().onCategoryItemsChanged(category, list);
        }
    }

    private void notifyAllLists() {
        notifyListChanged(ListCategory.WATCHED, watchedTags);
        notifyListChanged(ListCategory.FOLLOW, followTags);
        notifyListChanged(ListCategory.WISHLIST, wishlistTags);
        notifyListChanged(ListCategory.TRANSACTIONAL, transactionalItems);
    }

    private void clearCategory(ListCategory category) {
        switch (category) {
            case WATCHED:
                watchedTags = null;
                break;
            case FOLLOW:
                followTags = null;
                break;
            case WISHLIST:
                wishlistTags = null;
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Besides setting -1 for the next tags sync, this also clears the in-flight flag, so a new
     * check can start even while an earlier sync's callback is still pending.
     */
    public static void resetTagsTimestamp() {
        tagsTimestamp = -1;
        tagsRequestInFlight = false;
    }

    public static void resetRightsTimestamp() {
        rightsTimestamp = -1;
        rightsRequestInFlight = false;
    }
}
