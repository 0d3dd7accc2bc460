/*
 * Requests user rights and subscriptions once from UserRightsCache through a one-shot listener.
 * The listener unregisters itself on its first update or reset, then passes the two lists as a
 * Pair to onLoaded or calls onResetCallback.
 */
package app.gvp.util

import android.content.Context
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.Subscription
import app.pvr2.UserRightsCache
import app.user.rights.UserRightsListener

fun loadUserRightsAndSubscriptions(
    context: Context,
    onResetCallback: () -> Unit,
    onLoaded: (Pair<List<UserRight>, List<Subscription>>) -> Unit
) {
    val listener = object : UserRightsListener {
        override fun onUserRightsUpdated(userRights: List<UserRight>, subscriptions: List<Subscription>) {
            // Removing the listener first means later cache updates never reach this caller again.
            UserRightsCache.removeListener(this)
            onLoaded(Pair(userRights, subscriptions))
        }

        override fun onReset() {
            UserRightsCache.removeListener(this)
            onResetCallback()
        }
    }
    UserRightsCache.getUserRights(context, listener)
}
