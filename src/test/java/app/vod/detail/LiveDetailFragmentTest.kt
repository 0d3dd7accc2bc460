package app.vod.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.activation.state.LoginState
import app.activation.state.LoginViewModel
import app.aura.api.AppSettings
import app.aura.profile.GvpSessionManager
import app.config.env.AppPreferences
import app.player.live.LivePlayerFragment
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.home.activities.HomeActivity
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J15: signed in as the data file's user, a details link to the programme on air on Canal Um opens its live detail with its title and channel, and its play button plays the channel. */
@RunWith(RobolectricTestRunner::class)
class LiveDetailFragmentTest {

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
    fun liveLinkOpensTheProgrammesDetail() {
        val app = RuntimeEnvironment.getApplication()
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        AppSettings.instance.session
        val login = LoginViewModel(false)
        val states = mutableListOf<LoginState?>()
        login.state.observeForever { states.add(it) }
        login.login("demo", "demo1234")
        settle { states.lastOrNull() !== LoginState.LoadingState && states.lastOrNull() !== LoginState.ValidatingState && states.isNotEmpty() }

        // Canal Um's programmes last six hours each from midnight (UTC); the one on air has the id "1", "0" and its start.
        val now = System.currentTimeMillis() / 1000
        val start = now - now % 21600
        val title = listOf("Jornal da Manha", "Desenhos", "Jornal da Tarde", "Cinema")[(now % 86400 / 21600).toInt()]
        AppPreferences.setDeepLinkingUri("enjoy://link/DETAILS/LIVE/10$start")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { findText(home.window.decorView, title) != null }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_fragment) is LiveDetailFragment)
        assertNotNull(findText(home.window.decorView, title))
        assertNotNull(findText(home.window.decorView, "Canal Um (Channel 1)"))

        // "Play live" hands the channel to the live player.
        settle { findText(home.window.decorView, app.getString(R.string.play_live)) != null }
        (findText(home.window.decorView, app.getString(R.string.play_live))!!.parent as View).performClick()
        settle { home.supportFragmentManager.fragments.any { it is LivePlayerFragment } }
        assertEquals(1L, home.supportFragmentManager.fragments.filterIsInstance<LivePlayerFragment>().first().requireArguments().getLong("channelId"))
    }

    private fun findText(view: View, text: String): View? = view.takeIf { (it as? TextView)?.text?.toString() == text }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findText(group.getChildAt(it), text) } }

    /** Runs the main looper and its frames, with real time for the requests, until the condition holds or 15 s pass. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
