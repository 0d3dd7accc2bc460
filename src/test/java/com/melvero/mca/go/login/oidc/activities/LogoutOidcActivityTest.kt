package com.melvero.mca.go.login.oidc.activities

import android.content.Intent
import android.webkit.JsPromptResult
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import com.melvero.hybridge.HybridgeConst
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import com.melvero.mca.go.login.activities.SplashActivity
import com.tid.enjoy.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Rule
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
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    private var result: Any? = null
    private val listener = object : SessionListener {
        override fun onSessionReady(session: app.aura.profile.GvpSession?) { result = session }
        override fun onSessionError(error: GvpError?) { result = error }
    }

    @Test
    fun logoutRemovesTheTrustedDeviceAndReturnsToTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        // The system creates the manifest's request service when the app binds to it.
        bindSpice()
        signIn()

        val activity = Robolectric.buildActivity(LogoutOidcActivity::class.java).setup().get()
        val page = activity.findViewById<LoginOidcWebView>(R.id.webview_logout)
        var url: String? = null
        settle { url = shadowOf(page).lastLoadedUrl; url != null }
        // The sign-out page sends its message over the bridge, as HybridgeGlobal.send does.
        val message = Regex("<script id=\"logout_oidc\"[^>]*>(.*)</script>").find(URL(url).readText())!!.groupValues[1]
        page.webChromeClient!!.onJsPrompt(page, url, HybridgeConst.PROMPT_MESSAGE,
            JSONObject(message).put("action", "logout_oidc").toString(), JsPromptResult { })

        var next: Intent? = null
        settle { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(SplashActivity::class.java.name, next!!.component!!.className)
        assertNull(GvpSessionManager.getSession())
        // The device is no longer trusted: the next start's trusted-device sign-in is refused.
        result = null
        GvpSessionManager.signInTrustedDevice(app, listener)
        assertEquals(52, (await() as GvpError).code)
    }

    private fun await(): Any? {
        settle { result != null }
        return result
    }
}
