/*
 * Callback told when user rights are reset, or updated along with their subscriptions.
 */
package app.user.rights;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;

import java.util.List;

public interface UserRightsListener {

	void onReset();

	void onUserRightsUpdated (List<UserRight> userRights, List<Subscription> subscriptions);

}
