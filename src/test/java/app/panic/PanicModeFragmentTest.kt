package app.panic

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import app.amazon.activation.LiveContent
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.tid.enjoy.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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

/** J6: panic mode shows the featured programme of the key-values' pid and plays it on its channel. */
@RunWith(RobolectricTestRunner::class)
class PanicModeFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    private var result: Any? = null
    private val played = mutableListOf<LiveContent>()

    @Subscribe
    fun onLiveContent(content: LiveContent) {
        played.add(content)
    }

    @After
    fun stopApp() {
        EventBus.getDefault().unregister(this)
        GvpSessionManager.stopSpiceManager()
        GvpSessionManager.setSession(null)
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun showsTheFeaturedProgrammeAndPlaysItsChannel() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it; the phone is online.
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        GvpSession.session
        GvpSessionManager.signInAsUser(app, object : SessionListener {
            override fun onSessionReady(session: app.aura.profile.GvpSession?) { result = session }
            override fun onSessionError(error: GvpError?) { result = error }
        }, "demo", "demo1234")
        until { result != null }
        EventBus.getDefault().register(this)

        val activity = Robolectric.buildActivity(PanicModeActivity::class.java).setup().get()
        val cover = activity.findViewById<View>(R.id.layout_cover_editorial)
        until { cover.visibility == View.VISIBLE || shadowOf(app).peekNextStartedActivity() != null }
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertEquals(View.VISIBLE, cover.visibility)

        activity.findViewById<View>(R.id.play_button_cover_editorial).performClick()
        until { played.isNotEmpty() }
        assertEquals(1L, played.single().getChannelId())
    }

    /** Runs the main looper, with real time for the requests, until [done] holds. */
    private fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
