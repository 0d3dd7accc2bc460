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
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout
import com.melvero.mca.go.home.activities.HomeActivity
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J14: signed in as the data file's user, a movie's card on the Home opens its Quadezo detail with its related items, and "add to my list" tags it. */
@RunWith(RobolectricTestRunner::class)
class VodDetailFragment2Test {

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
    fun movieDetailShowsRelatedItemsAndTagsTheMovie() {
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
        // The instance's settings leave downloads to go off: the detail screens are the Quadezo ones.
        AppSettings.instance.instanceSettings!!.enableDtp = false

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { home.homeFragment.adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        findView(home.window.decorView) { it is MovieCoverLayout }!!.performClick()
        settle { (home.supportFragmentManager.findFragmentById(R.id.content_fragment) as? VodDetailFragment2)?.relatedContentsAdapter?.itemCount ?: 0 > 0 }
        val detail = home.supportFragmentManager.findFragmentById(R.id.content_fragment) as VodDetailFragment2
        assertEquals("O Rio", detail.requireView().findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("A Montanha", detail.relatedContentsAdapter.getItem(0).title)

        // "Add to my list" tags the movie on the stand-in; the button turns to "remove from my list".
        val add = app.getString(R.string.add_to_my_list)
        val remove = app.getString(R.string.remove_from_my_list)
        settle { findView(detail.requireView()) { (it as? TextView)?.text?.toString() == add } != null }
        (findView(detail.requireView()) { (it as? TextView)?.text?.toString() == add }!!.parent as View).performClick()
        settle { findView(detail.requireView()) { (it as? TextView)?.text?.toString() == remove } != null }
        assertNotNull(findView(detail.requireView()) { (it as? TextView)?.text?.toString() == remove })
    }

    private fun findView(view: View, match: (View) -> Boolean): View? = view.takeIf(match)
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findView(group.getChildAt(it), match) } }

    /** Runs the main looper and its frames, with real time for the requests, until the condition holds or 15 s pass. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
