// The shared setup of the app's tests: the backend stand-in, RoboSpice's request service, the data file's user, the main looper and the app's end.
package app.testing

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.activation.state.LoginState
import app.activation.state.LoginViewModel
import app.aura.api.AppSettings
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.InitGuard
import app.aura.profile.SessionListener
import app.epg.event.EpgEventType
import app.drawer.items.DrawerItem
import app.gvp.error.GvpError
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import java.time.Duration
import live.schedule.data.LiveScheduleRepository
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** As a @Rule, stops the activities it started, ends the session and the app after each test; AppRule.backend() as a @ClassRule starts the backend stand-in first. */
class AppRule : ExternalResource() {

    companion object {
        /** Starts the backend stand-in before the Application is created, whose configuration reads its URL. */
        @JvmStatic
        fun backend() = object : ExternalResource() {
            override fun before() { System.setProperty("ci.backend", BackendServer.start()) }
        }
    }

    private val started = mutableListOf<ActivityController<*>>()

    /** Hears the end of the EPG sync that a new session starts, for syncEpg(). */
    override fun before() {
        epgSynced = false
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getSerializableExtra("EPGEvent") != EpgEventType.START) epgSynced = true
            }
        }, IntentFilter(LiveScheduleRepository.LIVE_SCHEDULES))
    }

    /** Starts the activity; it is stopped as the test ends, and leaves the event bus, where it would take a later test's navigation too. */
    fun <T : Activity> start(activity: Class<T>): T = Robolectric.buildActivity(activity).setup().also { started.add(it) }.get()

    override fun after() {
        started.forEach { it.pause().stop() }
        GvpSessionManager.setSession(null)
        GvpSessionManager.stopSpiceManager()
        stopKoin()
        InitGuard.initialized = false
    }
}

/** As the system does when the app binds to it: the manifest's PayTVSpiceService is created and hands RoboSpice its binder. */
fun spiceBinder() {
    val app = RuntimeEnvironment.getApplication()
    val spice = Intent(app, PayTVSpiceService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
        Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
}

/** The phone's active network: with internet (Robolectric's default network has none), on Wi-Fi when told. */
@JvmOverloads
fun online(internet: Boolean = true, wifi: Boolean = false) {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    if (wifi) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** The binder, then RoboSpice started; then, as after the splash, the app's settings hand the session manager its configuration. */
fun bindSpice() {
    spiceBinder()
    GvpSessionManager.startSpiceService(RuntimeEnvironment.getApplication(), PayTVSpiceService::class.java)
    AppSettings.instance.session
}

/** Signs the data file's user in through the session manager and returns the session. */
fun signIn(): GvpSession {
    val login = object : SessionListener { // held while it waits: the session manager keeps its listeners weakly
        var session: GvpSession? = null
        override fun onSessionReady(newSession: GvpSession?) { session = newSession }
        override fun onSessionError(error: GvpError?) { throw AssertionError(error?.message) }
    }
    GvpSessionManager.signInAsUser(RuntimeEnvironment.getApplication(), login, "demo", "demo1234")
    return waitFor { login.session }!!
}

/** Signs the data file's user in as the login screen does, and waits for its answer. */
fun logIn() {
    val login = LoginViewModel(false)
    val states = mutableListOf<LoginState?>()
    login.state.observeForever { states.add(it) }
    login.login("demo", "demo1234")
    settle { states.lastOrNull() !== LoginState.LoadingState && states.lastOrNull() !== LoginState.ValidatingState && states.isNotEmpty() }
}

/** Runs the main looper (with step, its frames too), with real time for the requests, until the condition holds or 20 s pass. */
fun settle(step: Long = 0, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        Thread.sleep(50)
    }
}

fun <T> waitFor(value: () -> T?): T? {
    settle { value() != null }
    return value()
}

private var epgSynced = false

/** Waits for the EPG sync that the session started to store the guide's channels, streams and programmes in the EPG database. */
fun syncEpg() = settle { epgSynced }

/** On the Home, taps the drawer items of these names in turn; returns the My TV screen the last one starts. */
fun openFromDrawer(vararg names: String, home: HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()): MyTVActivity {
    val drawer = home.navigationDrawer
    settle { drawer.allDrawerItems!!.any { (it as DrawerItem<*, *>).name == names.last() } }
    while (shadowOf(home.application).nextStartedActivity != null) Unit // what the Home started earlier
    for (name in names) {
        val item = drawer.allDrawerItems!!.first { (it as DrawerItem<*, *>).name == name }
        drawer.handleItemClick(drawer.allDrawerItems!!.indexOf(item), item)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return Robolectric.buildActivity(MyTVActivity::class.java, shadowOf(home.application).nextStartedActivity).setup().get()
}
