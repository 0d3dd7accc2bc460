/*
 * Drives the live-schedule loader's play check with both feature overrides forced on and a
 * signed-in user whose blackout target and area are fixed, then asserts the error type returned
 * for each schedule and network. The network is set by rewriting the shadowed
 * ConnectivityManager's capabilities for the active network, so each check sees the transport last
 * set by connectTo. check starts the suspend call in GlobalScope and pumps until it has completed,
 * so the assertions run in order.
 */
package app.init.manage.schedule

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.di.modules.FeatureOverrideModule
import app.di.modules.UserProperties
import app.player.network.PlayErrorType
import app.testing.AppRule
import app.testing.settle
import app.user.content.UserManagerImpl
import app.user.content.UserStore
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.VideoServiceInfo
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** J18's play gates, as the live player asks them: forbidden network (Wi-Fi or data) and blackout by target and area. */
@RunWith(RobolectricTestRunner::class)
class LivePlaybackCheckerTest {

    @get:Rule val appRule = AppRule()

    @Test
    fun forbiddenNetworkAndBlackoutBlockLivePlay() {
        val application = RuntimeEnvironment.getApplication()
        // the instance's device toggles for blackout and forbidden technology, switched on
        loadKoinModules(module(override = true) {
            // override = true lets these singles replace existing bindings under the same
            // qualifiers, which Koin would otherwise reject as duplicate definitions.
            single(FeatureOverrideModule.blackoutOverrideKey) { true }
            single(FeatureOverrideModule.techEventsBlockedOverrideKey) { true }
        })
        (KoinJavaComponent.get(UserStore::class.java) as UserManagerImpl).setUser(User().apply {
            // Target 4 and area 21 are the values the blackout schedules below are matched
            // against.
            blackoutTarget = 4
            videoServiceInfo = VideoServiceInfo().apply { blackoutArea = 21 }
        })
        // The loader is taken by the playLiveBlackoutKey qualifier, so the test gets that named
        // binding and not an unqualified one.
        val gates = KoinJavaComponent.get(LiveScheduleLoader::class.java, UserProperties.playLiveBlackoutKey)

        val noWifi = LiveSchedule(forbiddenTechnology = ForbiddenTechnologyType.WIFI)
        // On Wi-Fi the WIFI-forbidden schedule is refused; after switching to cellular the same
        // schedule passes, and the DATA-forbidden one is then refused.
        connectTo(application, NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals(PlayErrorType.WifiPlayError, check(gates, noWifi, null))
        connectTo(application, NetworkCapabilities.TRANSPORT_CELLULAR)
        assertEquals(PlayErrorType.Allowed, check(gates, noWifi, null))
        assertEquals(PlayErrorType.MNPlayError, check(gates, LiveSchedule(forbiddenTechnology = ForbiddenTechnologyType.DATA), null))

        // a schedule blocked on every network plays only where its blackout lets it
        fun blackout(targets: String, areas: String) =
            LiveSchedule(forbiddenTechnology = ForbiddenTechnologyType.TOTAL, blackoutTargets = targets, blackoutAreas = areas)
        // Target 4 is not in "3,5", so the schedule plays even though area 21 is listed.
        assertEquals(PlayErrorType.Allowed, check(gates, blackout("3,5", "21"), null))
        // Target 4 is in "3,4" and area 21 is in "20,21", so the check refuses with the area
        // error.
        assertEquals(PlayErrorType.BlackoutAreaPlayError, check(gates, blackout("3,4", "20,21"), null))
        // The target matches but area 21 is missing from "20,22", so play is allowed; a refusal
        // needs both to match.
        assertEquals(PlayErrorType.Allowed, check(gates, blackout("3,4", "20,22"), null))
    }

    /**
     * The opt-in covers getCompleted, which Deferred marks as experimental.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    /** The gates run on the app's IO dispatcher while the main looper keeps running. */
    private fun check(gates: LiveScheduleLoader, schedule: LiveSchedule, channel: LiveChannel?): PlayErrorType {
        // The deferred is polled rather than awaited, so the test thread keeps the main looper
        // running through settle; getCompleted is only read once isCompleted is true, and it
        // rethrows if the call failed.
        val result = GlobalScope.async { gates.fetchLiveInfo(schedule, channel) }
        settle { result.isCompleted }
        return result.getCompleted()
    }

    private fun connectTo(context: Context, transport: Int) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // New capabilities carry only the given transport, and setNetworkCapabilities replaces the
        // active network's entry, so switching from Wi-Fi to cellular does not leave both set.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }
}
