/*
 * Drives CastManager through a cast session under Robolectric. Shadows replace the constructors
 * and the few methods the app calls on Session, CastSession and RemoteMediaClient. The CastSession
 * shadow records each message the app sends in the companion's sent list, and the
 * RemoteMediaClient shadow records each load in loaded. The test waits on these lists with settle,
 * then checks their contents. Messages from the receiver go straight to the manager's
 * messageReceiver, and onProgress collects progress events posted to EventBus.
 */
package app.cast

import android.app.Application
import android.content.Context
import app.cast.events.model.basic.CastStreamProgressEvent
import app.cast.status.CastMessageType
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import backend.BackendServer
import com.google.android.gms.cast.ApplicationMetadata
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.PendingResults
import com.google.android.gms.common.api.Status
import com.melvero.mca.go.send2tv.listeners.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.listeners.launch.Send2TVLaunchImpl
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.gvpclient.model.type.MovieType
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * J26, as far as it runs here: a cast session needs Google Play services' cast module on a device, so the
 * Chromecast's session (connected, as the framework hands it to the app's listener) and its receiver are played
 * by the test. The app registers the device with the backend and sends its GVP configuration on the custom
 * channel, loads the movie the player launches, sends launchLive, and takes the receiver's tracks and progress.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CastManagerTest.ConnectedSession::class, CastManagerTest.ReceiverSession::class,
    CastManagerTest.ReceiverMedia::class])
class CastManagerTest {

    /**
     * The empty __constructor__ replaces the real constructor body, and isConnected answers true
     * for every session.
     */
    @Implements(Session::class)
    open class ConnectedSession {
        @Implementation fun __constructor__(context: Context?, category: String?, sessionId: String?) {}
        @Implementation fun isConnected() = true
    }

    /** The Chromecast's end of the session: what the app sends on the custom channel is kept in [sent]. */
    @Implements(CastSession::class)
    class ReceiverSession : ConnectedSession() {
        @Implementation
        fun __constructor__(context: Context?, category: String?, sessionId: String?, options: CastOptions?,
                            @ClassName("com.google.android.gms.internal.cast.zzq") devices: Any?,
                            @ClassName("com.google.android.gms.cast.framework.media.internal.zzk") notifications: Any?) {}
        /**
         * Both are no-ops, so nothing ever arrives through the session, and the test calls
         * messageReceiver itself.
         */
        @Implementation fun setMessageReceivedCallbacks(namespace: String?, callback: Cast.MessageReceivedCallback?) {}
        @Implementation fun addCastListener(listener: Cast.Listener?) {}
        /**
         * Built by reflection through its declared no-argument constructor, made accessible.
         */
        @Implementation fun getApplicationMetadata(): ApplicationMetadata =
            ApplicationMetadata::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        /**
         * Uses the only declared constructor, so single throws if CastDevice declares more than
         * one. The 15 arguments must match its parameters in order.
         */
        @Implementation fun getCastDevice(): CastDevice = CastDevice::class.java.declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance("cc1", null, "Living room", "Chromecast", "1", 8009, null, 0, 0, null, null, 0, null, null, null) as CastDevice
        /**
         * Every session returns the one client held in the companion, so loads from any session
         * land in loaded.
         */
        @Implementation fun getRemoteMediaClient() = media
        @Implementation
        fun sendMessage(namespace: String?, message: String?): PendingResult<Status> {
            // The message must be JSON: a null throws at !!, and any other text throws from
            // JSONObject.
            sent += JSONObject(message!!)
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS)
        }
    }

    /** The receiver's media player: the items the app loads are kept in [loaded]. */
    @Implements(RemoteMediaClient::class)
    class ReceiverMedia {
        @Implementation fun __constructor__(@ClassName("com.google.android.gms.cast.internal.zzah") channel: Any?) {}
        /**
         * Reports the listener as added without keeping it, so no progress is ever delivered
         * through it.
         */
        @Implementation fun addProgressListener(listener: RemoteMediaClient.ProgressListener?, periodMs: Long) = true
        @Implementation fun registerCallback(callback: RemoteMediaClient.Callback?) {}
        @Implementation fun unregisterCallback(callback: RemoteMediaClient.Callback?) {}
        @Implementation
        fun load(info: MediaInfo, options: MediaLoadOptions): PendingResult<RemoteMediaClient.MediaChannelResult> {
            // Each load is recorded, then answered with an immediate success that carries no
            // custom data and no media error.
            loaded += info to options
            return PendingResults.immediatePendingResult(object : RemoteMediaClient.MediaChannelResult {
                override fun getStatus() = Status.RESULT_SUCCESS
                override fun getCustomData(): JSONObject? = null
                override fun getMediaError(): MediaError? = null
            })
        }
    }

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
        val media by lazy {
            // Created by reflection on first use, and the shadowed constructor ignores the null
            // argument.
            RemoteMediaClient::class.java.getConstructor(Class.forName("com.google.android.gms.cast.internal.zzah")).newInstance(null)
        }
        /**
         * These lists live in the companion and nothing here clears them, so the single() checks
         * count everything sent since the class was loaded.
         */
        val sent = mutableListOf<JSONObject>()
        val loaded = mutableListOf<Pair<MediaInfo, MediaLoadOptions>>()
    }

    @get:Rule val appRule = AppRule()

    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Filled by onProgress only while this instance is registered with EventBus, and registration
     * comes after the launch steps.
     */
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
        bindSpice()
        signIn()
        val cast = CastManager.getInstance(context)
        // Calls the manager's session listener directly with a CastSession built through the
        // shadowed constructor, so the null arguments are never used.
        cast.sessionManagerListener.onSessionStarted(CastSession(context, "cast", "s1", null, null, null), "s1")

        // once the backend trusts the Chromecast as the user's device, the receiver gets the GVP configuration
        settle { sent.isNotEmpty() }
        // single() also checks that the configuration was the only message sent before the launch.
        assertEquals("gvpConfig", sent.single().getString("type"))
        val config = sent.single().getJSONObject("value")
        assertEquals(BackendServer.baseUrl(), config.getString("url"))
        assertEquals("1001-cc1", config.getString("deviceId"))
        assertEquals("306", config.getString("deviceType"))

        // the player's launch loads the movie from its position, with its audio
        val launcher = (GlobalContext.get().koin.get<Send2TVLaunch>() as Send2TVLaunchImpl).launcherCC
        val movie = MediaInfo.Builder("2").setMetadata(MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC)
            .apply { putInt("movieType", MovieType.MOVIE.value()) }).build()
        launcher.launchRemoteMedia(GlobalScope, Send2TVLaunchParamsBuilder().setMediaInfo(movie).setTime(754000)
            .setAutoPlay(true).setCustomData(buildVodConfig("por", 0, false))) {}
        settle { loaded.isNotEmpty() }
        val (item, options) = loaded.single()
        assertEquals("2", item.contentId)
        // The 754000 given to setTime reaches the load options unchanged as the play position.
        assertEquals(754000L, options.playPosition)
        assertEquals("por", options.customData!!.getString("audio"))

        cast.sendLaunchLive()
        // Checked without settle, so sendLaunchLive must send its message before it returns.
        assertEquals("launchLive", sent.last().getString("type"))

        // Registered only now, so a progress event posted earlier is not counted.
        EventBus.getDefault().register(this)
        val receiver = cast.messageReceiver
        receiver.onMessageReceived(null, receiver.namespace,
            """{"type":"audios","value":{"values":[{"key":"por"},{"key":"eng"}],"selected":"eng"}}""")
        receiver.onMessageReceived(null, receiver.namespace, """{"type":"streamProgress","value":{"currentTime":1234000}}""")

        // The keys keep the receiver's order, and audioLanguage comes from the selected field.
        assertEquals(listOf("por", "eng"), cast.audioTracks!!.map { it.key })
        assertEquals("eng", cast.audioLanguage)
        assertEquals(listOf(1234000L), progress)
        // A subscriber added after both messages gets STREAM_PROGRESS, the type of the last one,
        // as its first value.
        assertEquals(CastMessageType.STREAM_PROGRESS, cast.observeMessages().blockingFirst().orNull())
    }
}
