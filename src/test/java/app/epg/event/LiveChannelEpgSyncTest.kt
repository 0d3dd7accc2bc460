package app.epg.event

import android.os.Looper
import app.aura.api.GvpSession as AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.live.schedule2.LiveChannelDao
import app.live.schedule2.LiveScheduleRepository
import backend.BackendServer
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.go.common.services.PayTVSpiceService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J23: signed in as the data file's user, the EPG version check syncs the stand-in's channels and their programmes into the EPG database. */
@RunWith(RobolectricTestRunner::class)
class LiveChannelEpgSyncTest {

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
    fun epgVersionCheckSyncsChannelsAndSchedules() {
        val application = RuntimeEnvironment.getApplication()
        val spice = android.content.Intent(application, PayTVSpiceService::class.java)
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
        assertEquals(3, waitFor { synced }!!.size)
        // the guide's schedule loader sees the state this sync left
        assertTrue(app.di.provider.DependencyProvider.getBffRepository().isUpdating())

        val channels = KoinJavaComponent.get(LiveChannelDao::class.java).getAllChannels(false)
        // the guide's channels: the user's basic package holds channels 1 and 2, the premium one is not subscribed
        assertEquals(listOf("Canal Um", "Canal Dois"), channels.map { it.name })
        assertEquals(LiveChannelMode.SUBSCRIBED_PLAYABLE, channels[0].mode)
        val now = System.currentTimeMillis() / 1000
        assertNotNull(KoinJavaComponent.get(LiveScheduleRepository::class.java).getCurrentSchedule(channels[0].id, now))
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
