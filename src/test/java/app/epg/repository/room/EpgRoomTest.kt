/*
 * Builds an EPG Room database, saves one channel through LiveChannelRepository and one schedule
 * through ScheduleRoomRepository at version 5, and reads both back. A second channel save, with an
 * empty list at version 6, must remove the channel. runBlocking lets the repository calls run on
 * the test thread.
 */
package app.epg.repository.room

import android.app.Application
import app.pvr.InMemoryScheduleRepository
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J23: channels and schedules land in the EPG database and a later sync replaces them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EpgRoomTest {

    @Test
    fun channelsAndSchedulesAreStoredAndReplacedBySync() = runBlocking {
        val database = EPGRoomDatabase.buildDatabase(RuntimeEnvironment.getApplication())
        val channels = LiveChannelRepository(database, InMemoryScheduleRepository())
        val schedules = ScheduleRoomRepository(database)
        val channel = LiveChannel(_id = 7, epgId = 70, name = "Uno", channelNumber = 1, isActive = true,
            isPlayback = true, mode = LiveChannelMode.SUBSCRIBED_PLAYABLE)

        // The save returns the stored channels, whose id comes from _id 7.
        assertEquals(listOf(7L), channels.saveLiveChannels(listOf(channel), 5).map { it.id })
        // Schedule 11 on channel 7 runs from 100 to 200.
        schedules.updateSchedules(listOf(LiveSchedule(_id = 11, channelId = 7, name = "News", startTime = 100, endTime = 200)), 5)

        val stored = channels.getChannelByKey(7, false)!!
        // The stored version is the 5 passed to saveLiveChannels, not a field of the channel
        // object.
        assertEquals("Uno" to 5L, stored.name to stored.epgVersion)
        assertEquals(LiveChannelMode.SUBSCRIBED_PLAYABLE, stored.mode)
        // Time 150 lies between 100 and 200, so the lookup finds "News".
        assertEquals("News", schedules.getCurrentSchedule(7, 150)?.name)

        // An empty list at version 6 replaces the version-5 channels, so channel 7 is no longer
        // found.
        channels.saveLiveChannels(emptyList(), 6)
        assertNull(channels.getChannelByKey(7, false))
    }
}
