package com.melvero.mca.go.login.activities

import android.content.Intent
import android.webkit.JsPromptResult
import app.aura.profile.GvpSessionManager
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import backend.BackendServer
import com.melvero.hybridge.HybridgeConst
import com.melvero.mca.go.home.activities.HomeActivity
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
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** J4: the in-app registration page with autologin opens, and its register_autologin message signs in with the token and opens Home. */
@RunWith(RobolectricTestRunner::class)
class LoginInAppWebActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun autologinMessageSignsInWithItsTokenAndOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it.
        bindSpice()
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
        settle { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertFalse(GvpSessionManager.getSession().isAnonymousSession)
    }
}
