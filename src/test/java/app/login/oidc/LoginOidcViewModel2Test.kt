package app.login.oidc

import android.app.Activity
import android.webkit.JsPromptResult
import app.aura.profile.GvpSessionManager
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import com.melvero.hybridge.HybridgeConst
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

/** J3: the OIDC login opens the auth request's page; the page's token, handed over the bridge, signs the user in and leads to Home. */
@RunWith(RobolectricTestRunner::class)
class LoginOidcViewModel2Test {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun theSignInPagesTokenSignsInAndOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it.
        bindSpice()
        val model = LoginOidcViewModel2(false)
        val events = mutableListOf<LoginOidcEvent>()
        model.viewState.observeForever { events.add(it) }
        settle { events.any { it is MessageReceived } }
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

        settle { events.last() !is MessageReceived }
        assertEquals(Loading2.INSTANCE, events.last())
        assertFalse(GvpSessionManager.getSession().isAnonymousSession)
    }
}
