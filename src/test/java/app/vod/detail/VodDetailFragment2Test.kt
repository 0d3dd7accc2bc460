package app.vod.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.aura.api.AppSettings
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout
import com.melvero.mca.go.home.activities.HomeActivity
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J14: signed in as the data file's user, a movie's card on the Home opens its Quadezo detail with its related items and its play (the free movie comes with the package the user holds), and "add to my list" tags it. */
@RunWith(RobolectricTestRunner::class)
class VodDetailFragment2Test {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun movieDetailShowsRelatedItemsAndTagsTheMovie() {
        val app = RuntimeEnvironment.getApplication()
        bindSpice()
        logIn()
        // The instance's settings leave downloads to go off: the detail screens are the Quadezo ones.
        AppSettings.instance.instanceSettings!!.enableDtp = false

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle(50) { home.homeFragment.adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        // the user scrolls down to the movies' row, below the banners
        val rows = home.findViewById<RecyclerView>(R.id.home_recyclerView)
        settle(50) { rows.scrollToPosition(home.homeFragment.adapter.channels.indexOfFirst { it.id == 3L }); findView(home.window.decorView) { it is MovieCoverLayout } != null }
        findView(home.window.decorView) { it is MovieCoverLayout }!!.performClick()
        settle(50) { (home.supportFragmentManager.findFragmentById(R.id.content_fragment) as? VodDetailFragment2)?.relatedContentsAdapter?.itemCount ?: 0 > 0 }
        val detail = home.supportFragmentManager.findFragmentById(R.id.content_fragment) as VodDetailFragment2
        assertEquals("O Rio", detail.requireView().findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("A Montanha", detail.relatedContentsAdapter.getItem(0).title)

        // "Add to my list" tags the movie on the stand-in; the button turns to "remove from my list".
        val add = app.getString(R.string.add_to_my_list)
        val remove = app.getString(R.string.remove_from_my_list)
        settle(50) { findView(detail.requireView()) { (it as? TextView)?.text?.toString() == add } != null }
        (findView(detail.requireView()) { (it as? TextView)?.text?.toString() == add }!!.parent as View).performClick()
        settle(50) { findView(detail.requireView()) { (it as? TextView)?.text?.toString() == remove } != null }
        assertNotNull(findView(detail.requireView()) { (it as? TextView)?.text?.toString() == remove })
        // the free movie comes with the package the user holds: it offers to play, and no subscription
        val play = app.getString(R.string.play_vod)
        settle(50) { findView(detail.requireView()) { (it as? TextView)?.text?.toString() == play } != null }
        assertNotNull(findView(detail.requireView()) { (it as? TextView)?.text?.toString() == play })
        assertEquals(View.GONE, detail.upsellingLabelSecond.visibility)
    }

    private fun findView(view: View, match: (View) -> Boolean): View? = view.takeIf(match)
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findView(group.getChildAt(it), match) } }
}
