package com.melvero.mca.go.login.activities

import android.content.Intent
import android.os.Looper
import android.webkit.JsPromptResult
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import backend.BackendServer
import com.melvero.hybridge.HybridgeConst
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.home.activities.HomeActivity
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

/** J4: the in-app registration page with autologin opens, and its register_autologin message signs in with the token and opens Home. */
@RunWith(RobolectricTestRunner::class)
class LoginInAppWebActivityTest {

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
    fun autologinMessageSignsInWithItsTokenAndOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it.
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        GvpSession.session
        // As the login screen opens it for a registration with autologin (NavigateWebWithUrlState).
        val url = BackendServer.baseUrl() + "oidc/login"
        val activity = Robolectric.buildActivity(LoginInAppWebActivity::class.java, Intent(app, LoginInAppWebActivity::class.java)
            .putExtra("operation", LoginInAppWebActivity.LoginOperation.REGISTER_AUTOLOGIN.name)
            .putExtra("registration_autologin_url", url)).setup().get()
        assertEquals(url, shadowOf(activity.webView).lastLoadedUrl)

        // The user registers on the page; its message goes over the bridge, as HybridgeGlobal.send does.
        val form = URL(url).openConnection() as HttpURLConnection
        form.doOutput = true
        form.outputStream.use { it.write("username=demo&password=demo1234".toByteArray()) }
        val (action, message) = Regex("<script id=\"(\\w+)\"[^>]*>(.*)</script>").find(form.inputStream.reader().readText())!!.destructured
        activity.webView.webChromeClient!!.onJsPrompt(activity.webView, url, HybridgeConst.PROMPT_MESSAGE,
            JSONObject(message).put("action", action).toString(), JsPromptResult { })

        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 20000
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(app).nextStartedActivity
            Thread.sleep(50)
        }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertFalse(GvpSessionManager.getSession().isAnonymousSession)
    }
}
