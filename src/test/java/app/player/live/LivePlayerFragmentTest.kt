/*
 * Starts the schedule source's loading for channel 1 while the TV guide activity is up. It then
 * waits for that activity's fragment manager to hold a LivePlayerFragment whose arguments carry
 * channelId 1. The EPG sync runs first so that channel 1 is known when loading starts.
 */
package app.player.live

import analytics.Breadcrumb
import app.init.manage.schedule.ScheduleSource
import app.live.playable.PlaybackRequestBuilder
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.waitFor
import app.testing.syncEpg
import com.melvero.mca.go.epg.activities.TVGuideActivity
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J18: a channel chosen to play passes its play checks and opens the live player in the screen that hosts it. */
@RunWith(RobolectricTestRunner::class)
class LivePlayerFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun chosenChannelOpensTheLivePlayer() {
        bindSpice()
        signIn()
        syncEpg()

        val host = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        // build(1) requests channel 1, which the assert reads back from the fragment's "channelId"
        // argument; the breadcrumb's track and ux values are not checked.
        val playable = PlaybackRequestBuilder().withParams(Breadcrumb.Builder().trackId("t").uxReference("u").build()).build(1)
        // Loading runs in GlobalScope, outside the activity's lifecycle, so the test only polls
        // the fragment manager for its result.
        KoinJavaComponent.get(ScheduleSource::class.java).startLoading(GlobalScope, playable)
        val player = waitFor { host.supportFragmentManager.fragments.filterIsInstance<LivePlayerFragment>().firstOrNull() }
        assertEquals(1L, player!!.requireArguments().getLong("channelId"))
        // The host must also report live playback, not just hold the fragment.
        assertTrue(host.isPlayingLive())
    }
}
