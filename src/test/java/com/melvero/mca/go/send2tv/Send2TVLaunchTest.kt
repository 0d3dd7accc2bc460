/*
 * Runs send-to-TV against a local SetTopBox: the two shadows give the cast framework no devices
 * and no sessions, and discovery is pointed at the box over loopback. One test walks the path in
 * order: sign in, Wi-Fi, discovery, pairing, a live launch, a movie launch, the mini player's
 * pause, then the continuation on HomeActivity. Progress is read from the view models' LiveData
 * and the box's reported keys. The last step's MediaContent reaches the test through its EventBus
 * subscription.
 */
package com.melvero.mca.go.send2tv

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.amazon.activation.MediaContent
import app.cast.buildLiveConfig
import app.cast.buildVodConfig
import app.player.continuation.VodPlayerFragment
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.online
import app.testing.settle
import app.testing.waitFor
import app.testing.signIn as signInAsUser
import backend.SetTopBox
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionProvider
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.send2tv.data.discover.connectsdk.CustomSSDPClient
import com.melvero.mca.go.send2tv.listeners.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.view.discover.Send2TVDialogViewModel
import com.melvero.mca.go.send2tv.view.miniplayer.Pause
import com.melvero.mca.go.send2tv.view.miniplayer.Play
import com.melvero.mca.go.send2tv.view.miniplayer.Send2TVMiniPlayerViewModel
import com.melvero.mca.go.send2tv.view.pairer.PairState
import com.melvero.mca.go.send2tv.view.pairer.Send2TVPairerViewModel
import com.melvero.mca.gvpclient.database.AnalyticsDBProvider
import com.melvero.mca.gvpclient.model.type.MovieType
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * J25 from the player's send-to-TV button, signed in as the data file's user: the button's dialog lists the set-top box
 * stand-in and pairs it, a live channel and a movie are launched on it as the players build them, the mini player shows
 * and pauses what the box plays, and its title continues the movie on the phone, at the box's position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Send2TVLaunchTest.CastWithoutSessions::class, Send2TVLaunchTest.NoCastSessions::class])
class Send2TVLaunchTest {

    /** Google Play services' cast module isn't on this machine: the cast framework's context finds no Chromecast. */
    @Implements(CastContext::class)
    class CastWithoutSessions {
        /**
         * Kept from the shadowed constructor, so the getters below return the same options and
         * manager on every call.
         */
        private var options: CastOptions? = null
        private var sessions: SessionManager? = null
        @Implementation
        fun __constructor__(context: Context?, options: CastOptions?, providers: List<SessionProvider>?) {
            this.options = options
            sessions = SessionManager(null, context)
        }
        @Implementation
        fun getCastOptions() = options
        @Implementation
        fun getSessionManager() = sessions
        /**
         * Fixed at no devices, so no Chromecast is ever offered while the test runs.
         */
        @Implementation
        fun getCastState() = CastState.NO_DEVICES_AVAILABLE
        /**
         * Listeners are dropped, so a cast state change is never delivered.
         */
        @Implementation
        fun addCastStateListener(listener: CastStateListener?) {}
        @Implementation
        fun removeCastStateListener(listener: CastStateListener?) {}
    }

    @Implements(SessionManager::class)
    class NoCastSessions {
        /**
         * Both lookups return null: the app never sees a current cast session.
         */
        @Implementation
        fun getCurrentCastSession(): CastSession? = null
        @Implementation
        fun getCurrentSession(): Session? = null
        /**
         * Adding and removing listeners do nothing, so no session event is ever delivered.
         */
        @Implementation
        fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>?, type: Class<T>?) {}
        @Implementation
        fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>?, type: Class<*>?) {}
    }

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()

        @BeforeClass
        @JvmStatic
        fun castReceiver() {
            // The build's cast receiver id (CIConfig); the first commit's fallback is no valid id.
            System.setProperty("ci.cast_id", "CC1AD845")
        }
    }

    @get:Rule val appRule = AppRule()

    private val application: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance per test, so each test gets its own box, stopped in tearDown.
     */
    private val box = SetTopBox("1001")
    private val opened = mutableListOf<MediaContent>()

    @Subscribe
    fun onOpened(content: MediaContent) {
        opened += content
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        box.stop()
    }

    @Test
    fun launchesOnThePairedBoxAndContinuesOnThePhone() {
        signIn()
        onWifi()
        // Discovery is pointed at the box's SSDP port on loopback, set before any view model is
        // created.
        CustomSSDPClient.searchHost = "127.0.0.1"
        CustomSSDPClient.searchPort = box.ssdpPort()
        // A fresh store with the plain factory: get() makes one model per class and returns that
        // same one on later calls, so the mini player's model read later is this store's only
        // instance.
        val models = ViewModelProvider(ViewModelStore(), ViewModelProvider.NewInstanceFactory())
        val button = models.get(Send2TVPairerViewModel::class.java)
        val dialog = models.get(Send2TVDialogViewModel::class.java)
        // Waits for a first discovered device; single() below also fails if more than one is
        // listed.
        settle { dialog.discoveredDevices.value.orEmpty().isNotEmpty() }
        assertEquals("Set-top box", dialog.discoveredDevices.value!!.single().name)

        // Pairing starts from the dialog's model but is checked on the button's model, which holds
        // pairState.
        dialog.onDeviceClicked(dialog.discoveredDevices.value!!.single())
        settle { button.pairState.value == PairState.PAIRED }
        assertEquals(PairState.PAIRED, button.pairState.value)

        val launcher = GlobalContext.get().koin.get<Send2TVLaunch>()
        // Media id 1 of unknown type with the live config; the box reports it as content LCH1 in
        // LIVE mode.
        launcher.launchRemoteMedia(GlobalScope, Send2TVLaunchParamsBuilder().setMediaInfo(media("1", MovieType.UNKNOWN))
            .setAutoPlay(true).setCustomData(buildLiveConfig(0, false))) {}
        settle { box.get("currentContent") == "LCH1" }
        assertEquals("LIVE", box.get("contentMode"))

        // Media id 2 as a movie from 754000 ms; the box reports MOV2 in VOD mode at position
        // 754000.
        launcher.launchRemoteMedia(GlobalScope, Send2TVLaunchParamsBuilder().setMediaInfo(media("2", MovieType.MOVIE))
            .setTime(754000).setAutoPlay(true).setCustomData(buildVodConfig("por", 0, false))) {}
        settle { box.get("contentMode") == "VOD" }
        assertEquals("MOV2", box.get("currentContent"))
        assertEquals("754000", box.get("currentPosition"))

        val mini = models.get(Send2TVMiniPlayerViewModel::class.java)
        // While the box plays, the mini player's state is Pause; its content carries the box's
        // title and device name.
        settle { mini.miniPlayerPlayerState.value?.orNull() is Pause }
        val playing = mini.miniPlayerPlayerState.value!!.orNull() as Pause
        assertEquals("VOD MOV2", playing.miniplayerContent.title)
        assertEquals("Set-top box", playing.miniplayerContent.deviceName)
        // Clicking with the Pause state drops the box's speed to 0, after which the state turns to
        // Play.
        mini.onClickMiniplayerButton(playing)
        settle { box.get("currentSpeed") == "0" }
        assertEquals("0", box.get("currentSpeed"))
        settle { mini.miniPlayerPlayerState.value?.orNull() is Play }

        online(wifi = true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Registered only now, so the one MediaContent collected is the one the title click leads
        // to.
        EventBus.getDefault().register(this)
        mini.onClickMiniplayerTitle(mini.miniPlayerPlayerState.value!!.orNull()!!)
        settle { opened.isNotEmpty() }
        assertEquals(2L, opened.single().source.id)
        // the phone's player takes the box's position (in s), where it plays on when the box goes, and leaves the box playing
        val player = waitFor { home.get().supportFragmentManager.fragments.filterIsInstance<VodPlayerFragment>().firstOrNull() }!!
        // 754000 ms on the box becomes 754 s on the phone, and the box's position must still read
        // 754000.
        settle { player.resumeChecked && player.position == 754 && box.get("currentPosition") == "754000" }
        assertEquals(754, player.position)
        assertEquals("754000", box.get("currentPosition"))
    }

    /**
     * The content id becomes the media id; the movie type travels as its int value under the
     * metadata key movieType.
     */
    private fun media(id: String, type: MovieType) = MediaInfo.Builder(id).setMetadata(
        MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC).apply { putInt("movieType", type.value()) }).build()

    /** The phone is on Wi-Fi, as the system's sticky connectivity broadcast tells the app's receivers. */
    private fun onWifi() {
        val connectivity = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A connected Wi-Fi NetworkInfo on the shadowed manager; the broadcast is sticky, so a
        // receiver registered later still gets it.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        application.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** Signs in as the data file's user through the app's session manager, over its request service. */
    private fun signIn() {
        Robolectric.setupContentProvider(AnalyticsDBProvider::class.java, "com.tid.enjoy.database.analyticsdbprovider")
        bindSpice()
        signInAsUser()
    }
}
