package app.cast

import android.app.Application
import app.cast.events.model.basic.CastStreamProgressEvent
import app.cast.status.CastMessageType
import app.testing.AppRule
import backend.BackendServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J26, as far as it runs here: a cast session needs Google Play services' cast module on a device, so the
 * Chromecast's receiver is played by the test, speaking the app's custom channel to the CastManager the app
 * builds; the app's own first message on it is the GVP configuration pointing the receiver at the backend.
 */
@RunWith(RobolectricTestRunner::class)
class CastManagerTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    private val context: Application = RuntimeEnvironment.getApplication()
    private val progress = mutableListOf<Long>()

    @Subscribe
    fun onProgress(event: CastStreamProgressEvent) {
        progress += event.currentTimeMs
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        CastManager.reset()
    }

    @Test
    fun customChannelCarriesConfigTracksAndProgress() {
        val cast = CastManager.getInstance(context)

        val config = buildGvpConfig("1001-cc1", cast.appId).getJSONObject("value")
        assertEquals(BackendServer.baseUrl(), config.getString("url"))
        assertEquals("1001-cc1", config.getString("deviceId"))
        assertEquals("306", config.getString("deviceType"))

        EventBus.getDefault().register(this)
        val receiver = cast.messageReceiver
        receiver.onMessageReceived(null, receiver.namespace,
            """{"type":"audios","value":{"values":[{"key":"por"},{"key":"eng"}],"selected":"eng"}}""")
        receiver.onMessageReceived(null, receiver.namespace, """{"type":"streamProgress","value":{"currentTime":1234000}}""")

        assertEquals(listOf("por", "eng"), cast.audioTracks!!.map { it.key })
        assertEquals("eng", cast.audioLanguage)
        assertEquals(listOf(1234000L), progress)
        assertEquals(CastMessageType.STREAM_PROGRESS, cast.observeMessages().blockingFirst().orNull())
    }
}
