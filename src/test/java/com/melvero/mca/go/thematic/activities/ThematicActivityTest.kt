package com.melvero.mca.go.thematic.activities

import android.content.Intent
import android.os.Looper
import app.activation.state.LoginState
import app.activation.state.LoginViewModel
import app.aura.api.AppSettings
import app.aura.profile.GvpSessionManager
import app.browse.library.VodFragment
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.thematic.models.ThematicExtras
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J11: signed in as the data file's user, the drawer's catalogue channel opens with its VOD tab listing the channel's items from the stand-in, and the filter form's order changes the list. */
@RunWith(RobolectricTestRunner::class)
class ThematicActivityTest {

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
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun vodTabListsTheChannelsItemsAndTheOrderFilterReordersThem() {
        val app = RuntimeEnvironment.getApplication()
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        // As after the splash: the app's settings have handed the session manager its configuration.
        AppSettings.instance.session
        val login = LoginViewModel(false)
        val states = mutableListOf<LoginState?>()
        login.state.observeForever { states.add(it) }
        login.login("demo", "demo1234")
        settle { states.lastOrNull() !== LoginState.LoadingState && states.lastOrNull() !== LoginState.ValidatingState && states.isNotEmpty() }

        val screen = Robolectric.buildActivity(ThematicActivity::class.java,
            Intent(app, ThematicActivity::class.java).putExtra("extraTA", ThematicExtras.create(3L, -1))).setup().get()
        settle { tab(screen)?.mResultCount ?: -1 > 0 }
        assertEquals(listOf("O Rio", "A Montanha", "A Casa"), tab(screen)!!.mAdapter.items.map { it.title })

        // The filter form: another order chosen and submitted lists the channel again in that order.
        screen.sortAdapter.selectItem(2L, true)
        screen.onFilterSubmit()
        settle { tab(screen)?.mAdapter?.items?.firstOrNull()?.title == "A Casa" }
        assertEquals(listOf("A Casa", "A Montanha", "O Rio"), tab(screen)!!.mAdapter.items.map { it.title })
    }

    private fun tab(screen: ThematicActivity) = screen.supportFragmentManager.fragments.filterIsInstance<VodFragment>().firstOrNull()

    /** Runs the main looper, with real time for the requests, until the condition holds or 15 s pass. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
