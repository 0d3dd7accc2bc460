package app.catalog

import android.content.Intent
import android.os.Looper
import app.activation.state.LoginState
import app.activation.state.LoginViewModel
import app.aura.api.AppSettings
import app.aura.profile.GvpSessionManager
import app.config.env.AppPreferences
import app.vod.detail.SubscriptionDetailFragment
import backend.BackendServer
import com.melvero.mca.go.channelhome.activities.ChannelHomeActivity
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.go.thematic.models.ThematicExtras
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J17: signed in as the data file's user, a pending details link, a catalogue link and a channels link open their screens from the Home. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkHandlerTest {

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
    fun detailsAndCatalogueLinksOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        // As after the splash: the app's settings have handed the session manager its configuration.
        AppSettings.instance.session
        val login = LoginViewModel(false)
        val states = mutableListOf<LoginState?>()
        login.state.observeForever { states.add(it) }
        login.login("demo", "demo1234")
        settle { states.lastOrNull() !== LoginState.LoadingState && states.lastOrNull() !== LoginState.ValidatingState && states.isNotEmpty() }

        // A details link to a package: the Home opens its subscription detail.
        AppPreferences.setDeepLinkingUri("enjoy://link/DETAILS/SUBSCRIPTION/9")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { home.supportFragmentManager.findFragmentById(R.id.content_fragment) is SubscriptionDetailFragment }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_fragment) is SubscriptionDetailFragment)
        assertFalse(DeepLinkHandler.hasPendingLink())

        // A catalogue link to the stand-in's channel: once the channels are loaded, its channel home opens.
        AppPreferences.setDeepLinkingUri("enjoy://link/CATALOG/3")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle { DeepLinkHandler.hasPendingLink() == false }
        assertEquals(ChannelHomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A channels link to the same channel, whose next level is its contents: its catalogue opens on it.
        AppPreferences.setDeepLinkingUri("enjoy://link/CHANNELS/3")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle { DeepLinkHandler.hasPendingLink() == false }
        val catalogue = shadowOf(app).nextStartedActivity
        assertEquals(ThematicActivity::class.java.name, catalogue.component!!.className)
        assertEquals(3L, catalogue.getParcelableExtra<ThematicExtras>("extraTA")!!.channelId)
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
