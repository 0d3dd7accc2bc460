/*
 * Loads the current user's subscriptions in two asynchronous steps. A UserListener handed to the
 * catalog repository yields the user, and that user's type and commercial offer then drive a
 * paginated Quadezo subscriptions request. Results reach the caller only through
 * SubscriptionLoadListener, so nothing is returned synchronously.
 */
package app.subscription.link;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscriptionKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.UserType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllSubscriptionsRequest;

import app.aura.api.GvpSession;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import app.subscription.link.callback.SubscriptionLoadListener;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionLoader {

    private static final String TAG = SubscriptionLoader.class.getSimpleName();

    /**
     * Does nothing when context or listener is null, so neither callback fires. A user error maps
     * to onFailure, while a null user produces no callback at all and leaves the listener waiting.
     */
    public static void loadUserSubscriptions(@NonNull final Context context, @NonNull final SubscriptionLoadListener listener) {
        if (context != null && listener != null) {
            DependencyProvider.getCatalogRepository().removeListener(new UserListener() {
                @Override
                public void onError(GvpError error) {
                    listener.onFailure();
                }

                @Override
                public void onUserLoaded(User userResult) {
                    if (userResult != null) {
                        loadSubscriptions(userResult.getUserType(), userResult.commercialOffer, listener);
                    }
                }
            });
        }
    }

    /**
     * Returns without calling callback when no GVP session exists. Otherwise it requests the first
     * page, at offset 0 with DEFAULT_LIMIT items, filtered by userType and the optional
     * commercialOffer.
     */
    public static void loadSubscriptions(@NonNull final UserType userType, @Nullable String commercialOffer, @NonNull final SubscriptionLoadListener callback) {
        GvpConfiguration config = GvpSession.instance.getSession();
        if (config == null) {
            return;
        }
        QuadezoContentsAllSubscriptionsRequest request = new QuadezoContentsAllSubscriptionsRequest(
                config,
                0,
                QuadezoConstants.DEFAULT_LIMIT,
                userType,
                commercialOffer
        );
        GvpSessionManager.executePaginated(request, 10800000L, true, new GVPRequestListener<GVPPaginatedList<QuadezoSubscription>>() {
            @Override
            public void onGvpRequestSuccess(@NonNull GVPPaginatedList<QuadezoSubscription> paginatedList) {
                // A null or empty converted list is replaced by a fresh empty ArrayList. So
                // onSuccess always receives a non-null list, and an empty result still counts as a
                // success rather than a failure.
                List<Subscription> result = QuadezoSubscriptionKt.toModel(paginatedList);
                if (result != null && !result.isEmpty()) {
                    callback.onSuccess(result, userType);
                } else {
                    callback.onSuccess(new ArrayList<Subscription>(), userType);
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                // Any request error collapses to onFailure, and the GvpError detail is not passed
                // on.
                callback.onFailure();
            }
        });
    }
}
