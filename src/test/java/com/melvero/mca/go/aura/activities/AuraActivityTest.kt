package com.melvero.mca.go.aura.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.aura.oidc.ConversationFragment
import app.aura.oidc.KeyboardFragment
import app.aura.oidc.PrivacyFragment
import app.aura.oidc.ResultsFragment
import app.aura.oidc.WelcomeFragment
import com.tid.enjoy.R
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J7: signed in, the assistant opens on its first use (welcome, privacy, conversation); a question
 * typed on its keyboard gets a token from the stand-in's Aura token service, starts a Direct Line
 * conversation, is sent, and the bot's reply from the conversation's stream is shown in the results.
 */
@RunWith(RobolectricTestRunner::class)
class AuraActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    private var result: Any? = null

    @After
    fun stopApp() {
        GvpSessionManager.stopSpiceManager()
        GvpSessionManager.setSession(null)
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun typedQuestionGetsTheBotsReply() {
        val app = RuntimeEnvironment.getApplication()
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

        val activity = Robolectric.buildActivity(AuraActivity::class.java).setup().get()
        // The first use: welcome, privacy, then the conversation (the first use is then complete).
        for (screen in listOf(WelcomeFragment::class.java, PrivacyFragment::class.java, ConversationFragment::class.java)) {
            until { screen.isInstance(activity.supportFragmentManager.fragments.last()) }
            activity.findViewById<View>(R.id.aura_next_button).performClick()
        }
        activity.findViewById<View>(R.id.linear_button_keyboard).performClick()
        until { activity.supportFragmentManager.fragments.last() is KeyboardFragment }
        val keyboard = activity.supportFragmentManager.fragments.last().requireView()
        keyboard.findViewById<EditText>(R.id.editText).setText("What is on Canal Um now?")
        keyboard.findViewById<View>(R.id.aura_button_confirm).performClick()
        until { activity.supportFragmentManager.fragments.last() is ResultsFragment }
        val results = activity.supportFragmentManager.fragments.last().requireView()
        assertEquals("Canal Um", results.findViewById<TextView>(R.id.textView_result).text.toString())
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
