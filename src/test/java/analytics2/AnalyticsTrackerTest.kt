package analytics2

import android.app.Application
import android.net.NetworkCapabilities
import app.aura.profile.GvpSession
import app.analytics.model2.TrackingEvent
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn as signInAsUser
import app.testing.online
import backend.BackendServer
import com.melvero.mca.gvpclient.database.AnalyticsDBProvider
import e.g.a.c.analytics.AnalyticsEventStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J28: events stored by the tracker go to the backend's event batch when the user is signed in, and stay stored when the batch is refused. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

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
        AnalyticsTracker.analyticsStore = null
    }

    @Test
    fun storedBatchIsSentToTheBackendAndCleared() {
        signIn()
        val before = BackendServer.receivedEvents().size

        AnalyticsTracker.trackHomeAccess(app)

        settle { AnalyticsTracker.getStoredEvents(app).isEmpty() && AnalyticsTracker.pendingBatchRequest == null }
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

        settle { AnalyticsTracker.pendingBatchRequest == null }
        assertEquals(before, BackendServer.receivedEvents().size)
        val stored = AnalyticsTracker.getStoredEvents(app)
        assertEquals(TrackingEvent.BROWSE_HOME_ACCESS.value(), stored.single().dataObj["EVENTTYPE"])
    }

    /** Signs in as the data file's user through the app's session manager, over its request service, with the app's event store. */
    private fun signIn(): GvpSession {
        online()
        // The system creates the manifest's event store provider as the app starts.
        Robolectric.setupContentProvider(AnalyticsDBProvider::class.java, "com.tid.enjoy.database.analyticsdbprovider")
        bindSpice()
        return signInAsUser()
    }
}
