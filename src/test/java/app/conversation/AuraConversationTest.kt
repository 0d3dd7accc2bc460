package app.conversation

import android.content.Intent
import android.os.Looper
import api.callback.ItemListener
import api.callback.RequestListener2
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.mca.aura.model.Attachment
import com.melvero.mca.aura.model.type.ModalityType
import com.melvero.mca.aura.model.ui.UIAuraRequestType
import com.melvero.mca.aura.model.ui.UIScreen
import com.melvero.mca.go.common.services.PayTVSpiceService
import app.speech.AuraRequestBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J7: signed in, the assistant's conversation (the RequestListener2 the app's Koin builds from the
 * key-values' Aura settings) gets a token, starts a Direct Line conversation on the stand-in, sends
 * the typed question and passes on the bot's reply from the conversation's stream.
 */
@RunWith(RobolectricTestRunner::class)
class AuraConversationTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    private var result: Any? = null
    private val replies = mutableListOf<String>()
    private val errors = mutableListOf<Int>()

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

        val koin = GlobalContext.get().koin
        val aura = koin.get<RequestListener2>()
        aura.onItemAction(object : ItemListener {
            override fun onState(type: String, code: Int) { errors.add(code) }
            override fun onProgress(i: Int) {}
            override fun onFinish() {}
            override fun onClose() {}
            override fun onAttachments(uid: String, attachments: List<Attachment>, error: Boolean) { replies.add(uid) }
        })
        aura.onMessage("Demo", "aura-1001")
        aura.onRequestFor("What is on Canal Um now?", koin.get<AuraRequestBuilder>().buildDataRequest(
            UIAuraRequestType.TEXT, UIScreen("", emptyList()), ModalityType.TEXT, null, emptyList(), emptyList(), emptyList()))
        until { replies.isNotEmpty() || errors.isNotEmpty() }
        assertEquals(listOf<Int>(), errors)
        assertEquals(listOf("Canal Um"), replies)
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
