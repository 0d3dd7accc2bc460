package com.melvero.mca.go.epg.activities

import android.content.Intent
import android.os.Looper
import app.aura.api.GvpSession as AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.epg.event.LiveChannelEpgSync
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J21: the TV guide shows the stand-in's subscribed channels with their programmes, and moves to a chosen time that the synced programmes cover. */
@RunWith(RobolectricTestRunner::class)
class TVGuideActivityTest {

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
    fun guideShowsChannelsAndProgrammesAtTheChosenTime() {
        val application = RuntimeEnvironment.getApplication()
        val spice = Intent(application, PayTVSpiceService::class.java)
        shadowOf(application).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(application, PayTVSpiceService::class.java)
        AppSettings.session // the app's settings, as the splash reads them, hand the configuration to the session manager
        var session: GvpSession? = null
        GvpSessionManager.signInAsUser(application, object : SessionListener {
            override fun onSessionReady(newSession: GvpSession?) { session = newSession }
            override fun onSessionError(error: GvpError?) { throw AssertionError(error?.message) }
        }, "demo", "demo1234")
        waitFor { session }
        var synced: List<Long>? = null
        KoinJavaComponent.get(LiveChannelEpgSync::class.java).checkEpgVersion { synced = it }
        waitFor { synced }

        val guide = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get().tvGuideFragment!!
        val channels = waitFor { guide.epgAdapter?.takeIf { it.itemCount > 0 } }!!
        assertEquals(listOf("Canal Um", "Canal Dois"), (0 until channels.itemCount).map { channels.getChannel(it).name })
        // Canal Um's row holds the programmes synced from the stand-in
        assertTrue(waitFor { channels.pagerAdapters.get(1L)?.takeIf { it.count > 0 } } != null)

        // the date dialog's choices: tomorrow lies past the synced programmes (the guide warns and stays),
        // two hours on moves the guide there
        val now = guide.presenter.currentTime
        guide.presenter.filterBar.onDateSelected(((now / 86400 + 1) * 86400 + 43200) * 1000, false, false)
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(now, guide.presenter.currentTime)
        guide.presenter.filterBar.onDateSelected((now + 7200) * 1000, false, false)
        assertEquals(now + 7200, waitFor { guide.presenter.currentTime.takeIf { it != now } })
    }

    private fun <T> waitFor(value: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 20000
        while (value() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return value()
    }
}
