package com.melvero.mca.go.subscriptions.activities

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.aura.api.AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.databinding.ViewIds
import app.gvp.error.GvpError
import app.ui.adapters.AvailableSubscriptionsAdapter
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
import subscriptions.model.SubscriptionItem2

/** J32: signed in as the data file's user, My subscriptions lists the package the user holds apart from the ones on offer. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    @After
    fun stopApp() {
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun theUsersPackageIsListedApartFromTheOffer() {
        val application = RuntimeEnvironment.getApplication()
        val spice = android.content.Intent(application, PayTVSpiceService::class.java)
        shadowOf(application).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(application, PayTVSpiceService::class.java)
        AppSettings.instance.session // the app's settings hand the configuration to the session manager, as at the splash
        var session: GvpSession? = null
        val login = object : SessionListener { // held here: the session manager keeps its listeners weakly
            override fun onSessionReady(newSession: GvpSession?) { session = newSession }
            override fun onSessionError(error: GvpError?) { throw AssertionError(error?.message) }
        }
        GvpSessionManager.signInAsUser(application, login, "demo", "demo1234")
        settle { session != null }

        val screen = Robolectric.buildActivity(SubscriptionsActivity::class.java).setup().get()
        val content = screen.findViewById<View>(ViewIds.subscription_area_container)
        settle { content.visibility == View.VISIBLE }
        val user = screen.findViewById<RecyclerView>(ViewIds.subscriptions_user_recyclerView)
        val offer = screen.findViewById<RecyclerView>(ViewIds.subscriptions_available_recyclerView).adapter as AvailableSubscriptionsAdapter<*>
        assertEquals(listOf("Pacote Basico"), (0 until user.childCount).map { user.getChildAt(it).findViewById<TextView>(ViewIds.text_item_subscription_user_name).text.toString() })
        assertEquals(listOf("Pacote Premium"), offer.items.map { (it as SubscriptionItem2).name })
    }

    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
