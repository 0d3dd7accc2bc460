package app.epg.event

import app.live.schedule2.LiveChannelDao
import app.live.schedule2.LiveScheduleRepository
import app.live.schedule2.StreamDao
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.syncEpg
import com.melvero.mca.gvpclient.model.LiveChannelMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** J23: the session of the data file's user starts the EPG version check, which syncs the stand-in's channels, their streams and their programmes into the EPG database. */
@RunWith(RobolectricTestRunner::class)
class LiveChannelEpgSyncTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun epgVersionCheckSyncsChannelsAndSchedules() {
        bindSpice()
        signIn()

        syncEpg()
        // the guide's schedule loader sees the state the sync left
        assertTrue(app.di.provider.DependencyProvider.getBffRepository().isUpdating())

        val channels = KoinJavaComponent.get(LiveChannelDao::class.java).getAllChannels(false)
        // the guide's channels: the user's basic package holds channels 1 and 2, the premium one is not subscribed
        assertEquals(listOf("Canal Um", "Canal Dois"), channels.map { it.name })
        assertEquals(LiveChannelMode.SUBSCRIBED_PLAYABLE, channels[0].mode)
        // each playable channel keeps its stream, which the player asks for by channel
        assertEquals(listOf(1, 1), channels.map { KoinJavaComponent.get(StreamDao::class.java).getStreams(it.id).size })
        val now = System.currentTimeMillis() / 1000
        assertNotNull(KoinJavaComponent.get(LiveScheduleRepository::class.java).getCurrentSchedule(channels[0].id, now))
    }
}
