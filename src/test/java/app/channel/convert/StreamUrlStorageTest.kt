/*
 * Checks that LiveStreamMapper ciphers a live stream's URL when it builds the database entity, and
 * that StreamRoomRepository gives back the plain URL. The entity is checked first, then inserted
 * into a Room EPG database built on the Robolectric application and read back by channel id.
 */
package app.channel.convert

import android.app.Application
import app.epg.repository.room.StreamRoomRepository
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.StreamingType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J23: a live stream's URL is kept ciphered in the EPG database and comes back as it was. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamUrlStorageTest {

    @Test
    fun streamUrlIsStoredCipheredAndReadBack() = runBlocking {
        val url = "http://127.0.0.1/live/1.m3u8"
        val stream = LiveStream(id = 3, channelId = 7, url = url, qualityType = QualityType.HD,
            streamingType = StreamingType.HLS, drmType = DrmType.WIDEVINE)
        val entity = LiveStreamMapper.toStreamEntity(stream, 7, 5)
        // The stored value must differ from the plain URL and must not be blank.
        assertNotEquals(url, entity.url)
        assertNotEquals("", entity.url)

        val streams = StreamRoomRepository(EPGRoomDatabase.buildDatabase(RuntimeEnvironment.getApplication()))
        streams.insertStreams(listOf(entity))
        // Reading channel 7 must give exactly the original URL, so the repository deciphers what
        // it reads.
        assertEquals(listOf(url), streams.getStreams(7).map { it.url })
    }
}
