/*
 * Looks up VoD items related to a given item and hands them to a VodListListener. loadRelated
 * takes the item's first genre and a type-prefixed pid, and waits for the user from the catalog
 * repository. fetchRelated then sends a recommendation search or a Quadezo search, depending on a
 * session flag. Either response is reported once through callbackRef: deliverFiltered filters and
 * delivers the items, and notifyFailure calls onCleared. callbackRef is one field, so a new load
 * replaces the callback of any load still in flight, and the first response to arrive clears it.
 */
package app.related;

import android.content.Context;

import app.aura.api.GvpSession;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.di.provider.DependencyProvider;
import app.gvp.error.GvpError;
import app.gvp.util.ListStringUtils;
import app.vod.listener.VodListListener;
import app.resume.listeners.UserListener;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.Genre;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.CatalogSortType;
import com.melvero.mca.gvpclient.model.type.SortOrder;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.search.CWSearchVodRequest;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;
import com.melvero.mca.gvpclient.request.quadezo.search.QuadezoSearchVodRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads contents related to a VoD item.
 */
public class RelatedContentsLoader {

    public static final String logTag = RelatedContentsLoader.class.getSimpleName();
    
    /**
     * These lists are shared by both search backends, so a change here affects Quadezo and
     * recommendation requests alike.
     */
    public final String[] excludedFields = new String[] { "ProductDependencies", "Genre", "provider" };
    public final String[] requestedFields = new String[] { "pid", "title", "duration", "CommercializationType", "distributor", "releasedate", "images.Cover", "images.VideoFrame", "images.LandscapeCover", "images.Banner", "images.PortraitArt", "AgeRatingPid" };
    /**
     * Static, unlike the two lists above; sent with the genre in both requests.
     */
    public static final String[] genreFilter = { "Genre" };

    /**
     * Weak, so a pending request does not keep the listener alive; if the listener is collected,
     * results are dropped silently. Set only when a genre is found, and reset to null after any
     * delivery.
     */
    public WeakReference<VodListListener> callbackRef;

    public void loadRelated(final Context context, final VoDItem vod, final VodListListener callback) {
        final List<Genre> vodGenres = vod.getGenres();
        // Only the first genre counts; a null or empty list, or a first genre with a null name,
        // gives an empty string.
        String genre = vodGenres != null && !vodGenres.isEmpty() ? vodGenres.get(0).name : "";
        if (genre == null) {
            genre = "";
        }

        // Without a genre nothing is sent and the callback is never called, neither with items nor
        // with onCleared.
        if (!genre.isEmpty()) {
            callbackRef = new WeakReference<VodListListener>(callback);
            final String relatedPid;
            final QuadezoContentType[] contentType;
            // Episodes, seasons and series take the SER prefix and the SERIE type; any other movie
            // type takes MOV and MOVIE. An episode with id 42 gives SER42.
            switch (vod.getMovieType()) {
                case EPISODE:
                case SEASON:
                case SERIES:
                    relatedPid = "SER" + vod.getId();
                    contentType = new QuadezoContentType[] { QuadezoContentType.SERIE };
                    break;
                default:
                    relatedPid = "MOV" + vod.getId();
                    contentType = new QuadezoContentType[] { QuadezoContentType.MOVIE };
                    break;
            }

            final String finalGenre = genre;
            // Both outcomes of the user lookup go on to the search; on error the user is null, so
            // the request carries no user id or commercial offer.
            DependencyProvider.getCatalogRepository().addListener(new UserListener() {
                @Override
                public void onUserLoaded(final User user) {
                    fetchRelated(finalGenre, relatedPid, contentType, user);
                }

                @Override
                public void onError(final GvpError error) {
                    fetchRelated(finalGenre, relatedPid, contentType, null);
                }
            });
        }
    }

    public void fetchRelated(final String genre, final String relatedPid, final QuadezoContentType[] contentType, final User user) {
        final GvpConfiguration session = GvpSession.instance2.getSession();
        // No session means no request; the failure is reported through notifyFailure.
        if (session == null) {
            notifyFailure();
            return;
        }

        // Newest publications first.
        final String sortBy = ListStringUtils.sortKey(QuadezoSortType.fromCatalogSortType(CatalogSortType.PUBLICATION_DATE), SortOrder.DESCENDING);
        // The detail recommendation number, sent as the final argument of either request and also
        // used as the cap in filterOwnItem.
        final int bitrate = GvpSession.instance2.getDetailRecomNumber();
        if (GvpSession.instance2.isRecommendationEnabled()) {
            searchCwRecommended(session, user, genre, sortBy, relatedPid, contentType, bitrate);
        } else {
            searchQuadezo(session, user, genre, sortBy, relatedPid, contentType, bitrate);
        }
    }

    public void searchCwRecommended(final GvpConfiguration session, final User user, final String genre, final String sortBy, final String relatedPid, final QuadezoContentType[] contentType, final int bitrate) {
        // Without a user the id sent is -1.
        final long userId = user != null ? user.id : -1L;
        final String deviceName = GvpSession.instance2.getVodSimilarLabel();
        final String commercialOffer = user != null ? user.commercialOffer : null;

        executeRelatedRequest(new CWSearchVodRequest(session, CWResourceType.RECOMM, contentType, genre, sortBy, genreFilter, requestedFields, excludedFields, false, CWFilterType.PX_FILTER_NONE, deviceName, relatedPid, userId, commercialOffer, 0, bitrate), relatedPid);
    }

    public void searchQuadezo(final GvpConfiguration session, final User user, final String genre, final String sortBy, final String relatedPid, final QuadezoContentType[] contentType, final int bitrate) {
        final String commercialOffer = user != null ? user.commercialOffer : null;
        // Anonymous mode asks only for the external catch-up commercialization types; otherwise null
        // is passed.
        final String[] appSpecificFields = GvpSession.instance2.isAnonymousModeActive() ? QuadezoConstants.EXTERNAL_CATCHUP_TYPES : null;
        // Unlike the recommendation search, this request does not send relatedPid; it only serves
        // to drop the source item from the results.
        executeRelatedRequest(new QuadezoSearchVodRequest(session, contentType, genre, sortBy, genreFilter, requestedFields, appSpecificFields, excludedFields, false, commercialOffer, 0, bitrate), relatedPid);
    }

    public final void executeRelatedRequest(final GVPRequest request, final String relatedPid) {
        GvpSessionManager.executeRequest(
            request,
            new GVPRequestListener<GVPPaginatedList<QuadezoVodCatalogItem>>() {
                @Override
                public void onGvpRequestSuccess(final GVPPaginatedList<QuadezoVodCatalogItem> result) {
                    final String message = "[onGvpRequestSuccess] related contents size:" + result.list.size();
                    deliverFiltered(result.list, relatedPid);
                }

                @Override
                public void onGvpRequestFailure(final GvpError gvpError) {
                    notifyFailure();
                }
            },
            10800000L // 3 hours
        );
    }

    /**
     * Calls onCleared if the listener is still reachable, then clears callbackRef so later
     * responses reach no listener.
     */
    public final void notifyFailure() {
        VodListListener callback = null;
        if (callbackRef != null) {
            callback = callbackRef.get();
        }

        if (callback != null) {
            callback.onCleared();
        }

        callbackRef = null;
    }

    /**
     * Filters only for a live listener; callbackRef is cleared whether or not anything was
     * delivered.
     */
    public final void deliverFiltered(final List<QuadezoVodCatalogItem> vodList, final String currentPid) {
        VodListListener callback = null;
        if (callbackRef != null) {
            callback = callbackRef.get();
        }

        if (callback != null) {
            List<QuadezoVodCatalogItem> result = filterOwnItem(vodList, currentPid);
            callback.onItemsLoaded(result);
        }

        callbackRef = null;
    }

    // Drops the item itself from the results and caps the list size.
    public final List<QuadezoVodCatalogItem> filterOwnItem(final List<QuadezoVodCatalogItem> vodList, final String currentPid) {
        List<QuadezoVodCatalogItem> resultList = new ArrayList<QuadezoVodCatalogItem>();
        for (QuadezoVodCatalogItem vod : vodList) {
            // Matching is on pid against the SER or MOV prefixed value; the remaining items keep
            // their order.
            if (!vod.pid.equals(currentPid)) {
                resultList.add(vod);
            }
        }

        // With results MOV42, MOV7 and MOV9, currentPid MOV42 and a detail number of 1, filtering
        // leaves MOV7 and MOV9, and the cap keeps only MOV7.
        if (resultList.size() > GvpSession.instance2.getDetailRecomNumber()) {
            // The sublist is copied so the returned list is not a view over the larger one.
            resultList = new ArrayList<QuadezoVodCatalogItem>(resultList.subList(0, GvpSession.instance2.getDetailRecomNumber()));
        }

        return resultList;
    }

}
