/*
 * Turns drawer clicks and navigation targets into analytics events. onItemClicked casts the
 * clicked item to DrawerItem and passes its channel and navTarget to trackNavigation.
 * trackNavigation maps the screen to a TrackingEvent, fills extra values for channel screens and
 * My TV sections, and sends the event through AnalyticsTracker with a Context taken from Koin's
 * root scope. Screens with no mapping send nothing.
 */
package app.drawer.analytics

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import analytics2.AnalyticsTracker
import android.content.Context
import app.analytics.model2.MyTvShelf
import app.analytics.model2.TrackingEvent
import app.drawer.items.DrawerItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import org.koin.core.KoinComponent
import java.util.WeakHashMap

object AnalyticsNavigationDrawer :KoinComponent {
    val TAG = AnalyticsNavigationDrawer::class.java.simpleName

    /**
     * Precondition: drawerItem must be a non-null DrawerItem, or the cast throws.
     */
    fun onItemClicked(drawerItem: IDrawerItem<*, *>?) {
        drawerItem as DrawerItem<*, *>
        val extra: QuadezoChannel?
        val screen: BrowseScreen
        extra = drawerItem.channel
        screen = drawerItem.navTarget

        trackNavigation(screen, extra)
    }

    /**
     * Can be called directly without a drawer item; extra only matters for the four channel
     * screens.
     */
    fun trackNavigation(screen: BrowseScreen, extra: QuadezoChannel?) {
        // Holds the extra values; whether it ends up empty decides which tracker call is made
        // below.
        val eventValues = WeakHashMap<String, Any?>()

        val event: TrackingEvent? = when (screen) {
            // Catch-up, channel home, TVOD and thematic all send BROWSE_MENU_CHANNEL_VOD, adding
            // the channel id as a string and its title only when a channel is given.
            BrowseScreen.CATCHUP -> {
                if (extra != null) {
                    eventValues.put("CHANNELVODID", extra.id.toString())
                    eventValues.put("CHANNELVODNAME", extra.channelTitle)
                }
                TrackingEvent.BROWSE_MENU_CHANNEL_VOD
            }

            BrowseScreen.CHANNEL_HOME -> {
                if (extra != null) {
                    eventValues.put("CHANNELVODID", extra.id.toString())
                    eventValues.put("CHANNELVODNAME", extra.channelTitle)
                }
                TrackingEvent.BROWSE_MENU_CHANNEL_VOD
            }

            BrowseScreen.TVOD -> {
                if (extra != null) {
                    eventValues.put("CHANNELVODID", extra.id.toString())
                    eventValues.put("CHANNELVODNAME", extra.channelTitle)
                }
                TrackingEvent.BROWSE_MENU_CHANNEL_VOD
            }

            BrowseScreen.THEMATIC -> {
                if (extra != null) {
                    eventValues.put("CHANNELVODID", extra.id.toString())
                    eventValues.put("CHANNELVODNAME", extra.channelTitle)
                }
                TrackingEvent.BROWSE_MENU_CHANNEL_VOD
            }

            BrowseScreen.HOME         -> TrackingEvent.BROWSE_MENU_CHANNEL_HOME
            BrowseScreen.LOGOUT       -> TrackingEvent.BROWSE_MENU_LOGOUT
            BrowseScreen.MY_TV        -> TrackingEvent.BROWSE_MENU_MYTV
            // Each My TV section screen sends BROWSE_MENU_MYTV_SEC with SECTION set to a MyTvShelf
            // name; for example, D2P gives SECTION=DOWNLOADS.
            BrowseScreen.D2P          -> {
                eventValues.put("SECTION", MyTvShelf.DOWNLOADS.name)
                TrackingEvent.BROWSE_MENU_MYTV_SEC
            }
            BrowseScreen.MY_TV_FINISHED_RECORDINGS -> {
                eventValues.put("SECTION", MyTvShelf.AVAILABLERECORDINGS.name)
                TrackingEvent.BROWSE_MENU_MYTV_SEC
            }
            BrowseScreen.MY_TV_FOLLOW -> {
                eventValues.put("SECTION", MyTvShelf.FOLLOW.name)
                TrackingEvent.BROWSE_MENU_MYTV_SEC
            }
            BrowseScreen.MY_TV_FUTURE_RECORDINGS -> {
                eventValues.put("SECTION", MyTvShelf.SCHEDULEDRECORDINGS.name)
                TrackingEvent.BROWSE_MENU_MYTV_SEC
            }
            BrowseScreen.MY_TV_TRANSACTIONAL -> {
                eventValues.put("SECTION", MyTvShelf.RENTAL.name)
                TrackingEvent.BROWSE_MENU_MYTV_SEC
            }
            BrowseScreen.MY_TV_WATCHED -> {
                eventValues.put("SECTION", MyTvShelf.WATCHLOG.name)
                TrackingEvent.BROWSE_MENU_MYTV_SEC
            }
            BrowseScreen.MY_TV_WISHLIST -> {
                eventValues.put("SECTION", MyTvShelf.WISHLIST.name)
                TrackingEvent.BROWSE_MENU_MYTV_SEC
            }
            BrowseScreen.PREFERENCES  -> TrackingEvent.BROWSE_MENU_PREFERENCES
            BrowseScreen.TV_GUIDE     -> TrackingEvent.BROWSE_MENU_CHANNEL_EPG
            else          -> null
        }

        // A null event from the else branch skips tracking. The Context is resolved from Koin on
        // each call, so Koin must already be started.
        event?.let {
            // The map is empty for screens that add no values, such as HOME or a channel screen
            // with a null extra, so the type-only call is used.
            if (eventValues.isEmpty()) {
                AnalyticsTracker.trackEventTypeOnly(getKoin().rootScope.get<Context>(Context::class, null, null), it)
            } else {
                AnalyticsTracker.trackEventType(getKoin().rootScope.get<Context>(Context::class, null, null), it, eventValues)
            }
        }
    }

}
