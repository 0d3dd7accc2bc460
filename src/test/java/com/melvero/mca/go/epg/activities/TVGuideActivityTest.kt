package com.melvero.mca.go.epg.activities

import android.os.Looper
import android.view.View
import android.widget.TimePicker
import androidx.viewpager.widget.ViewPager
import app.aura.profile.GvpConfiguration
import app.model.category.ContentCategory
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import app.testing.waitFor
import app.testing.syncEpg
import app.vod.detail.LiveDetailFragment
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** J21: the TV guide shows the stand-in's subscribed channels with their programmes, warns and stays for a day its date dialog picks past the synced programmes, and moves to a chosen time they cover; its filter lists a genre's programmes by day, and a programme opens its detail. */
@RunWith(RobolectricTestRunner::class)
class TVGuideActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    /** Signed in, the EPG synced from the stand-in, the guide as the drawer opens it. */
    private fun openGuide(): TVGuideActivity {
        bindSpice()
        signIn()
        syncEpg()
        return appRule.start(TVGuideActivity::class.java)
    }

    @Test
    fun guideShowsChannelsAndProgrammesAtTheChosenTime() {
        val guide = openGuide().tvGuideFragment!!
        val channels = waitFor { guide.epgAdapter?.takeIf { it.itemCount > 0 } }!!
        assertEquals(listOf("Canal Um", "Canal Dois"), (0 until channels.itemCount).map { channels.getChannel(it).name })
        // Canal Um's row holds the programmes synced from the stand-in
        assertTrue(waitFor { channels.pagerAdapters.get(1L)?.takeIf { it.count > 0 } } != null)

        // the date dialog's choices: tomorrow at noon lies past the synced programmes (the guide warns and stays),
        // two hours on moves the guide there
        val now = guide.presenter.currentTime
        guide.presenter.filterBar.layout.findViewById<View>(R.id.button_select_time_epg_filter).performClick()
        val dialog = waitFor { guide.parentFragmentManager.findFragmentByTag("epgFilterDialog")?.view }!!
        dialog.findViewById<ViewPager>(R.id.viewpager_day_picker_date_dialog).currentItem = 1
        dialog.findViewById<TimePicker>(R.id.time_picker_date_dialog).currentHour = 12
        dialog.findViewById<View>(R.id.accept_action).performClick()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(guide.getString(R.string.epg_selected_time_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertTrue(guide.presenter.currentTime - now < 60) // still now (the live guide follows the clock)
        guide.presenter.filterBar.onDateSelected((now + 7200) * 1000, false, false)
        assertEquals(now + 7200, waitFor { guide.presenter.currentTime.takeIf { it - now > 60 } })
    }

    @Test
    fun genreAndDayFilterTheProgrammesAndOneOpensItsDetail() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // the manifest must hold what the guide starts
        val guide = openGuide()
        // the guide's filter, opened and submitted, opens the genre and day guide on its genre (films) and time
        guide.tvGuideFragment!!.footBar.performClick()
        guide.tvGuideFragment!!.submitButton.performClick()
        val filterController = Robolectric.buildActivity(EPGFilterActivity::class.java, shadowOf(guide).nextStartedActivity).setup().visible()
        val filter = filterController.get()
        fun programmes(day: Int, titles: Set<String>) = waitFor {
            filter.filterAdapter.fragments.get(day)?.adapter?.items?.takeIf { it.isNotEmpty() && titles.containsAll(it.map { p -> p.name }) }
        }
        // today's films lie on Canal Um and Canal Premium
        assertTrue(programmes(0, setOf("Cinema", "Estreia"))!!.any { it.name == "Cinema" })

        // sports picked in the filter form: Canal Dois's programmes of today; tomorrow's page adds those from midnight on
        filter.footbar.performClick()
        filter.genreListAdapter.selectItem(ContentCategory.SPORTS.value().toLong(), true)
        filter.submitButton.performClick()
        val sports = setOf("Futebol", "Resumo")
        val tomorrow = (GvpConfiguration.getServerTimeSeconds() / 86400 + 1) * 86400
        assertTrue(programmes(0, sports)!!.all { it.channelId == 2L && it.startTime < tomorrow })
        filter.setCurrentPage(1)
        val tomorrows = waitFor { programmes(1, sports)?.takeIf { it.any { p -> p.startTime >= tomorrow } } }!!

        // a programme's cover opens its live detail
        val page = filter.filterAdapter.fragments.get(1)
        settle { page.recyclerView.findViewHolderForAdapterPosition(0) != null }
        page.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.framelayout_widget_cover_live).performClick()
        val detail = waitFor { filter.supportFragmentManager.fragments.filterIsInstance<LiveDetailFragment>().firstOrNull() }!!
        assertEquals(tomorrows[0].id, detail.requireArguments().getParcelable<LiveSchedule>("program")!!.id)
        filterController.pause().stop() // off the event bus
    }
}
