/*
 * Shows the user's subscriptions in a list, the other available subscriptions in a grid, and an
 * online channel area. Each onStart hides the content, shows the loading view and asks
 * UserRightsCache for the user's rights. The rights callback then asks SubscriptionLoader for the
 * full subscription list, and its success splits that list into user and available sets, maps them
 * to SubscriptionItem2 and feeds both adapters. Either failure shows both error widgets, whose
 * retry buttons restart the same chain. onViewCreated creates the lateinit adapters before onStart
 * starts the first load, which updateContent relies on.
 */
package subscriptions.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aura.api.GvpSession
import app.common.DeviceUtils
import app.databinding.ViewIds
import app.gvp.util.SubscriptionFilter
import app.catalog2.ItemMapper
import app.pvr2.UserRightsCache
import app.subscription.link.SubscriptionLoader
import app.subscription.link.callback.SubscriptionLoadListener
import app.ui.adapters.SubscriptionAdapter
import app.ui.dialog.gesture.BaseFragment
import app.user.rights.UserRightsListener
import analytics.Breadcrumb
import com.melvero.mca.go.common.widgets.buttons.DecoratorButton
import com.melvero.mca.go.common.widgets.images.LoadingView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.type.UserType
import com.tid.enjoy.R
import subscriptions.adapter.SubscriptionsUserAdapter
import subscriptions.model.SubscriptionItem2

class SubscriptionsFragment : BaseFragment() {

    /**
     * Backs the vertical list of the user's own subscriptions and is assigned in setupViews.
     */
    private lateinit var subscriptionsUserAdapter: SubscriptionsUserAdapter
    /**
     * Backs the grid of other subscriptions and is cleared and refilled on every successful load.
     */
    private lateinit var subscriptionsAvailableAdapter: SubscriptionAdapter

    /**
     * The result of splitSubscriptions holds the mapped user section and the mapped available
     * section.
     */
    data class SubscriptionsData(
            val user: List<SubscriptionItem2>,
            val available: List<SubscriptionItem2>
    ) {
        override fun toString(): String {
            return "Subscriptions(user=$user, available=$available)"
        }
    }

    companion object {
        private val TAG = SubscriptionsFragment::class.java.simpleName

        fun createFragment(): SubscriptionsFragment {
            return SubscriptionsFragment()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Asks the available grid to recompute its columns for the new configuration.
        view!!.findViewById<GridRecyclerView>(ViewIds.subscriptions_available_recyclerView).refreshColumns()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so returning to the fragment refreshes both sections.
        showLoadingState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun computeImageWidth(): Int {
        // On tablets the channel image spans half the screen width, so a 1600 px screen gives 800
        // px; on phones it spans the full width.
        val ratio = if (DeviceUtils.isTablet(activity)) 0.5 else 1.0
        return (DeviceUtils.getScreenWidth(activity?.applicationContext) * ratio).toInt()
    }

    private fun fetchUserRights() {
        UserRightsCache.getUserRights(activity, object : UserRightsListener {

            override fun onReset() {
                // The listener unregisters itself before acting on either outcome, so each request
                // reacts to one result.
                UserRightsCache.removeListener(this)
                showErrorState()
            }

            override fun onUserRightsUpdated(userRights: MutableList<UserRight>, subscriptions: List<Subscription>) {
                UserRightsCache.removeListener(this)
                // The subscriptions from the rights callback are the user's own and decide which
                // loaded entries go to the user section.
                showSubscriptionsDialog(subscriptions)
            }

        })
    }

    private fun showErrorState() {
        // Reveals the content area and both error widgets and leaves the loading view's visibility
        // as it was.
        view!!.findViewById<NestedScrollView>(ViewIds.subscription_area_container).visibility = View.VISIBLE
        view!!.findViewById<View>(ViewIds.widget_subscriptions_user_error).visibility = View.VISIBLE
        view!!.findViewById<View>(ViewIds.widget_subscriptions_available_error).visibility = View.VISIBLE
    }

    fun showLoadingState() {
        // Hides the content while loading and starts the fetch; the retry buttons also come here,
        // so each press issues a new request.
        view!!.findViewById<NestedScrollView>(ViewIds.subscription_area_container).visibility = View.GONE
        view!!.findViewById<LoadingView>(ViewIds.loading_subscriptions).visibility = View.VISIBLE
        fetchUserRights()
    }

    private fun setupViews() {
        view!!.findViewById<RecyclerView>(ViewIds.subscriptions_user_recyclerView).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(ViewIds.subscriptions_user_recyclerView).setHasFixedSize(true)
        // Starts empty; rows arrive through updateSubscriptions in updateContent.
        subscriptionsUserAdapter = SubscriptionsUserAdapter()
        view!!.findViewById<RecyclerView>(ViewIds.subscriptions_user_recyclerView).adapter = subscriptionsUserAdapter
        subscriptionsAvailableAdapter = SubscriptionAdapter(requireActivity(), Breadcrumb())
        view!!.findViewById<GridRecyclerView>(ViewIds.subscriptions_available_recyclerView).adapter = subscriptionsAvailableAdapter
        // Both retry buttons rerun the whole load chain, starting from the rights request.
        view!!.findViewById<Button>(ViewIds.button_subscriptions_user_error).setOnClickListener { showLoadingState() }
        view!!.findViewById<DecoratorButton>(ViewIds.button_subscriptions_available_error).setOnClickListener { showLoadingState() }
        // The channel image is requested by width, sized by computeImageWidth.
        view!!.findViewById<CoverImageView>(ViewIds.subscription_channel_image).setUrlCoverByWidth(GvpSession.instance2.getOnlineChannelUrl(), computeImageWidth(), false)
        // The channel button is shown only when the online channel link is non-empty and opens it as a link;
        // otherwise the info text is shown instead.
        val profileUrl = GvpSession.instance2.getOnlineChannelLink()
        if (profileUrl != null && !profileUrl.isEmpty()) {
            val button = view!!.findViewById<ButtonLayout>(ViewIds.subscription_channel_button)
            button.setPrimaryButton(true)
            button.isEnabled = true
            button.setText(R.string.subscriptions_channel_button)
            // The link is captured during setup, so a later change in the session is not seen
            // until the view is set up again.
            button.setOnClickListener { DeviceUtils.openLink(profileUrl, activity) }
            button.visibility = View.VISIBLE
            view!!.findViewById<DecoratorTextView>(ViewIds.subscription_channel_info).visibility = View.GONE
        } else {
            view!!.findViewById<ButtonLayout>(ViewIds.subscription_channel_button).visibility = View.GONE
            view!!.findViewById<DecoratorTextView>(ViewIds.subscription_channel_info).visibility = View.VISIBLE
        }
    }

    /**
     * Loads the available subscriptions and shows them split into the user's subscriptions
     * and the other ones, or shows the error views if loading fails.
     */
    private fun showSubscriptionsDialog(userSubscriptions: List<Subscription>) {
        // Loads the full subscription list; userSubscriptions is captured for the split in
        // onSuccess.
        SubscriptionLoader.loadUserSubscriptions(requireActivity(), object : SubscriptionLoadListener {

            override fun onFailure() {
                showErrorState()
            }

            override fun onSuccess(availableSubscriptions: MutableList<Subscription>?, subscriptionType: UserType) {
                // The result can arrive after the fragment has left its activity; it is then
                // dropped, since mapping needs a context.
                if (activity == null) {
                    return
                }
                // A null list is treated as empty, which gives two empty sections.
                val subscriptions = splitSubscriptions(availableSubscriptions ?: mutableListOf(), userSubscriptions, subscriptionType)
                updateContent(subscriptions)
            }

        })
    }

    private fun updateContent(subscriptions: SubscriptionsData) {
        // The user adapter replaces its list, while the available adapter is cleared first so
        // addItems does not append to the previous load.
        subscriptionsUserAdapter.updateSubscriptions(subscriptions.user)

        subscriptionsAvailableAdapter.clearItems()
        subscriptionsAvailableAdapter.addItems(subscriptions.available, false)

        view!!.findViewById<NestedScrollView>(ViewIds.subscription_area_container).visibility = View.VISIBLE
        // Each empty-state text shows only for its own empty section, so no owned subscriptions
        // with three available shows only the user empty text.
        view!!.findViewById<DecoratorTextView>(ViewIds.text_subscriptions_user_empty).visibility = if (subscriptions.user.isEmpty()) View.VISIBLE else View.GONE
        view!!.findViewById<DecoratorTextView>(ViewIds.text_subscriptions_available_empty).visibility = if (subscriptions.available.isEmpty()) View.VISIBLE else View.GONE
        // The loading view and both error widgets are hidden, so a successful retry clears an
        // earlier error.
        view!!.findViewById<LoadingView>(ViewIds.loading_subscriptions).visibility = View.GONE
        view!!.findViewById<View>(ViewIds.widget_subscriptions_user_error).visibility = View.GONE
        view!!.findViewById<View>(ViewIds.widget_subscriptions_available_error).visibility = View.GONE
    }

    /**
     * Splits all subscriptions into the user's subscriptions and the other available ones.
     *
     * @param allSubscriptions  all subscriptions.
     * @param userSubscriptions the user's subscriptions.
     * @param subscriptionType  the user type.
     * @return the split data for filtered subscriptions.
     */
    private fun splitSubscriptions(allSubscriptions: MutableList<Subscription>,
                                   userSubscriptions: List<Subscription>,
                                   subscriptionType: UserType
    ): SubscriptionsData {
        // Matching is by id only, so user ids [2, 5] against all ids [1, 2, 3] put only
        // subscription 2 in the user section.
        val userIds = userSubscriptions.map { it.id }
        val userSubs = allSubscriptions.filter { userIds.contains(it.id) }.toMutableList()
        // The matched user entries pass through SubscriptionFilter before mapping.
        val subscriptions = SubscriptionFilter.filterSubscriptions(userSubs)
        val otherIds = allSubscriptions.map { it.id }
        // The available section is whatever SubscriptionFilter returns from every id, the user's
        // ids and the full list.
        val servedSubscriptions= SubscriptionFilter.filterSubscriptions(otherIds, userIds, allSubscriptions)
        val contextCopy = activity?.applicationContext
        // Without an attached activity both sections come back empty.
        return contextCopy?.let {
            SubscriptionsData(ItemMapper.mapSubscriptions(subscriptions, subscriptionType, contextCopy),
                    ItemMapper.mapSubscriptions(servedSubscriptions, subscriptionType, contextCopy))

        } ?: SubscriptionsData(emptyList(), emptyList())
    }

}
