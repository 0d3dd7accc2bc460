package app.login.oidc

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.JsPromptResult
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import backend.BackendServer
import com.melvero.hybridge.HybridgeConst
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** J3: the OIDC login opens the auth request's page; the page's token, handed over the bridge, signs the user in and leads to Home. */
@RunWith(RobolectricTestRunner::class)
class LoginOidcViewModel2Test {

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
        GvpSessionManager.setSession(null)
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun theSignInPagesTokenSignsInAndOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it.
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        GvpSession.session
        val model = LoginOidcViewModel2(false)
        val events = mutableListOf<LoginOidcEvent>()
        model.viewState.observeForever { events.add(it) }
        until { events.any { it is MessageReceived } }
        val authUrl = (events.last() as MessageReceived).message

        // The login screen's web view, bound to the view model, with the bridge a window attach sets up.
        val page = LoginOidcWebView(Robolectric.buildActivity(Activity::class.java).setup().get())
        page.setupWebView()
        model.bindWebView(page)
        model.attachBroadcaster()
        // The user signs in on the page; the answer's message goes over the bridge, as HybridgeGlobal.send does.
        val form = URL(authUrl).openConnection() as HttpURLConnection
        form.doOutput = true
        form.outputStream.use { it.write("username=demo&password=demo1234".toByteArray()) }
        val (action, message) = Regex("<script id=\"(\\w+)\"[^>]*>(.*)</script>").find(form.inputStream.reader().readText())!!.destructured
        page.webChromeClient!!.onJsPrompt(page, authUrl, HybridgeConst.PROMPT_MESSAGE,
            JSONObject(message).put("action", action).toString(), JsPromptResult { })

        until { events.last() !is MessageReceived }
        assertEquals(Loading2.INSTANCE, events.last())
        assertFalse(GvpSessionManager.getSession().isAnonymousSession)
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
