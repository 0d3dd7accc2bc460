/*
 * Builds the app's dependency graph with Koin under Robolectric and hands a screen event to the
 * ScreenEventListener it provides. It then reads the analytics content provider directly to check
 * that exactly one stored row carries the expected event type. tearDown undoes the global state
 * that the test sets up.
 */
package analytics

import android.app.Application
import analytics2.AnalyticsTracker
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.ScreenName
import app.analytics.model2.TrackingEvent
import app.di.modules.ComponentModule
import app.di.modules.CoreModule
import app.di.modules.UserProperties
import app.di.modules2.LiveTvModule
import e.g.a.c.analytics.AnalyticsTables
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.melvero.mca.gvpclient.database.AnalyticsDBProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J28: a screen event given to the app's analytics listener reaches the GVP dispatcher and the event batch store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsGlobalImplTest {

    @After
    fun tearDown() {
        // Koin refuses a second startKoin while one is running, so each test must stop it.
        stopKoin()
        // Clears the store held in the tracker's static field so it doesn't carry into the next
        // test.
        AnalyticsTracker.analyticsStore = null
    }

    @Test
    fun epgScreenEventIsStoredForTheNextBatch() {
        val context = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(AnalyticsDBProvider::class.java, "com.tid.enjoy.database.analyticsdbprovider")
        startKoin {
            androidContext(context)
            modules(listOf(CoreModule, ComponentModule, UserProperties).map { it.module() } + LiveTvModule.module())
        }
        GlobalContext.get().koin.get<ScreenEventListener>()
            .onScreenEvent(AnalyticsGlobalEvent(eventType = ScreenName.EPG_NON_OTT))

        val uri = AnalyticsTracker.getAnalyticsStore(context).uri
        val stored = context.contentResolver.query(uri, arrayOf(AnalyticsTables.COL_DATA), null, null, null)!!.use {
            // Reads column 0 of each row. The sequence ends at the first null, which comes when
            // moveToNext returns false.
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }
        assertEquals(1, stored.size)
        // The stored row is the failure message, so a mismatch shows the whole row.
        assertTrue(stored[0], stored[0].contains("\"EVENTTYPE\":\"${TrackingEvent.BROWSE_EPG_NON_OTT.value()}\""))
    }
}
