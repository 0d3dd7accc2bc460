package mytv.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.amazon.state.AmazonState
import app.amazon.state.FutureRecordingsAdapter
import app.amazon.state.MyTvPagerAdapter
import app.config.env.AppPreferences
import app.drawer.analytics.BrowseScreen
import app.player.continuation.VodPlayerFragment
import app.pvr.recording.RecordingRepository
import app.pvr.state.PvrDetailsDialog
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.openFromDrawer
import app.testing.online
import app.testing.settle
import app.testing.waitFor
import app.testing.syncEpg
import arrow.core.Either
import backend.BackendServer
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.tid.enjoy.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J30 from the screens: signed in as the data file's user, a programme's detail records it; My TV's future recordings, opened from the drawer, list it,
 * protect it and cancel it; the finished recordings list yesterday's recorded news, open its player and delete it, each
 * through the stand-in's NetworkPvrService.
 */
@RunWith(RobolectricTestRunner::class)
class RecordingsTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun programmeIsRecordedFromItsDetailAndManagedInMyTv() {
        val app = RuntimeEnvironment.getApplication()
        online(wifi = true) // on mobile data the player first asks to go on
        bindSpice()
        logIn()
        syncEpg() // the guide's channels and programmes, as the EPG sync keeps them

        // the next of Canal Um's news (every 12 hours from midnight UTC): its detail's record button records it
        val now = System.currentTimeMillis() / 1000
        AppPreferences.setDeepLinkingUri("enjoy://link/DETAILS/LIVE/10${now - now % 43200 + 43200}")
        val home = appRule.start(HomeActivity::class.java)
        settle(50) { findText(home.window.decorView, app.getString(R.string.detail_button_rec)) != null }
        (findText(home.window.decorView, app.getString(R.string.detail_button_rec))!!.parent as View).performClick()
        settle(50) { findText(home.window.decorView, app.getString(R.string.detail_button_cancel)) != null }
        assertNotNull(findText(home.window.decorView, app.getString(R.string.detail_button_cancel)))
        val recording = server().values.single { it.pvrStateType == PVRRecordingStateType.SCHEDULED }

        // My TV's future recordings, opened from the drawer, list it; its options protect it, then cancel it
        val myTv = openFromDrawer(app.getString(R.string.menu_mytv), app.getString(R.string.menu_mytv_future_recordings), home = home)
        val pages = myTv.pagerAdapter as MyTvPagerAdapter
        myTv.setCurrentPage((0 until pages.count).first { pages.getPageType(it) == BrowseScreen.MY_TV_FUTURE_RECORDINGS }) // its tab
        val future = pages.getItem(myTv.currentPage) as MyTvFutureRecordingsFragment
        settle(50) { future.recyclerView.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf(recording.id), (future.recyclerView.adapter as FutureRecordingsAdapter).schedules.map { it.id })
        val options = { (future.recyclerView.findViewHolderForAdapterPosition(0) as FutureRecordingsAdapter.FutureRecordingViewHolder).btnOptions }
        choose(myTv, options, AmazonState.Failed)
        settle(50) { server()[recording.id]!!.isProtected }
        assertTrue(server()[recording.id]!!.isProtected)
        choose(myTv, options, AmazonState.Ready)
        settle(50) { server()[recording.id]!!.pvrStateType == PVRRecordingStateType.CANCELLED }
        assertEquals(PVRRecordingStateType.CANCELLED, server()[recording.id]!!.pvrStateType)

        // the finished recordings list yesterday's news; its title opens its player, its options delete it
        val done = server().values.single { it.pvrStateType == PVRRecordingStateType.FINISHED }
        myTv.setCurrentPage(myTv.currentPage + 1) // the finished recordings' tab
        val finished = pages.getItem(myTv.currentPage) as FinishedRecordingsFragment
        // newest first: yesterday's is the last row (the cancelled one, tomorrow's, may stand above it)
        val row = { finished.recyclerView.findViewHolderForAdapterPosition(finished.recyclerView.adapter!!.itemCount - 1)?.itemView }
        settle(50) { row() != null }
        findText(row()!!, done.programName)!!.performClick()
        val player = waitFor { myTv.supportFragmentManager.fragments.filterIsInstance<VodPlayerFragment>().firstOrNull() }!!
        assertEquals(BackendServer.baseUrl() + "media/${done.id}/manifest.mpd", waitFor { player.playableItem.medias.firstOrNull()?.url })
        choose(myTv, { row()!!.findViewById(R.id.options_button) }, AmazonState.Empty)
        settle(50) { server()[done.id] == null }
        assertEquals(listOf(recording.id), server().keys.toList())
    }

    /** Taps the options of a recording, then one of the actions its details offer. */
    private fun choose(screen: FragmentActivity, options: () -> View, action: AmazonState) {
        options().performClick()
        val details = waitFor { screen.supportFragmentManager.findFragmentByTag(PvrDetailsDialog.TAG) as PvrDetailsDialog? }!!
        settle { details.isResumed }
        details.onStateSelected(action)
    }

    /** The user's recordings at the stand-in, by id. */
    private fun server(): Map<String, PVRRecordingSchedule> {
        val call = GlobalScope.async { KoinJavaComponent.get(RecordingRepository::class.java).fetchAllSchedules(PVRRecordingStateType.ALL) }
        return (waitFor { if (call.isCompleted) call.getCompleted() else null } as Either.Right).b.associateBy { it.id }
    }

    private fun findText(view: View, text: String): View? = view.takeIf { (it as? TextView)?.text?.toString() == text }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findText(group.getChildAt(it), text) } }
}
