package com.melvero.mca.go.login.oidc.activities

import android.content.Intent
import android.os.Looper
import android.webkit.JsPromptResult
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.hybridge.HybridgeConst
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import com.melvero.mca.go.login.activities.SplashActivity
import com.tid.enjoy.R
import org.json.JSONObject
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
import java.net.URL

/** J5: the logout screen signs out at the sign-out page, removes the trusted device, wipes the session and returns to the splash. */
@RunWith(RobolectricTestRunner::class)
class LogoutOidcActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    private var result: Any? = null
    private val listener = object : SessionListener {
        override fun onSessionReady(session: app.aura.profile.GvpSession?) { result = session }
        override fun onSessionError(error: GvpError?) { result = error }
    }

    @After
    fun stopApp() {
        GvpSessionManager.stopSpiceManager()
        GvpSessionManager.setSession(null)
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun logoutRemovesTheTrustedDeviceAndReturnsToTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it.
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        GvpSession.session
        GvpSessionManager.signInAsUser(app, listener, "demo", "demo1234")
        await()

        val activity = Robolectric.buildActivity(LogoutOidcActivity::class.java).setup().get()
        val page = activity.findViewById<LoginOidcWebView>(R.id.webview_logout)
        var url: String? = null
        until { url = shadowOf(page).lastLoadedUrl; url != null }
        // The sign-out page sends its message over the bridge, as HybridgeGlobal.send does.
        val message = Regex("<script id=\"logout_oidc\"[^>]*>(.*)</script>").find(URL(url).readText())!!.groupValues[1]
        page.webChromeClient!!.onJsPrompt(page, url, HybridgeConst.PROMPT_MESSAGE,
            JSONObject(message).put("action", "logout_oidc").toString(), JsPromptResult { })

        var next: Intent? = null
        until { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(SplashActivity::class.java.name, next!!.component!!.className)
        assertNull(GvpSessionManager.getSession())
        // The device is no longer trusted: the next start's trusted-device sign-in is refused.
        result = null
        GvpSessionManager.signInTrustedDevice(app, listener)
        assertEquals(52, (await() as GvpError).code)
    }

    private fun await(): Any? {
        until { result != null }
        return result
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
