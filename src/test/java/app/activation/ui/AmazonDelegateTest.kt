package app.activation.ui

import android.content.Intent
import android.os.Looper
import app.amazon.activation.LoadAmazonActivationPage
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J8: the Amazon flow asks the stand-in for the user's Amazon token and opens the activation page it names. */
@RunWith(RobolectricTestRunner::class)
class AmazonDelegateTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    private var result: Any? = null
    private val opened = mutableListOf<LoadAmazonActivationPage>()

    @Subscribe
    fun onActivationPage(page: LoadAmazonActivationPage) {
        opened.add(page)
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
    fun unlinkedUserIsSentToTheActivationPage() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it.
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        GvpSession.session
        GvpSessionManager.signInAsUser(app, object : SessionListener {
            override fun onSessionReady(session: app.aura.profile.GvpSession?) { result = session }
            override fun onSessionError(error: GvpError?) { result = error }
        }, "demo", "demo1234")
        until { result != null }
        EventBus.getDefault().register(this)

        AmazonDelegate.showAmazonFlow(app, null, false)
        until { opened.isNotEmpty() }
        assertEquals(BackendServer.baseUrl() + "amazon/activate?user=demo", opened.single().amazonUrl)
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
