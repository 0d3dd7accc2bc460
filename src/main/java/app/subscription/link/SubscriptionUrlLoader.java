/*
 * Fetches the external link URL for one subscription and stores it on that subscription object
 * before reporting it to an optional listener. One link-URL request is sent for the subscription's
 * pid. A missing session or subscription, a failed request, or a null or empty response each end
 * in onError.
 */
package app.subscription.link;

import app.aura.api.GvpSession;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;
import app.subscription.link.callback.ExternalUrlListener;

import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLinkUrl;
import com.melvero.mca.gvpclient.model.list.GVPPidPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLinkUrlRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for loading subscription URLs.
 */
public class SubscriptionUrlLoader {

    /**
     * Loads the external URL for a subscription.
     *
     * @param subscription The subscription to load the URL for.
     * @param listener An optional callback notified with the loaded URL or the failure.
     */
    public static void loadExternalUrl(final Subscription subscription, final ExternalUrlListener listener) {
        final GvpConfiguration session = GvpSession.instance2.getSession();

        if (session == null || subscription == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        List<String> pidList = new ArrayList<String>();
        pidList.add(subscription.pid);

        // The trailing 3 hours value is the same one RelatedContentsLoader passes for its
        // searches.
        GvpSessionManager.executeRequest(
            new QuadezoContentsLinkUrlRequest(session, pidList),
            new GVPRequestListener<List<GVPPidPaginatedList<QuadezoLinkUrl>>>() {
                @Override
                public void onGvpRequestSuccess(List<GVPPidPaginatedList<QuadezoLinkUrl>> result) {
                    if (result != null && !result.isEmpty()) {
                        for (GVPPidPaginatedList<QuadezoLinkUrl> item : result) {
                            // Only the entry for this pid counts, and only if its first link has a
                            // non-null url; that url overwrites externalUrl on the passed
                            // subscription.
                            if (item.pid.equals(subscription.pid)) {
                                if (item.list.size() > 0 && item.list.get(0).url != null) {
                                    subscription.externalUrl = item.list.get(0).url;
                                    break;
                                }
                            }
                        }

                        // Reached for any non-empty response, even when no entry matched; the
                        // listener then gets whatever externalUrl the subscription already held,
                        // possibly null.
                        if (listener != null) {
                            listener.onUrlLoaded(subscription.externalUrl);
                        }
                        return;
                    }

                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onGvpRequestFailure(GvpError gvpError) {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            },
            10800000L // 3 hours
        );
    }
}
