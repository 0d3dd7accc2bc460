/*
 * Builds a navigation drawer on attach, places its slider view in the activity's navigation_drawer
 * container, and fills it through refreshItems. refreshItems either adds one secondary item when
 * isDrawerEnabled is true, or adds the full item set and then either waits for the ChannelManager
 * callback or adds the channel items at once. Every click goes through handleItemClick, which
 * dispatches by item type and writes the selection into companion-object fields; those fields are
 * shared by all instances and outlive any one fragment, so selectItemByPosition can restore the
 * highlight after a rebuild. EventBus events drive selection only between onResume and onPause.
 */
package app.drawer.analytics

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.Drawer
import org.koin.core.KoinComponent
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.aura.api.GvpSession
import app.channels.cache.ChannelManager
import app.channels.listener.ChannelEventListener
import app.common.NetworkUtils
import app.config.env.AppPreferences
import app.drawer.items.DrawerItem
import app.drawer.items.PrimaryDrawerItem
import app.drawer.items.SearchDrawerItem
import app.drawer.items.SecondaryDrawerItem
import app.amazon.activation.ResultHolder
import app.amazon.activation.LongId
import app.d2p.events.BaseNavigator
import com.tid.enjoy.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NavigationDrawerFragment : Fragment(), ChannelEventListener, KoinComponent {

    /**
     * Set in onAttach by casting the host activity, so an activity that does not implement
     * NavigationDrawerListener makes that cast throw a ClassCastException.
     */
    private var listener: NavigationDrawerListener? = null
    private var drawer: Drawer? = null
    /**
     * Becomes true once onChannelLoadFailed has run, so later refreshItems calls add channel items
     * directly instead of registering again; clearDrawerItems resets it to false.
     */
    private var catalogRegistered: Boolean = false
    private lateinit var mChannelManager: ChannelManager

    /**
     * Flattens top-level items plus one level of sub-items, so [Home, MyTv(A, B), Prefs] becomes
     * [Home, MyTv, A, B, Prefs]; it is null when no drawer has been built yet.
     */
    val allDrawerItems: List<IDrawerItem<*, *>>?
        get() {
            val itemAdapter = drawer?.drawerItems ?: return null
            val drawerItems = mutableListOf<IDrawerItem<*, *>>()
            for (drawerItem in itemAdapter) {
                drawerItems.add(drawerItem)
                drawerItem.subItems?.let { drawerItems.addAll(it) }
            }
            return drawerItems
        }

    val selectedItem: DrawerItem<*, *>?
        get() = Companion.selectedItem

    /**
     * This getter and the item getters below call DrawerItemGenerator on every read, so two reads
     * may not return the same instance.
     */
    val secondaryItem: SecondaryDrawerItem
        get() = DrawerItemGenerator.createMyDownloadsItem()

    val selectedTag: String?
        get() {
            val currentSelection = selectedItem ?: return null
            return currentSelection.name
        }

    val homeItem: PrimaryDrawerItem
        get() = DrawerItemGenerator.createHomeItem()

    val footerItem: IDrawerItem<*, *>
        get() = DrawerItemGenerator.createLogoutItem()

    val preferencesItem: IDrawerItem<*, *>
        get() = DrawerItemGenerator.createAccountOrPreferencesItem()

    val rootItem: PrimaryDrawerItem
        get() = DrawerItemGenerator.createMyTvItem()

    val actionItem: SearchDrawerItem
        get() = DrawerItemGenerator.createSearchItem()

    /**
     * Unchecked cast of the sub-items of a freshly generated My TV item.
     */
    val subItems: List<DrawerItem<*, *>>
        get() = rootItem.subItems as List<DrawerItem<*, *>>

    val isTabletDevice: Boolean
        get() {
            val context: Context = getKoin().rootScope.get<Context>(Context::class, null, null)
            return NetworkUtils.isInternetConnected(context)
        }

    val isSectionAvailable: Boolean
        get() {
            if (GvpSession.isDtpEnabled()) {
                return true
            } else {
                val context: Context = getKoin().rootScope.get<Context>(Context::class, null, null)
                return AppPreferences.isD2pActive(context)
            }
        }

    val isPremium: Boolean
        get() = GvpSession.isFlag()

    /**
     * With isTabletDevice false and a section available this is true; with isTabletDevice true and
     * isPremium false it is false whatever the section state.
     */
    val isDrawerEnabled: Boolean
        get() {
            return (!isTabletDevice || isPremium) && isSectionAvailable
        }

    /**
     * True only when the drawer holds at least two top-level items, which tells the full item set
     * apart from the single-item layout.
     */
    val hasMultipleItems: Boolean
        get() {
            val itemAdapter = drawer?.drawerItems ?: return false
            return itemAdapter.isNotEmpty() && itemAdapter.size > 1
        }

    /**
     * The order matters: setupDrawer calls refreshItems, which may register this fragment with
     * mChannelManager, so the lateinit manager must be set first.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = activity as NavigationDrawerListener
        mChannelManager = ChannelManager.getInstance(getKoin().rootScope.get<Context>(Context::class, null, null))
        setupDrawer()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Ignores a null event or a null result; otherwise selectItemById replays the click path for
     * that identifier, so the listener is notified as if the user tapped it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResultHolder?) {
        val message = "[ResultHolder]: $event"
        if (event != null) {
            val menuId = event.result
            if (menuId != null) {
                selectItemById(menuId.getLong())
            }
        }
    }

    override fun onPause() {
        // The isRegistered guards keep register and unregister paired across repeated pause and
        // resume, since EventBus rejects a second registration of the same subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Rebuilds channel-dependent items only when the full item set is already in place, then stops
     * listening and sets catalogRegistered so the next refresh adds channel items directly.
     */
    override fun onChannelLoadFailed() {
        if (hasMultipleItems) {
            initDrawerItems()
            listener?.onDrawerItemsUpdated()
        }
        mChannelManager.unregisterListener(this)
        catalogRegistered = true
    }

    /**
     * Unlike onChannelLoadFailed this leaves catalogRegistered unchanged, so the next refreshItems
     * registers again.
     */
    override fun onChannelsRefreshed() {
        mChannelManager.unregisterListener(this)
    }

    fun attachDrawer() {
        DrawerItemGenerator.addChannelItems(drawer)
    }

    /**
     * The adapter and the listener are notified after either branch, even when the channel items
     * are still pending on the ChannelManager callback.
     */
    fun refreshItems() {
        if (isDrawerEnabled) {
            val item = secondaryItem
            drawer?.addItem(item)
            drawer?.setSelection(item.getIdentifier(), false)
            Companion.selectedItem = item
        } else {
            addDrawerItems()
            if (!catalogRegistered) {
                mChannelManager.registerListener(this)
            } else {
                initDrawerItems()
            }
        }
        drawer?.adapter?.notifyAdapterDataSetChanged()
        listener?.onDrawerItemsUpdated()
    }

    /**
     * Order: TV guide at index 2, channel items, My TV placed before account or preferences, then
     * the preferences entry regenerated in place.
     */
    fun initDrawerItems() {
        addTvGuideItem()
        attachDrawer()
        addMyTvItem()
        updatePreferencesItem()
    }

    /**
     * Returns without building anything when the fragment has no activity.
     */
    fun setupDrawer() {
        val activityCtx = activity ?: return
        val builder = DrawerBuilder()
        builder.withActivity(activityCtx)
        builder.withTranslucentStatusBar(false)
        builder.withActionBarDrawerToggle(false)
        builder.withHasStableIds(true)
        builder.withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
            override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>?): Boolean {
                if (drawerItem != null) {
                    AnalyticsNavigationDrawer.onItemClicked(drawerItem)
                    handleItemClick(position, drawerItem)
                }
                // Returning true reports the click as handled after analytics and selection logic
                // have run.
                return true
            }
        })
        // buildView creates the drawer without placing it in the layout, so the slider is added to
        // the container by hand below.
        drawer = builder.buildView()
        refreshItems()
        val container = activityCtx.findViewById<FrameLayout>(R.id.navigation_drawer)
        if (container != null) {
            val d = drawer
            val view = d?.slider
            container.addView(view)
        }
        configureScrolling()
        // Restores the highlight from the companion state, which may come from an earlier fragment
        // instance.
        selectItemByPosition(selectedLevel)
    }

    // Inserts the "My TV" entry before "My account" or "Preferences" when it is missing.
    fun addMyTvItem() {
        val itemAdapter = drawer?.drawerItems
        if (itemAdapter != null && itemAdapter.isNotEmpty()) {
            if (drawer?.getDrawerItem(BrowseScreen.MY_TV.getLong()) == null) {
                val insertPosition: Int
                insertPosition = if (drawer?.getDrawerItem(BrowseScreen.MY_ACCOUNT.getLong()) != null) {
                    drawer?.getPosition(BrowseScreen.MY_ACCOUNT.getLong())!!
                } else {
                    if (drawer?.getDrawerItem(BrowseScreen.PREFERENCES.getLong()) != null) {
                        drawer?.getPosition(BrowseScreen.PREFERENCES.getLong())!!
                    } else {
                        -1
                    }
                }
                if (insertPosition != -1) {
                    drawer?.addItemAtPosition(rootItem, insertPosition)
                } else {
                    drawer?.addItem(rootItem)
                }
            }
        }
    }

    /**
     * Search and Home come first, so the TV guide item that addTvGuideItem inserts at index 2
     * lands before Preferences and Logout.
     */
    fun addDrawerItems() {
        drawer?.addItem(actionItem)
        drawer?.addItem(homeItem)
        addTvGuideItem()
        drawer?.addItem(preferencesItem)
        drawer?.addItem(footerItem)
    }

    /**
     * Adds the item only when live OTT is active and no TV guide item exists, so repeated calls
     * from initDrawerItems add no duplicates.
     */
    fun addTvGuideItem() {
        if (GvpSession.isLiveOttActive()) {
            if (drawer?.getDrawerItem(BrowseScreen.TV_GUIDE.getLong()) == null) {
                drawer?.addItemAtPosition(DrawerItemGenerator.createTvGuideItem(), 2)
            }
        }
    }

    /**
     * catalogRegistered is reset even when the drawer was already empty, so the next refreshItems
     * waits on the channel callback again.
     */
    fun clearDrawerItems() {
        val itemAdapter = drawer?.drawerItems
        if (itemAdapter != null && itemAdapter.isNotEmpty()) {
            drawer?.removeAllItems()
            drawer?.adapter?.notifyAdapterDataSetChanged()
        }
        catalogRegistered = false
    }

    fun configureScrolling() {
        drawer?.recyclerView?.setOverScrollMode(View.OVER_SCROLL_NEVER)
        drawer?.recyclerView?.setVerticalScrollBarEnabled(false)
    }

    fun notifyActionSelected() {
        listener?.onActionSelected()
    }

    /**
     * Changes only the shared companion state; the drawer's visible highlight changes on the next
     * selectItemByPosition.
     */
    fun resetSelection() {
        Companion.selectedItem = homeItem
        Companion.selectedLevel = BrowseScreen.HOME.getLevel()
        Companion.selectedIdentifier = BrowseScreen.HOME.getLong()
        secondaryIndex = 0
    }

    fun reloadDrawer() {
        // && binds tighter than ||: reload when the drawer is enabled and holds the full set, or
        // on a tablet holding one item at most.
        if (isDrawerEnabled && hasMultipleItems || isTabletDevice && !hasMultipleItems) {
            clearDrawerItems()
            refreshItems()
            selectItemByPosition(selectedLevel)
        }
    }

    // Swaps the existing preferences entry for a freshly generated one at the same position.
    fun updatePreferencesItem() {
        drawer?.drawerItems?.firstOrNull {
            if (it.getIdentifier() == BrowseScreen.PREFERENCES.getLong()) {
                drawer?.getPosition(BrowseScreen.PREFERENCES.getLong())?.let { position ->
                    drawer?.removeItemByPosition(position)
                    drawer?.addItemAtPosition(preferencesItem, position)
                    drawer?.adapter?.notifyAdapterItemChanged(position)
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Goes through handleItemClick rather than just highlighting, so the listener receives
     * onItemSelected; only the first matching item is used.
     */
    fun selectItemById(identifier: Long) {
        val items = allDrawerItems ?: return
        for (idx in items.indices) {
            if (items[idx].getIdentifier() == identifier) {
                drawer?.let { handleItemClick(it.getPosition(identifier), items[idx]) }
                return
            }
        }
    }

    fun navigateToItem(identifier: Long) {
        selectItemById(identifier)
    }

    /**
     * Shows the empty state before the lookup, then selects every top-level item whose channel id
     * equals the event value; sub-items are not searched, and the cast requires every item to be a
     * DrawerItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LongId) {
        val message = "[onGoToThematicAreaEvent]: $event"
        BaseNavigator.showEmptyState()
        val thematicAreaId = event.value
        val itemAdapter = drawer?.drawerItems ?: return
        for (item in itemAdapter) {
            val drawerItem = item as DrawerItem<*, *>
            val quadezoItem = drawerItem.channel
            if (quadezoItem != null && quadezoItem.id == thematicAreaId) {
                drawer?.setSelection(drawerItem.getIdentifier())
            }
        }
    }

    companion object {
        private val TAG: String = NavigationDrawerFragment::class.java.simpleName
        /**
         * These fields are static and start at Home; the click handlers write them and
         * selectItemByPosition reads them.
         */
        private var selectedLevel: Int = BrowseScreen.HOME.getLevel()
        private var selectedIdentifier: Long = BrowseScreen.HOME.getLong()
        private var selectedItem: DrawerItem<*, *>? = null
        private var secondaryIndex: Int = 0

        fun newInstance(): NavigationDrawerFragment {
            val fragment = NavigationDrawerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Branches on whether the stored identifier has sub-items. Example: if the stored identifier
     * is My TV with three children and secondaryIndex is 1, the second child is highlighted and My
     * TV expanded.
     */
    fun selectItemByPosition(position: Int) {
        val message = "selectItemByPosition:$position identifier:${Companion.selectedIdentifier}"
        val children = drawer?.getDrawerItem(Companion.selectedIdentifier)?.subItems
        if (children == null) {
            drawer?.setSelectionAtPosition(position, false)
            // Boxed to reach the lookup overload instead of removal by position
            val expandable = drawer?.getDrawerItem(position as Any)
            if (expandable != null) {
                val drawerItem = expandable as DrawerItem<*, *>
                drawerItem.setHighlighted(true)
                drawer?.adapter?.notifyItemChanged(position)
            }
        } else {
            val drawerItem = drawer?.getDrawerItem(Companion.selectedIdentifier)!! as DrawerItem<*, *>
            val expandable = drawer?.getDrawerItem(Companion.selectedIdentifier)!!
            // secondaryIndex must lie within the parent's sub-item range or this indexing throws.
            val child = expandable.subItems[Companion.secondaryIndex] as SecondaryDrawerItem
            child.setHighlighted(true)
            drawerItem.withIsExpanded(true)
            drawerItem.withIsExpanded(true)
            drawer?.adapter?.notifyAdapterDataSetChanged()
        }
    }

    /**
     * Unlike selectItemById this highlights without firing the click handlers, so the listener is
     * not notified and only selectedItem changes in the companion state.
     */
    fun setSelectedItemById(identifier: Long) {
        val items = allDrawerItems ?: return
        for (idx in items.indices) {
            if (items[idx].getIdentifier() == identifier) {
                drawer?.setSelection(identifier, false)
                Companion.selectedItem = items[idx] as DrawerItem<*, *>
                return
            }
        }
    }

    /**
     * Highlights the My TV child whose subItemId equals index and clears the rest, refreshing each
     * child row and the My TV row on every pass.
     */
    fun selectSecondaryItem(index: Int) {
        val rootItem = drawer?.getDrawerItem(BrowseScreen.MY_TV.getLong())
        if (rootItem != null) {
            val subItems = rootItem.subItems
            if (subItems != null) {
                for (item in subItems) {
                    val subItem = item as SecondaryDrawerItem
                    subItem.setHighlighted(subItem.subItemId == index)
                    val position = drawer?.getPosition(subItem.getIdentifier())
                    if (position != null) {
                        drawer?.adapter?.notifyItemChanged(position)
                    }
                    val drawerItem = rootItem as DrawerItem<*, *>
                    drawerItem.withIsExpanded(true)
                    rootItem.withIsExpanded(true)
                    drawer?.adapter?.notifyItemChanged(drawer?.getPosition(BrowseScreen.MY_TV.getLong())!!)
                }
            }
        }
    }

    /**
     * Child highlighting is updated only when the item has a section index, but the selection
     * state below is recorded in every case.
     */
    fun handleSecondaryItemClick(position: Int, secondary: SecondaryDrawerItem) {
        val sectionIndex = secondary.getSectionIndex()
        if (sectionIndex != null) {
            val rootItem = drawer?.getDrawerItem(BrowseScreen.MY_TV.getLong())
            if (rootItem != null) {
                val subItems = rootItem.subItems
                if (subItems != null) {
                    for (item in subItems) {
                        val subItem = item as SecondaryDrawerItem
                        subItem.setHighlighted(subItem.getIdentifier() == secondary.getIdentifier())
                        drawer?.adapter?.notifyAdapterItemChanged(drawer?.getPosition(subItem.getIdentifier())!!)
                    }
                }
            }
        }
        // The parent must be in the drawer, otherwise the !! throws; these three values are what
        // selectItemByPosition uses to re-expand and re-highlight.
        Companion.selectedLevel = drawer?.getPosition(secondary.parentId)!!
        Companion.selectedIdentifier = secondary.parentId
        Companion.secondaryIndex = secondary.subItemId
        listener?.onItemSelected(secondary, position)
    }

    /**
     * Any item that is not a DrawerItem makes the cast throw.
     */
    fun handleItemClick(position: Int, item: IDrawerItem<*, *>?) {
        val drawerItem = item as DrawerItem<*, *>
        if (drawerItem is PrimaryDrawerItem) {
            handleExpandableItemClick(position, drawerItem)
        } else if (drawerItem is SecondaryDrawerItem) {
            handleSecondaryItemClick(position, drawerItem)
        } else if (drawerItem is SearchDrawerItem) {
            notifyActionSelected()
        }
        val children = drawerItem.subItems
        // Only leaf items become selectedItem, so toggling a parent open or closed keeps the
        // earlier selection.
        if (children == null || children.isEmpty()) {
            Companion.selectedItem = drawerItem
        }
    }

    /**
     * A parent with no children is treated as a leaf and reported to the listener. Otherwise its
     * expansion is toggled and the list scrolls past its children: My TV at position 4 with three
     * children scrolls to 7, so the last child is in view.
     */
    fun handleExpandableItemClick(position: Int, primary: PrimaryDrawerItem) {
        val children = primary.subItems
        if (children == null || children.isEmpty()) {
            Companion.selectedLevel = position
            Companion.selectedIdentifier = primary.getIdentifier()
            listener?.onItemSelected(primary, position)
        } else {
            primary.withIsExpanded(!primary.isExpanded)
            drawer?.adapter?.notifyItemChanged(position)
            drawer?.recyclerView?.scrollToPosition(position + primary.subItems.size)
        }
    }
}
