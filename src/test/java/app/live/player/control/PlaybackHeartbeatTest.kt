package app.live.player.control

import android.app.Application
import app.gvp.error.GvpError
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J18's live heartbeat: a refusal for a lost authorization or pairing ends it (the kick-out); other failures leave it running. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackHeartbeatTest {

    @Test
    fun refusedHeartbeatStopsOnlyForKickOutCodes() {
        val heartbeat = PlaybackHeartbeat(RuntimeEnvironment.getApplication())
        heartbeat.start()
        heartbeat.HeartbeatListener().onGvpRequestFailure(GvpError("timeout", -1))
        assertTrue(heartbeat.mHeartbeatActive)
        heartbeat.HeartbeatListener().onGvpRequestFailure(GvpError("unauthorized", -100001))
        assertFalse(heartbeat.mHeartbeatActive)
    }
}
