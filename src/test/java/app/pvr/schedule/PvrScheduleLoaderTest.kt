package app.pvr.schedule

import app.gvp.error.GvpError
import app.live.schedule2.LiveChannelDao
import app.live.schedule2.LiveScheduleRepository
import app.pvr.recording.RecordingRepository
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.waitFor
import app.testing.syncEpg
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** J30: signed in as the data file's user, a recordable programme is scheduled, listed, cancelled and deleted through the stand-in's NetworkPvrService. */
@RunWith(RobolectricTestRunner::class)
class PvrScheduleLoaderTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun programmeIsScheduledListedCancelledAndDeleted() {
        bindSpice()
        signIn()
        syncEpg()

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
        assertEquals(listOf(recording.id), ids(repository, recording.pvrStateType))

        var cancelled: Boolean? = null
        KoinJavaComponent.get(PvrTimerSource::class.java).cancel(recording).setKeepSeries(false).execute(object : ScheduleCallback2 {
            override fun onSuccess() { cancelled = true }
            override fun onError(error: GvpError) = throw AssertionError(error.message)
        })
        waitFor { cancelled }
        assertEquals(listOf(recording.id), ids(repository, PVRRecordingStateType.CANCELLED))

        // the delete goes to the server (the outcome the app draws from its local copy is left aside)
        waitFor(inBackground { KoinJavaComponent.get(PvrEpgSource::class.java).cancelRequest(recording).invoke() })
        assertEquals(emptyList<String>(), ids(repository, PVRRecordingStateType.CANCELLED))
    }

    private fun ids(repository: RecordingRepository, state: PVRRecordingStateType) =
        (waitFor(inBackground { repository.fetchAllSchedules(state) }) as Either.Right).b.map { it.id }

    /** The answers come back on the main thread: it runs while the call is under way. */
    private fun <T> waitFor(call: Deferred<T>): T? = waitFor { if (call.isCompleted) call.getCompleted() else null }

    private fun <T> inBackground(call: suspend () -> T): Deferred<T> = GlobalScope.async { call() }
}
