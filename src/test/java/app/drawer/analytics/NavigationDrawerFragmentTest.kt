package app.drawer.analytics

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.activation.state.LoginState
import app.activation.state.LoginViewModel
import app.aura.api.AppSettings
import app.aura.profile.GvpSessionManager
import app.d2p.events.SectionNavigator
import app.drawer.items.DrawerItem
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.login.oidc.activities.LogoutOidcActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import com.melvero.mca.go.search.activities.SearchActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** J10: on the Home, signed in as the data file's user, each drawer item opens its screen (the catalogue channel from the stand-in among them), and a section opened by an event opens once. */
@RunWith(RobolectricTestRunner::class)
class NavigationDrawerFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    @After
    fun stopApp() {
        GvpSessionManager.stopSpiceManager()
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun eachItemOpensItsScreenAndAnEventOpensASectionOnce() {
        val app = RuntimeEnvironment.getApplication()
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        val connectivity = app.getSystemService(ConnectivityManager::class.java) // the phone is on a network with internet
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // As after the splash: the app's settings have handed the session manager its configuration.
        AppSettings.instance.session
        val login = LoginViewModel(false)
        val states = mutableListOf<LoginState?>()
        login.state.observeForever { states.add(it) }
        login.login("demo", "demo1234")
        settle { states.lastOrNull() !== LoginState.LoadingState && states.lastOrNull() !== LoginState.ValidatingState && states.isNotEmpty() }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val drawer = home.navigationDrawer
        settle { drawer.allDrawerItems!!.any { it.identifier == 3L } }
        val opened = drawer.allDrawerItems!!.associate { item ->
            drawer.handleItemClick(drawer.allDrawerItems!!.indexOf(item), item)
            shadowOf(Looper.getMainLooper()).idle()
            (item as DrawerItem<*, *>).name to shadowOf(app).nextStartedActivity?.component?.className
        }
        assertEquals(mapOf("Search" to SearchActivity::class.java.name, "Home" to null, "Filmes" to ThematicActivity::class.java.name,
            "Menu mytv" to null, "Menu my downloads" to MyTVActivity::class.java.name, "Watched" to MyTVActivity::class.java.name, "Wishlist" to MyTVActivity::class.java.name,
            "Following" to MyTVActivity::class.java.name, "Menu mytv transactional" to MyTVActivity::class.java.name, "Preferences" to PayTVPreferenceActivity::class.java.name,
            "Log out" to LogoutOidcActivity::class.java.name), opened)

        // A section opened from elsewhere (a link, a button) opens its screen once.
        SectionNavigator.openSection(BrowseScreen.SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Runs the main looper, with real time for the requests, until the condition holds or 15 s pass. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
