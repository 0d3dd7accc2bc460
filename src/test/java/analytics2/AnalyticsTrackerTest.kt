package analytics2

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.aura.profile.GvpSession
import app.aura.api.GvpSession as AppSettings
import app.aura.profile.GvpSessionManager
import app.aura.profile.InitGuard
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.analytics.model2.TrackingEvent
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.gvpclient.database.AnalyticsDBProvider
import e.g.a.c.analytics.AnalyticsEventStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** J28: events stored by the tracker go to the backend's event batch when the user is signed in, and stay stored when the batch is refused. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    /** As a new process starts the tracker, whatever ran before in this JVM. */
    @Before
    fun freshTracker() {
        AnalyticsTracker.analyticsStore = null
        AnalyticsTracker.pendingBatchRequest = null
        AnalyticsTracker.eventCount = -1
        AnalyticsTracker.lastSentTimestamp = -1
        AnalyticsEventStore.cachedUri = null
    }

    @After
    fun tearDown() {
        GvpSessionManager.setSession(null)
        GvpSessionManager.stopSpiceManager()
        AnalyticsTracker.analyticsStore = null
        stopKoin()
        InitGuard.initialized = false
    }

    @Test
    fun storedBatchIsSentToTheBackendAndCleared() {
        signIn()
        val before = BackendServer.receivedEvents().size

        AnalyticsTracker.trackHomeAccess(app)

        waitUntil { AnalyticsTracker.getStoredEvents(app).isEmpty() && AnalyticsTracker.pendingBatchRequest == null }
        val sent = BackendServer.receivedEvents().drop(before)
        assertEquals(TrackingEvent.BROWSE_HOME_ACCESS.value(), sent.single().path("Data").path("EVENTTYPE").asText())
        assertTrue(AnalyticsTracker.getStoredEvents(app).isEmpty())
    }

    @Test
    fun refusedBatchStaysStored() {
        // The server no longer knows the session's token (revoked on its side).
        signIn().accessToken.token = "revoked"
        val before = BackendServer.receivedEvents().size

        AnalyticsTracker.trackHomeAccess(app)

        waitUntil { AnalyticsTracker.pendingBatchRequest == null }
        assertEquals(before, BackendServer.receivedEvents().size)
        val stored = AnalyticsTracker.getStoredEvents(app)
        assertEquals(TrackingEvent.BROWSE_HOME_ACCESS.value(), stored.single().dataObj["EVENTTYPE"])
    }

    // The session manager holds its listeners weakly, as the app's screens hold theirs in a field.
    private val signedIn = object : SessionListener {
        var session: GvpSession? = null
        var error: GvpError? = null
        override fun onSessionReady(ready: GvpSession?) { session = ready }
        override fun onSessionError(failure: GvpError?) { error = failure ?: GvpError("no error") }
    }

    /** Signs in as the data file's user through the app's session manager, over its request service, with the app's event store. */
    private fun signIn(): GvpSession {
        // The phone is online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // The system creates the manifest's event store provider as the app starts.
        Robolectric.setupContentProvider(AnalyticsDBProvider::class.java, "com.tid.enjoy.database.analyticsdbprovider")
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        // As after the splash: the app's settings have handed the session manager its configuration.
        AppSettings.session
        GvpSessionManager.signInAsUser(app, signedIn, "demo", "demo1234")
        waitUntil { signedIn.session != null || signedIn.error != null }
        return signedIn.session ?: throw AssertionError("sign-in failed: ${signedIn.error?.message}")
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
