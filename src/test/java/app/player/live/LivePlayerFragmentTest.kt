package app.player.live

import android.content.Intent
import android.os.Looper
import analytics.Breadcrumb
import app.aura.api.GvpSession as AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.epg.event.LiveChannelEpgSync
import app.gvp.error.GvpError
import app.init.manage.schedule.ScheduleSource
import app.live.playable.PlaybackRequestBuilder
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.epg.activities.TVGuideActivity
import kotlinx.coroutines.GlobalScope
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

/** J18: a channel chosen to play passes its play checks and opens the live player in the screen that hosts it. */
@RunWith(RobolectricTestRunner::class)
class LivePlayerFragmentTest {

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
    fun chosenChannelOpensTheLivePlayer() {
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

        val host = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        val playable = PlaybackRequestBuilder().withParams(Breadcrumb.Builder().trackId("t").uxReference("u").build()).build(1)
        KoinJavaComponent.get(ScheduleSource::class.java).startLoading(GlobalScope, playable)
        val player = waitFor { host.supportFragmentManager.fragments.filterIsInstance<LivePlayerFragment>().firstOrNull() }
        assertEquals(1L, player!!.requireArguments().getLong("channelId"))
        assertTrue(host.isPlayingLive())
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
