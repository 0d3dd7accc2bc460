/*
 * Receives a loaded subscription list with the user type, or a failure without details.
 */
package app.subscription.link.callback;

import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.type.UserType;

import java.util.List;

public interface SubscriptionLoadListener {

    public void onSuccess(List<Subscription> list, UserType type);

    public void onFailure();
}
