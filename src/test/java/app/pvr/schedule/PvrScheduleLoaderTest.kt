package app.pvr.schedule

import android.os.Looper
import app.aura.api.AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.epg.event.LiveChannelEpgSync
import app.gvp.error.GvpError
import app.live.schedule2.LiveChannelDao
import app.live.schedule2.LiveScheduleRepository
import app.pvr.recording.RecordingRepository
import arrow.core.Either
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J30: signed in as the data file's user, a recordable programme is scheduled, listed, cancelled and deleted through the stand-in's NetworkPvrService. */
@RunWith(RobolectricTestRunner::class)
class PvrScheduleLoaderTest {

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
    fun programmeIsScheduledListedCancelledAndDeleted() {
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
        waitFor { session }
        var synced: List<Long>? = null
        KoinJavaComponent.get(LiveChannelEpgSync::class.java).checkEpgVersion { synced = it }
        waitFor { synced }

        // Canal Um's news programmes may be recorded: the one on now or the next one
        val channel = KoinJavaComponent.get(LiveChannelDao::class.java).getAllChannels(false)[0]
        val now = System.currentTimeMillis() / 1000
        val programme = KoinJavaComponent.get(LiveScheduleRepository::class.java)
            .getSchedulesInRange(channel.id, now, now + 86400).first { it.epgNetworkDvrFlag && it.endTime > now }

        var scheduled: List<PVRRecordingSchedule>? = null
        KoinJavaComponent.get(PvrEventSource::class.java).schedule(programme).setKeepSeries(false).execute(object : ScheduleCallback {
            override fun onSuccess(result: List<PVRRecordingSchedule>) { scheduled = result }
            override fun onError(error: GvpError) = throw AssertionError(error.message)
        })
        val recording = waitFor { scheduled }!!.single()
        assertEquals(programme.name, recording.programName)
        val repository = KoinJavaComponent.get(RecordingRepository::class.java)
        assertEquals(listOf(recording.id), ids(repository, PVRRecordingStateType.ALL))

        var cancelled: Boolean? = null
        KoinJavaComponent.get(PvrTimerSource::class.java).cancel(recording).setKeepSeries(false).execute(object : ScheduleCallback2 {
            override fun onSuccess() { cancelled = true }
            override fun onError(error: GvpError) = throw AssertionError(error.message)
        })
        waitFor { cancelled }
        assertEquals(listOf(recording.id), ids(repository, PVRRecordingStateType.CANCELLED))

        // the delete goes to the server (the outcome the app draws from its local copy is left aside)
        waitFor(inBackground { KoinJavaComponent.get(PvrEpgSource::class.java).cancelRequest(recording).invoke() })
        assertEquals(emptyList<String>(), ids(repository, PVRRecordingStateType.ALL))
    }

    private fun ids(repository: RecordingRepository, state: PVRRecordingStateType) =
        (waitFor(inBackground { repository.fetchAllSchedules(state) }) as Either.Right).b.map { it.id }

    /** The answers come back on the main thread: it runs while the call is under way. */
    private fun <T> waitFor(call: Deferred<T>): T? = waitFor { if (call.isCompleted) call.getCompleted() else null }

    private fun <T> inBackground(call: suspend () -> T): Deferred<T> = GlobalScope.async { call() }

    private fun <T> waitFor(value: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 20000
        while (value() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return value()
    }
}
