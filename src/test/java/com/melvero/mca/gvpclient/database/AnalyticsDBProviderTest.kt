/*
 * Checks the analytics content provider's storage. AnalyticsDBProvider is registered under its
 * authority, and one event is inserted through the ContentResolver on the analytics path. The test
 * then queries that event back, deletes it, and confirms that an insert on any other path is
 * refused.
 */
package com.melvero.mca.gvpclient.database

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import e.g.a.c.analytics.AnalyticsTables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J28: analytics events are kept in the analytics store behind its content provider until sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsDBProviderTest {

    @Test
    fun eventsAreStoredQueriedAndDeleted() {
        val authority = "com.tid.enjoy.database.analyticsdbprovider"
        Robolectric.setupContentProvider(AnalyticsDBProvider::class.java, authority)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = Uri.parse("content://$authority/analytics")

        val values = ContentValues().apply {
            put(AnalyticsTables.COL_DATETIME, 1700000000L)
            put(AnalyticsTables.COL_EVENTTYPE, "play")
            put(AnalyticsTables.COL_DATA, "{\"channel\":1}")
        }
        // !! fails the test right here if the provider returns null instead of the new row's URI.
        resolver.insert(uri, values)!!
        // use closes the cursor even when an assertion inside throws.
        resolver.query(uri, null, null, null, null)!!.use {
            // A count of exactly 1 holds because this test inserts only one event into a store
            // that starts out empty.
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("play", it.getString(it.getColumnIndexOrThrow(AnalyticsTables.COL_EVENTTYPE)))
        }
        // A null selection deletes every row on the path; the result is 1 because the single
        // inserted event is the only row.
        assertEquals(1, resolver.delete(uri, null, null))
        // only the analytics table is served
        assertNull(resolver.insert(Uri.parse("content://$authority/other"), values))
    }
}
