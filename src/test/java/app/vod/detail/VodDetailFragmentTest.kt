package app.vod.detail

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.Spinner
import android.widget.TextView
import analytics.Breadcrumb
import app.aura.api.AppSettings
import app.d2p.events.ContentNavigator
import app.player.continuation.VodPlayerFragment
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import app.testing.waitFor
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.gvpclient.model.bff.BFFSeason
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * J13: signed in as the data file's user on an instance with downloads on, a movie's card on the Home opens its BFF detail with
 * its title and synopsis, a series its seasons and episodes; its buttons follow the user's rights and tags at the stand-in (rent, add to my list, share, play, trailer); a detail the BFF doesn't know shows the error.
 */
@RunWith(RobolectricTestRunner::class)
class VodDetailFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    /** The Home, signed in as the data file's user; the instance's settings turn downloads to go on: the detail screens are the BFF ones. */
    private fun openHome(): HomeActivity {
        bindSpice()
        logIn()
        AppSettings.instance.instanceSettings!!.enableDtp = true
        return appRule.start(HomeActivity::class.java)
    }

    @Test
    fun movieCardOpensItsBffDetail() {
        val home = openHome()
        settle { home.homeFragment.adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        // the user scrolls down to the movies' row, below the banners
        val rows = home.findViewById<RecyclerView>(R.id.home_recyclerView)
        settle(50) { rows.scrollToPosition(home.homeFragment.adapter.channels.indexOfFirst { it.id == 3L }); findCover(home.window.decorView) != null }
        findCover(home.window.decorView)!!.performClick()
        settle { (home.supportFragmentManager.findFragmentById(R.id.content_fragment) as? VodDetailFragment)?.view
            ?.findViewById<TextView>(R.id.titleTextView)?.text?.isNotEmpty() == true }
        val detail = home.supportFragmentManager.findFragmentById(R.id.content_fragment)!!
        assertTrue(detail is VodDetailFragment)
        assertEquals("O Rio", detail.requireView().findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Um filme livre sobre um rio.", detail.requireView().findViewById<TextView>(R.id.descriptionTextView).text.toString())
    }

    @Test
    fun buttonsRentPlayAndTagAsTheUserMay() {
        val home = openHome()

        // "A Montanha" is for rent: its rent button creates the purchase, which the billing refuses (unpaid)
        ContentNavigator.openMovie(2, "A Montanha", MovieType.MOVIE, Breadcrumb())
        waitFor { button(home, "9,90") }!!.mLinearLayout.performClick()
        val refused = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }!!
        assertEquals(home.getString(R.string.dialog_error_title_purchase), shadowOf(refused).title)
        assertEquals("Payment refused", shadowOf(refused).message)
        refused.dismiss()

        // "O Rio" is free: added to the user's list at the stand-in, it then offers to remove it; it is shared by its link; play hands it to the player
        ContentNavigator.openMovie(1, "O Rio", MovieType.MOVIE, Breadcrumb())
        settle { button(home, home.getString(R.string.play_vod)) != null && button(home, "9,90") == null }
        button(home, home.getString(R.string.add_to_my_list))!!.mLinearLayout.performClick()
        waitFor { button(home, home.getString(R.string.remove_from_my_list)) }!!
        button(home, home.getString(R.string.share))!!.mLinearLayout.performClick()
        val share = waitFor { shadowOf(home).peekNextStartedActivity() }!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/details/movie/o-rio-1"))
        button(home, home.getString(R.string.play_vod))!!.mLinearLayout.performClick()
        assertEquals(1L, waitFor { home.supportFragmentManager.fragments.filterIsInstance<VodPlayerFragment>().firstOrNull() }!!.playableItem.id)
    }

    @Test
    fun seriesShowsSeasonsAndEpisodesAndTrailerGoesToThePlayer() {
        val home = openHome()

        // "A Casa" shows its two seasons, the first chosen, and the first one's episodes
        ContentNavigator.openMovie(3, "A Casa", MovieType.SERIES, Breadcrumb())
        val detail = { home.supportFragmentManager.findFragmentById(R.id.content_fragment) as? VodDetailFragment }
        settle { views(home.window.decorView).count { it.id == R.id.text_title_episode && it.isShown } == 2 }
        val seasons = detail()!!.requireView().findViewById<Spinner>(R.id.seasonSpinner)
        assertEquals(listOf(1, 2), (0 until seasons.adapter.count).map { (seasons.adapter.getItem(it) as BFFSeason).seasonNumber })
        assertEquals(1, (seasons.selectedItem as BFFSeason).seasonNumber)
        assertEquals(listOf("A Casa 1x1", "A Casa 1x2"), views(home.window.decorView)
            .filter { it.id == R.id.text_title_episode && it.isShown }.map { (it as TextView).text.toString() }.toList())

        // "A Montanha" has a trailer: its button hands the trailer to the player
        ContentNavigator.openMovie(2, "A Montanha", MovieType.MOVIE, Breadcrumb())
        waitFor { button(home, home.getString(R.string.play_trailer)) }!!.mLinearLayout.performClick()
        val player = waitFor { home.supportFragmentManager.fragments.filterIsInstance<VodPlayerFragment>().firstOrNull { it.mediaType == MediaType.TRAILER } }!!
        assertEquals(2L, player.playableItem.id)
    }

    @Test
    fun detailTheBffDoesNotKnowShowsTheError() {
        val home = openHome()

        ContentNavigator.openMovie(99, "", MovieType.MOVIE, Breadcrumb())
        val error = { (home.supportFragmentManager.findFragmentById(R.id.content_fragment) as? VodDetailFragment)?.view?.findViewById<View>(R.id.errorView) }
        settle { error()?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error()!!.visibility)
    }

    /** The shown button whose label holds the text. */
    private fun button(home: HomeActivity, text: String): ButtonLayout? = views(home.window.decorView).filterIsInstance<ButtonLayout>()
        .firstOrNull { it.isShown && it.mTextView.text.contains(text) }

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    private fun findCover(view: View): MovieCoverLayout? = view as? MovieCoverLayout
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findCover(group.getChildAt(it)) } }
}
