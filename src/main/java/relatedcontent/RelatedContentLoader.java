/*
 * Searches for catalog items related to a piece of content by genre and hands them to a single
 * listener. loadForSchedule picks the schedule's first genre and records the listener,
 * loadWithUser obtains the user, and loadRelated chooses the recommendation search or the Quadezo
 * search. The result is then filtered and delivered once. The weakly held listener is the only
 * state: it is set before a load and cleared after delivery or failure, so a caller entering at
 * loadWithUser or loadRelated gets results only if a listener was already recorded.
 */
package relatedcontent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.Genre;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.CatalogSortType;
import com.melvero.mca.gvpclient.model.type.SortOrder;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.search.CWSearchAllRequest;
import com.melvero.mca.gvpclient.request.quadezo.search.QuadezoSearchAllRequest;

import app.aura.api.GvpSession;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import relatedcontent.listener.RelatedContentListener;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;
import app.gvp.util.ListStringUtils;
import app.gvp.util.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RelatedContentLoader {

    private static final String TAG = RelatedContentLoader.class.getSimpleName();
    /**
     * The single filter key sent with the genre name to both search backends.
     */
    private static final String[] GENRE_FILTER = new String[]{"Genre"};
    /**
     * Weak, so a pending request does not keep the listener alive; a collected listener simply
     * receives nothing.
     */
    private WeakReference<RelatedContentListener> listenerRef;

    public void loadForSchedule(@NonNull Context context, @NonNull LiveSchedule liveSchedule, @Nullable RelatedContentListener listener) {
        List<Genre> genres = ServiceLocator.getLoginService().genresByCategory(liveSchedule.epgProgramGenre);
        // An empty or missing genre list yields an empty name, and then nothing is loaded and the
        // listener is never called.
        String genreName = (genres != null && !genres.isEmpty()) ? genres.get(0).name : "";
        if (genreName != null && !genreName.isEmpty()) {
            this.listenerRef = new WeakReference<>(listener);
            // The id is the schedule id prefixed with LSC, so 7 becomes LSC7; filterItems later
            // drops the item whose pid equals it.
            loadWithUser(context, genreName, "LSC" + liveSchedule.getId());
        }
    }

    public void loadWithUser(@NonNull Context context, @NonNull String genreName, @NonNull String id) {
        // A user error still runs the search with a null user, so it proceeds without a commercial
        // offer or user id.
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(User userResult) {
                loadRelated(genreName, id, userResult);
            }

            @Override
            public void onError(GvpError error) {
                loadRelated(genreName, id, null);
            }
        });
    }

    public void loadRelated(@NonNull String genreName, @NonNull String id, @Nullable User user) {
        GvpConfiguration config = GvpSession.instance.getSession();
        if (config == null) {
            notifyFailure();
            return;
        }
        String[] filters = GENRE_FILTER;
        // Results are ordered newest publication date first.
        String order = ListStringUtils.sortKey(QuadezoSortType.fromCatalogSortType(CatalogSortType.PUBLICATION_DATE), SortOrder.DESCENDING);
        // getDetailRecomNumber gives both the requested page size here and the cap applied in filterItems.
        int limit = GvpSession.instance.getDetailRecomNumber();
        // The session flag picks the recommendation search or the Quadezo search; both take the
        // same arguments and deliver through executeAndDeliver.
        if (GvpSession.instance.isRecommendationEnabled()) {
            searchCw(config, user, genreName, filters, order, false, id, limit);
        } else {
            searchQuadezo(config, user, genreName, filters, order, false, id, limit);
        }
    }

    public void searchQuadezo(@NonNull GvpConfiguration config, @Nullable User user, @NonNull String genreName, @NonNull String[] filters, @NonNull String order, boolean sequence, @NonNull String id, int limit) {
        // Without a user no commercial offer is sent; results start at offset 0.
        String offer = user != null ? user.commercialOffer : null;
        GVPRequest request = QuadezoSearchAllRequest.searchAll(
                config,
                genreName,
                filters,
                order,
                sequence,
                offer,
                0,
                limit
        );
        executeAndDeliver(request, id);
    }

    public void searchCw(@NonNull GvpConfiguration config, @Nullable User user, @NonNull String genreName, @NonNull String[] filters, @NonNull String order, boolean sequence, @NonNull String id, int limit) {
        String offer = user != null ? user.commercialOffer : null;
        // Without a user, -1 is sent as the user id along with no offer. The content id goes along
        // as the reference item, and the catalog id comes from the session's similar label.
        long userId = user != null ? user.id : -1;
        String catalogId = GvpSession.instance.getSimilarLabel();
        GVPRequest request = CWSearchAllRequest.createWithDefaults(
                config,
                CWResourceType.RECOMM,
                genreName,
                filters,
                order,
                sequence,
                catalogId,
                id,
                userId,
                offer,
                0,
                limit
        );
        executeAndDeliver(request, id);
    }

    private void executeAndDeliver(@NonNull GVPRequest request, @NonNull String id) {
        GvpSessionManager.executeRequest(request, new GVPRequestListener<GVPPaginatedList<QuadezoGenericCatalogItem>>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList<QuadezoGenericCatalogItem> value) {
                String info = "[onGvpRequestSuccess] related contents size:" + value.list.size();
                deliver(value.list, id);
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                notifyFailure();
            }
        }, 10800000L);
    }

    /**
     * Clears the listener reference whether or not the listener was still reachable, so a second
     * response for the same load is dropped.
     */
    private void deliver(@Nullable List<QuadezoGenericCatalogItem> items, @NonNull String id) {
        RelatedContentListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
            listener.onRelatedLoaded(filterItems(items, id));
        }
        this.listenerRef = null;
    }

    /**
     * Drops the item whose pid equals id, then caps the list at getDetailRecomNumber. For example, with a
     * cap of 10 and 11 items kept, the first 10 are returned. The subList is copied, so the result
     * does not depend on filter.
     */
    private List<QuadezoGenericCatalogItem> filterItems(@Nullable List<QuadezoGenericCatalogItem> items, @NonNull String id) {
        List<QuadezoGenericCatalogItem> filter = new ArrayList<>();
        for (QuadezoGenericCatalogItem item : items) {
            if (!item.pid.equals(id)) {
                filter.add(item);
            }
        }
        if (filter.size() > GvpSession.instance.getDetailRecomNumber()) {
            return new ArrayList<>(filter.subList(0, GvpSession.instance.getDetailRecomNumber()));
        } else {
            return filter;
        }
    }

    /**
     * Like deliver, calls the listener at most once and then clears it.
     */
    private void notifyFailure() {
        RelatedContentListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
            listener.onRelatedFailed();
        }
        this.listenerRef = null;
    }
}
