package com.melvero.mca.go.epg.activities

import android.os.Looper
import app.epg.event.LiveChannelEpgSync
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J21: the TV guide shows the stand-in's subscribed channels with their programmes, and moves to a chosen time that the synced programmes cover. */
@RunWith(RobolectricTestRunner::class)
class TVGuideActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun guideShowsChannelsAndProgrammesAtTheChosenTime() {
        bindSpice()
        signIn()
        var synced: List<Long>? = null
        KoinJavaComponent.get(LiveChannelEpgSync::class.java).checkEpgVersion { synced = it }
        waitFor { synced }

        val guide = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get().tvGuideFragment!!
        val channels = waitFor { guide.epgAdapter?.takeIf { it.itemCount > 0 } }!!
        assertEquals(listOf("Canal Um", "Canal Dois"), (0 until channels.itemCount).map { channels.getChannel(it).name })
        // Canal Um's row holds the programmes synced from the stand-in
        assertTrue(waitFor { channels.pagerAdapters.get(1L)?.takeIf { it.count > 0 } } != null)

        // the date dialog's choices: tomorrow lies past the synced programmes (the guide warns and stays),
        // two hours on moves the guide there
        val now = guide.presenter.currentTime
        guide.presenter.filterBar.onDateSelected(((now / 86400 + 1) * 86400 + 43200) * 1000, false, false)
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(now, guide.presenter.currentTime)
        guide.presenter.filterBar.onDateSelected((now + 7200) * 1000, false, false)
        assertEquals(now + 7200, waitFor { guide.presenter.currentTime.takeIf { it != now } })
    }
}
