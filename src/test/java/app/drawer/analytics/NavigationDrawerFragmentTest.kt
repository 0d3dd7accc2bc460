/*
 * Opens HomeActivity after signing in against the backend class rule, clicks every drawer item in
 * turn and records which activity each click started. It then checks that a section opened through
 * SectionNavigator starts SearchActivity exactly once. Clicks go through handleItemClick with the
 * item's index, and the main looper is idled after each click so that the start is recorded before
 * nextStartedActivity is read.
 */
package app.drawer.analytics

import android.net.NetworkCapabilities
import android.os.Looper
import app.d2p.events.SectionNavigator
import app.drawer.items.DrawerItem
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import app.testing.online
import com.melvero.mca.go.epg.activities.TVGuideActivity
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.login.oidc.activities.LogoutOidcActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import com.melvero.mca.go.search.activities.SearchActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J10: on the Home, signed in as the data file's user, each drawer item opens its screen (the catalogue channel from the stand-in among them), and a section opened by an event opens once. */
@RunWith(RobolectricTestRunner::class)
class NavigationDrawerFragmentTest {

    companion object {
        /**
         * One backend serves the whole class; JvmField makes it a static field, which a JUnit
         * ClassRule has to be.
         */
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    /**
     * The get: target puts the Rule annotation on the getter, since JUnit needs a public member.
     */
    @get:Rule val appRule = AppRule()

    @Test
    fun eachItemOpensItsScreenAndAnEventOpensASectionOnce() {
        val app = RuntimeEnvironment.getApplication()
        online()
        bindSpice()
        // All three steps run before the Home is built, so its drawer is made for a signed-in,
        // online session.
        logIn()

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val drawer = home.navigationDrawer
        // The drawer fills in later; waiting for the item with identifier 3 keeps that item from
        // being missing from the clicks below.
        settle { drawer.allDrawerItems!!.any { it.identifier == 3L } }
        // Entries are keyed by item name, so two items with one name would collapse into one
        // entry. nextStartedActivity also removes the start it returns, so each click sees only
        // its own start, or null when it started nothing.
        val opened = drawer.allDrawerItems!!.associate { item ->
            drawer.handleItemClick(drawer.allDrawerItems!!.indexOf(item), item)
            // Navigation posted by the click runs here, before the started activity is read.
            shadowOf(Looper.getMainLooper()).idle()
            (item as DrawerItem<*, *>).name to shadowOf(app).nextStartedActivity?.component?.className
        }
        // Map equality ignores order, so only each name and its activity matter; Home and "Menu
        // mytv" start nothing.
        assertEquals(mapOf("Search" to SearchActivity::class.java.name, "Home" to null, "TV guide" to TVGuideActivity::class.java.name, "Filmes" to ThematicActivity::class.java.name,
            "Menu mytv" to null, "Menu my downloads" to MyTVActivity::class.java.name, "Watched" to MyTVActivity::class.java.name, "Wishlist" to MyTVActivity::class.java.name,
            "Following" to MyTVActivity::class.java.name, "Menu mytv future recordings" to MyTVActivity::class.java.name,
            "Menu mytv finished recordings" to MyTVActivity::class.java.name, "Menu mytv transactional" to MyTVActivity::class.java.name, "Preferences" to PayTVPreferenceActivity::class.java.name,
            "Log out" to LogoutOidcActivity::class.java.name), opened)

        // A section opened from elsewhere (a link, a button) opens its screen once.
        SectionNavigator.openSection(BrowseScreen.SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The first read consumed the one start, so null here shows the section was not opened
        // twice.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
