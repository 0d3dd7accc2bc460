package com.melvero.mca.go.channelhome.activities

import android.content.Intent
import android.os.Looper
import app.activation.state.LoginState
import app.activation.state.LoginViewModel
import app.aura.api.AppSettings
import app.aura.profile.GvpSessionManager
import app.channel.detail.ChannelDetailFragment
import app.channel.fragment.ChannelCatalogFragment
import app.channels.cache.ChannelManager
import app.channels.listener.ChannelEventListener
import backend.BackendServer
import com.melvero.mca.go.catchup.activities.CatchupActivity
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

/** J22: signed in as the data file's user, with the channels loaded, the root channel's page shows its subcategory's row of items and its catalogue lists its subcategories. */
@RunWith(RobolectricTestRunner::class)
class ChannelHomeActivityTest {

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
    fun channelPageShowsItsRowsAndTheCatalogueListsItsChannels() {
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

        // As the drawer does: the channel manager loads session, user, catalogue and menus first.
        var ready = false
        ChannelManager.getInstance(app).registerListener(object : ChannelEventListener {
            override fun onChannelLoadFailed() { ready = true }
            override fun onChannelsRefreshed() {}
        })
        settle { ready }

        val page = Robolectric.buildActivity(ChannelHomeActivity::class.java,
            Intent(app, ChannelHomeActivity::class.java).putExtra("channelID", 1L)).setup().get()
        val detail = { page.supportFragmentManager.fragments.filterIsInstance<ChannelDetailFragment>().first() }
        settle { detail().adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        assertEquals(listOf("O Rio", "A Montanha", "A Casa"), detail().adapter.thematicAreaItems.get(3L).items.map { it.title })

        val catchup = Robolectric.buildActivity(CatchupActivity::class.java,
            Intent(app, CatchupActivity::class.java).putExtra("channelId", 1L)).setup().get()
        val catalog = { catchup.supportFragmentManager.fragments.filterIsInstance<ChannelCatalogFragment>().first() }
        settle { catalog().mAdapter?.items?.isNotEmpty() == true }
        assertEquals(listOf("Filmes"), catalog().mAdapter.items.map { it.title })
    }

    /** Runs the main looper, with real time for the requests, until the condition holds or 15 s pass. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
