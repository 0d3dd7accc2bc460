package app.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.activation.state.LoginState
import app.activation.state.LoginViewModel
import app.aura.api.AppSettings
import app.aura.profile.GvpSessionManager
import app.vod.detail.BaseDetailFragment
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout
import com.melvero.mca.go.home.activities.HomeActivity
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J9: signed in as the data file's user, the Home's rows fill from the catalogue of the backend stand-in, and a tap on a movie's card opens its detail. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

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
    fun rowsFillFromTheCatalogueAndACardOpensItsDetail() {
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

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { home.homeFragment.adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        assertTrue(home.homeFragment.adapter.channels.any { it.title == "Filmes" })
        assertEquals(listOf("O Rio", "A Montanha", "A Casa"), home.homeFragment.adapter.thematicAreaItems.get(3L).items.map { it.title })

        findCover(home.window.decorView)!!.performClick()
        settle { home.supportFragmentManager.findFragmentById(R.id.content_fragment) is BaseDetailFragment }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_fragment) is BaseDetailFragment)
    }

    private fun findCover(view: View): MovieCoverLayout? = view as? MovieCoverLayout
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findCover(group.getChildAt(it)) } }

    /** Runs the main looper, with real time for the requests, until the condition holds or 15 s pass. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
