/*
 * Keeps one shared repository that fetches a channel's page sections and caches them by channel
 * id. A download waits for the catalog repository's user callback. loadSections then hands any
 * cached non-empty list to the listener before requesting the first page from the server. Success
 * and failure both go through the notify methods, which update the cache and then call the weakly
 * held listener if it is still alive. Results are capped at PAGE_SIZE entries.
 */
package app.quadezo.section;

import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSection;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedSection;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.page.CWPageRequest;

import app.aura.api.GvpSession;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;
import app.common.ChannelUtils;
import app.config.PageLimits;
import app.di.provider.DependencyProvider;
import app.quadezo.section.listener.SectionListener;
import app.resume.listeners.UserListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SectionRepository {

    public static final String TAG = SectionRepository.class.getSimpleName();
    public static final int PAGE_SIZE = PageLimits.PAGE_SIZE;
    /**
     * Created lazily by getInstance, and shared with its cache by every caller.
     */
    public static SectionRepository instance;

    /**
     * Held weakly, so the repository does not keep the listener alive; a collected or unregistered
     * listener just misses callbacks.
     */
    public WeakReference<SectionListener> mListener;
    /**
     * Keyed by channel id. An entry can be a capped list, an empty list after a failure, or null
     * after a success with no sections.
     */
    public LongSparseArray<List<QuadezoSection>> sectionsByChannel = new LongSparseArray<>();

    public static SectionRepository getInstance()
    {
        if (instance == null)
            instance = new SectionRepository();
        return instance;
    }

    public void unregisterListener()
    {
        String message = "[unregisterListener] listener[" + mListener + "]";
        mListener = null;
    }

    public void registerListener(SectionListener listener)
    {
        String message = "[registerListener]: " + listener;
        mListener = new WeakReference<>(listener);
    }

    public void downloadChannelCatalogItems(final Context context, final QuadezoChannel channel)
    {
        final boolean isCwEnabled = GvpSession.instance.isRecommendationEnabled();
        final String referencePage = ChannelUtils.getReferencePage(channel);
        String message = "[downloadChannelCatalogItems]: CW[" + isCwEnabled + "] channel ID[" + channel.getId() + "]";

        // Without recommendations or a reference page, the listener gets a null section list right
        // away.
        if (!isCwEnabled || referencePage == null) {
            notifyOnSuccess(channel, null);
        }

        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onError(GvpError gvpError) {
                loadSections(channel, null, referencePage);
            }

            @Override
            public void onUserLoaded(User user) {
                String userMessage = "[onGetUserSuccess]: user [" + user + "]";
                loadSections(channel, user, referencePage);
            }
        });
    }

    public final void loadSections(final QuadezoChannel channel, User user, String referencePage)
    {
        // Cached sections are delivered right away, then refreshed from the server
        List<QuadezoSection> sections = sectionsByChannel.get(channel.getId());
        // Empty and null entries are skipped here, so a channel that failed is not re-delivered
        // from cache.
        if (sections != null && !sections.isEmpty()) {
            notifyOnSuccess(channel, sections);
        }

        long userId = (user != null) ? user.id : -1;
        String commercialOffer = (user != null) ? user.commercialOffer : null;

        GvpConfiguration configuration = GvpSession.instance.getSession();
        // With no session configuration no request is sent, so the caller gets only the cached
        // delivery above, if any.
        if (configuration == null) {
            return;
        }

        // Always asks for the first page, at offset 0, with PAGE_SIZE sections.
        CWPageRequest request = new CWPageRequest(configuration, referencePage, userId, commercialOffer, 0, PAGE_SIZE);
        GvpSessionManager.executeRequest(request, new GVPRequestListener<GVPPaginatedSection<QuadezoSection>>() {

            @Override
            public void onGvpRequestSuccess(GVPPaginatedSection<QuadezoSection> gvpPaginatedSection) {
                if (gvpPaginatedSection != null)
                    notifyOnSuccess(channel, gvpPaginatedSection.sections);
                else
                    notifyOnSuccess(channel, null);            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                notifyOnFailure(channel);
            }

        }, 3600000L);
    }

    public final void notifyOnFailure(QuadezoChannel channel)
    {
        String message = "[notifyOnFailure] channel[" + channel.title + "-" + channel.getId() + "]";

        // An empty list, not null, marks the failure in the cache.
        sectionsByChannel.put(channel.getId(), new ArrayList<QuadezoSection>());
        if (mListener != null && mListener.get() != null)
            mListener.get().onSectionsFailed(channel);
    }

    public final void notifyOnSuccess(QuadezoChannel channel, List<QuadezoSection> sections)
    {
        String message = "[notifyOnSuccess] channel[" + channel.title + "-" + channel.getId() + "]";

        List<QuadezoSection> sectionList = null;
        // Copies the input so the cache and listener hold their own list; for example, 55 sections
        // with PAGE_SIZE 40 keep the first 40.
        if (sections == null)
            sectionList = null;
        else if (sections.size() > PAGE_SIZE)
            sectionList = new ArrayList<>(sections.subList(0, PAGE_SIZE));
        else
            sectionList = new ArrayList<>(sections);

        sectionsByChannel.put(channel.getId(), sectionList);
        if (mListener != null && mListener.get() != null)
            mListener.get().onSectionsLoaded(channel, sectionList);
    }

    public void clearSections()
    {
        // Replaces the map, so the next load of any channel has no cached delivery.
        sectionsByChannel = new LongSparseArray<>();
    }

}
