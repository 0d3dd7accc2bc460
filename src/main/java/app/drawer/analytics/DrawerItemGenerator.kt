/*
 * Builds the navigation drawer entries for the app's browse screens, with their titles, colours,
 * target activities and BrowseScreen identifiers, and inserts one entry per drawer channel from
 * ChannelManager. Each factory resolves the Android Context through Koin on every call. Each also
 * reads GvpSession and AppPreferences at that moment, so which entries appear is fixed when an
 * item is built, not when it is shown. The My TV entry nests sub-items whose subItemId values are
 * numbered in the order they are added. Channel entries are placed by position after the fixed
 * entries, and that position depends on whether a TV guide item is already in the drawer.
 */
package app.drawer.analytics

import android.content.Context
import app.channels.cache.ChannelManager
import app.aura.api.GvpSession
import app.config.env.AppPreferences
import app.drawer.items.PrimaryDrawerItem
import app.drawer.items.SearchDrawerItem
import app.drawer.items.SecondaryDrawerItem
import app.list.model.ListCategory
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.channelhome.activities.ChannelHomeActivity
import com.melvero.mca.go.epg.activities.TVGuideActivity
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import com.melvero.mca.go.search.activities.SearchActivity
import com.melvero.mca.go.subscriptions.activities.SubscriptionsActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.NextLevelType
import com.melvero.mca.gvpclient.model.type.UserType
import com.tid.enjoy.R
import org.koin.core.KoinComponent

/**
 * Factory for creating drawer items.
 */
object DrawerItemGenerator : KoinComponent {

    private val TAG = DrawerItemGenerator::class.java.simpleName

    /**
     * Positions inside the array returned by getDrawerTitles; both title arrays must keep home
     * first and TV guide second, or the items get the wrong names.
     */
    private const val TITLE_HOME_INDEX = 0
    private const val TITLE_TV_GUIDE_INDEX = 1

    /**
     * The string array is chosen from the live OTT flag each time this is called, so a title read
     * before and after that flag changes can come from different arrays.
     */
    fun getDrawerTitles(): Array<String> {
        val context = getKoin().get<Context>()
        return context.resources.getStringArray(if(GvpSession.isLiveOttActive()) {
            R.array.menu_array_with_live_ott
        } else {
            R.array.menu_array_without_live_ott
        })
    }

    /**
     * The identifier is BrowseScreen.HOME.getLong(), the same value other code can pass to
     * Drawer.getDrawerItem to find this entry.
     */
    fun createHomeItem(): PrimaryDrawerItem {
        val item = PrimaryDrawerItem().apply {
            withIdentifier(BrowseScreen.HOME.getLong())
            iconColor = R.color.home
            contentClass = HomeActivity::class.java
            navTarget = BrowseScreen.HOME
            withName(getDrawerTitles()[TITLE_HOME_INDEX])
        }
        return item
    }

    /**
     * Same pattern as the home item, but it takes the title at index 1.
     */
    fun createTvGuideItem(): PrimaryDrawerItem {
        val item = PrimaryDrawerItem().apply {
            withIdentifier(BrowseScreen.TV_GUIDE.getLong())
            iconColor = R.color.tv_guide
            contentClass = TVGuideActivity::class.java
            navTarget = BrowseScreen.TV_GUIDE
            withName(getDrawerTitles()[TITLE_TV_GUIDE_INDEX])
        }
        return item
    }

    /**
     * Unlike the primary items it sets no iconColor, and its title comes from a single string
     * resource instead of the titles array.
     */
    fun createSearchItem(): SearchDrawerItem {
        val context = getKoin().get<Context>()
        val item = SearchDrawerItem().apply {
            withIdentifier(BrowseScreen.SEARCH.getLong())
            contentClass = SearchActivity::class.java
            navTarget = BrowseScreen.SEARCH
            withName(context.getString(R.string.search_title))
        }
        return item
    }

    /**
     * The sub-items are built once here, so later changes to D2P, recording or TVOD flags show up
     * only when this item is created again.
     */
    fun createMyTvItem(): PrimaryDrawerItem {
        val context = getKoin().get<Context>()
        val item = PrimaryDrawerItem().apply {
            withIdentifier(BrowseScreen.MY_TV.getLong())
            iconColor = R.color.my_tv
            withName(context.getString(R.string.menu_mytv))
            contentClass = MyTVActivity::class.java
            navTarget = BrowseScreen.MY_TV
            withSubItems(getMyTvSubItems())
        }
        return item
    }

    /**
     * subItemId is fixed at 0 because getMyTvSubItems adds this item first, before its counter
     * moves on to the other entries.
     */
    fun createMyDownloadsItem(): SecondaryDrawerItem {
        val context = getKoin().get<Context>()
        return SecondaryDrawerItem().apply {
            withIdentifier(BrowseScreen.D2P.getLong())
            iconColor = R.color.my_tv
            contentClass = MyTVActivity::class.java
            parentId = BrowseScreen.MY_TV.getLong()
            category = ListCategory.D2P.value
            subItemId = 0
            navTarget = BrowseScreen.D2P
            withName(context.getString(R.string.menu_my_downloads))
        }
    }

    /**
     * Each index in this array is passed to ListCategory.fromInt, so the order of the resource
     * entries decides which category each title belongs to.
     */
    fun getMyTvSubItemTitles(): Array<String> {
        val context = getKoin().get<Context>()
        return context.resources.getStringArray(R.array.menu_array_mytv)
    }

    /**
     * itemCounter gives each added sub-item the next subItemId. For example, with D2P on and the
     * title array mapping to WATCHED, WISHLIST and FOLLOW, the ids are downloads 0, watched 1,
     * wishlist 2 and follow 3. If recordings are then enabled they take 4 and 5, and transactional
     * takes 6. With D2P off, every id shifts down by one.
     */
    fun getMyTvSubItems(): MutableList<IDrawerItem<*, *>> {
        val items = mutableListOf<IDrawerItem<*, *>>()
        val context = getKoin().get<Context>()
        var itemCounter = 0

        // if D2P not active, no add my_tv submenu D2P
        if (GvpSession.isDtpEnabled() || AppPreferences.isD2pActive(context)) {
            // First we add My Downloads
            items.add(createMyDownloadsItem())
            itemCounter++
        }

        // Titles whose index gives null from fromInt, or maps to a category not handled below, add
        // nothing and do not advance the counter, so there are no gaps in the numbering.
        for ((index, menu) in getMyTvSubItemTitles().withIndex()) {
            val listCategory = ListCategory.fromInt(index)
            if (listCategory != null) {
                when (listCategory) {
                    ListCategory.WATCHED -> {
                        val item = SecondaryDrawerItem().apply {
                            withIdentifier(BrowseScreen.MY_TV_WATCHED.getLong())
                            iconColor = R.color.my_tv
                            contentClass = MyTVActivity::class.java
                            subItemId = itemCounter
                            parentId = BrowseScreen.MY_TV.getLong()
                            category = ListCategory.WATCHED.value
                            navTarget = BrowseScreen.MY_TV_WATCHED
                            withName(menu)
                        }
                        items.add(item)
                        itemCounter++
                    }
                    ListCategory.WISHLIST -> {
                        val item = SecondaryDrawerItem().apply {
                            withIdentifier(BrowseScreen.MY_TV_WISHLIST.getLong())
                            iconColor = R.color.my_tv
                            contentClass = MyTVActivity::class.java
                            subItemId = itemCounter
                            parentId = BrowseScreen.MY_TV.getLong()
                            navTarget = BrowseScreen.MY_TV_WISHLIST
                            category = ListCategory.WISHLIST.value
                            withName(menu)
                        }
                        items.add(item)
                        itemCounter++
                    }
                    ListCategory.FOLLOW -> {
                        val item = SecondaryDrawerItem().apply {
                            withIdentifier(BrowseScreen.MY_TV_FOLLOW.getLong())
                            iconColor = R.color.my_tv
                            contentClass = MyTVActivity::class.java
                            subItemId = itemCounter
                            parentId = BrowseScreen.MY_TV.getLong()
                            navTarget = BrowseScreen.MY_TV_FOLLOW
                            category = ListCategory.FOLLOW.value
                            withName(menu)
                        }
                        items.add(item)
                        itemCounter++
                    }
                    else -> {
                        // Other categories get no drawer entry
                    }
                }
            }
        }

        // The future and finished recording items are always added together, and only when live
        // OTT is active and recordings are enabled.
        if (GvpSession.isLiveOttActive() && hasFutureRecordings()) {
            // Add future recordings item
            val item1 = SecondaryDrawerItem().apply {
                withIdentifier(BrowseScreen.MY_TV_FUTURE_RECORDINGS.getLong())
                iconColor = R.color.my_tv
                contentClass = MyTVActivity::class.java
                subItemId = itemCounter
                parentId = BrowseScreen.MY_TV.getLong()
                category = ListCategory.FUTURE_RECORDINGS.value
                navTarget = BrowseScreen.MY_TV_FUTURE_RECORDINGS
                withName(context.getString(R.string.menu_mytv_future_recordings))
            }
            items.add(item1)
            itemCounter++

            // Add finished recordings item
            val item2 = SecondaryDrawerItem().apply {
                withIdentifier(BrowseScreen.MY_TV_FINISHED_RECORDINGS.getLong())
                iconColor = R.color.my_tv
                contentClass = MyTVActivity::class.java
                subItemId = itemCounter
                parentId = BrowseScreen.MY_TV.getLong()
                category = ListCategory.FINISHED_RECORDINGS.value
                navTarget = BrowseScreen.MY_TV_FINISHED_RECORDINGS
                withName(context.getString(R.string.menu_mytv_finished_recordings))
            }
            items.add(item2)
            itemCounter++
        }

        // Add my_tv > transactional item when transactional content is enabled
        if (GvpSession.isTVodEnabled) {
            val item = SecondaryDrawerItem().apply {
                withIdentifier(BrowseScreen.MY_TV_TRANSACTIONAL.getLong())
                iconColor = R.color.my_tv
                contentClass = MyTVActivity::class.java
                subItemId = itemCounter
                parentId = BrowseScreen.MY_TV.getLong()
                category = ListCategory.TRANSACTIONAL.value
                navTarget = BrowseScreen.MY_TV_TRANSACTIONAL
                withName(context.getString(R.string.menu_mytv_transactional))
            }
            items.add(item)
        }

        return items
    }

    /**
     * Returns a My Account parent with two children when isTelefonicaUser() is true, otherwise a
     * single top-level preferences item; both shapes open PayTVPreferenceActivity for preferences.
     */
    fun createAccountOrPreferencesItem(): IDrawerItem<*, *> {
        val context = getKoin().get<Context>()
        val item: IDrawerItem<*, *>
        if (isTelefonicaUser()) {
            item = PrimaryDrawerItem().apply {
                withIdentifier(BrowseScreen.MY_ACCOUNT.getLong())
                iconColor = R.color.my_tv
                withName(context.getString(R.string.menu_my_account))
                navTarget = BrowseScreen.MY_ACCOUNT
                withSubItems(
                    SecondaryDrawerItem().apply {
                        withIdentifier(BrowseScreen.MY_ACCOUNT_SUBSCRIPTIONS.getLong())
                        iconColor = R.color.my_tv
                        icon = R.drawable.ic_subscriptions
                        parentId = BrowseScreen.MY_ACCOUNT.getLong()
                        contentClass = SubscriptionsActivity::class.java
                        navTarget = BrowseScreen.MY_ACCOUNT_SUBSCRIPTIONS
                        withName(context.getString(R.string.menu_my_account_subscriptions))
                    },
                    SecondaryDrawerItem().apply {
                        withIdentifier(BrowseScreen.MY_ACCOUNT_PREFERENCES.getLong())
                        iconColor = R.color.my_tv
                        // The subscriptions child above sets no subItemId, so it keeps the class
                        // default, while this child is numbered 1.
                        subItemId = 1
                        parentId = BrowseScreen.MY_ACCOUNT.getLong()
                        contentClass = PayTVPreferenceActivity::class.java
                        navTarget = BrowseScreen.MY_ACCOUNT_PREFERENCES
                        withName(context.getString(R.string.preferences))
                    }
                )
            }
        } else {
            // The colour here is R.color.logout, not the My TV colour used by the account variant.
            val primaryItem = PrimaryDrawerItem().apply {
                withIdentifier(BrowseScreen.PREFERENCES.getLong())
                iconColor = R.color.logout
                contentClass = PayTVPreferenceActivity::class.java
                navTarget = BrowseScreen.PREFERENCES
                withName(context.getString(R.string.preferences))
            }
            item = primaryItem
        }
        return item
    }

    /**
     * No contentClass is set, so code handling a click on this entry has to act on navTarget
     * LOGOUT rather than open an activity.
     */
    fun createLogoutItem(): IDrawerItem<*, *> {
        val item = PrimaryDrawerItem()
        val context = getKoin().get<Context>()
        item.apply {
            withIdentifier(BrowseScreen.LOGOUT.getLong())
            iconColor = R.color.logout
            navTarget = BrowseScreen.LOGOUT
            withName(context.getString(R.string.logout))
        }
        return item
    }

    /**
     * Both conditions must hold: the stored user type has to equal UserType.TELEFONICA.intValue,
     * and the session must report a subscriptions area.
     */
    fun isTelefonicaUser(): Boolean {
        // A missing user type never matches
        val isTelefonicaUser = UserType.TELEFONICA.intValue == AppPreferences.getUserType(getKoin().get<Context>())
        val hasPreviewMarket = GvpSession.hasSubscriptionsArea()
        return isTelefonicaUser && hasPreviewMarket
    }

    // Whether the recordings sub-items are enabled in the configuration
    fun hasFutureRecordings(): Boolean {
        return GvpSession.isRecordingOrPlayable()
    }

    /**
     * A null drawer is accepted; ChannelManager is still queried and each channel is visited, but
     * addChannelItem then inserts nothing.
     */
    fun addChannelItems(drawer: Drawer?) {
        val catalogManager = ChannelManager.getInstance(getKoin().get<Context>())
        val drawerChannels = catalogManager.getDrawerChannels()
        // If a TV guide item is already in the drawer, numbering starts from the SEARCH level;
        // otherwise it starts from the TV_GUIDE level. In both cases the channels go directly
        // after those fixed entries.
        var i = if (drawer?.getDrawerItem(BrowseScreen.TV_GUIDE.getLong()) != null) {
            BrowseScreen.SEARCH.level
        } else {
            BrowseScreen.TV_GUIDE.level
        }

        for (quadezoChannel in drawerChannels) {
            // The pre-increment puts the first channel at start level plus one, so it never
            // overwrites the slot that holds the start value. Later channels follow at consecutive
            // positions in the order getDrawerChannels returns them.
            addChannelItem(quadezoChannel, ++i, drawer)
        }
    }

    /**
     * The branches are checked in order, so a channel matching the TV channel id while TVOD is on
     * becomes a TVOD entry even if it would also match a later branch. When TVOD is off, that
     * channel falls through to the other checks. Only the root catch-up channel takes a fixed
     * BrowseScreen identifier; every other entry uses the channel id.
     */
    fun addChannelItem(quadezoChannel: QuadezoChannel, position: Int, drawer: Drawer?) {
        val catalogManager = ChannelManager.getInstance(getKoin().get<Context>())
        if (catalogManager.getTvChannelId() == quadezoChannel.id && GvpSession.isTVodEnabled) {
            if (drawer != null) {
                drawer.addItemAtPosition(PrimaryDrawerItem().apply{
                    withIdentifier(quadezoChannel.id)
                    iconColor = R.color.tvod
                    contentClass = ThematicActivity::class.java
                    channel = quadezoChannel
                    navTarget = BrowseScreen.TVOD
                    withName(quadezoChannel.titleMenu)
                }, position)
            }
        } else if (catalogManager.getRootCatchupId() == quadezoChannel.id) {
            // For catch-up channel id it inserts catchup activity
            if (drawer != null) {
                drawer.addItemAtPosition(PrimaryDrawerItem().apply{
                    withIdentifier(BrowseScreen.CATCHUP.getLong())
                    iconColor = R.color.thematic_area
                    contentClass = CatchupActivity::class.java
                    channel = quadezoChannel
                    navTarget = BrowseScreen.CATCHUP
                    withName(quadezoChannel.titleMenu)
                }, position)
            }
        } else if (!catalogManager.isCatchupChannelId(quadezoChannel.id) && (quadezoChannel.nextLevel != NextLevelType.CATEGORIES.value())) {
            // Other channels open the thematic section
            if (drawer != null) {
                drawer.addItemAtPosition(PrimaryDrawerItem().apply{
                    withIdentifier(quadezoChannel.id)
                    iconColor = R.color.thematic_area
                    contentClass = ThematicActivity::class.java
                    channel = quadezoChannel
                    navTarget = BrowseScreen.THEMATIC
                    withName(quadezoChannel.titleMenu)
                }, position)
            }
        } else {
            // The remaining channels open the channel home
            if (drawer != null) {
                drawer.addItemAtPosition(PrimaryDrawerItem().apply{
                    withIdentifier(quadezoChannel.id)
                    iconColor = R.color.thematic_area
                    contentClass = ChannelHomeActivity::class.java
                    channel = quadezoChannel
                    navTarget = BrowseScreen.CHANNEL_HOME
                    withName(quadezoChannel.titleMenu)
                }, position)
            }
        }
    }
}
