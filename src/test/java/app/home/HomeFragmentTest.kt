package app.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import app.vod.detail.BaseDetailFragment
import com.melvero.mca.go.common.widgets.layouts.BannerCoverLayout
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout
import com.melvero.mca.go.home.activities.HomeActivity
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J9: signed in as the data file's user, the Home's rows fill from the catalogue of the backend stand-in, and a tap on a movie's card, or on a movie's banner, opens its detail. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    /** The Home, signed in as the data file's user. */
    private fun openHome(): HomeActivity {
        bindSpice()
        logIn()
        return appRule.start(HomeActivity::class.java)
    }

    @Test
    fun rowsFillFromTheCatalogueAndACardOpensItsDetail() {
        val home = openHome()
        settle { home.homeFragment.adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        assertTrue(home.homeFragment.adapter.channels.any { it.title == "Filmes" })
        assertEquals(listOf("O Rio", "A Montanha", "A Casa"), home.homeFragment.adapter.thematicAreaItems.get(3L).items.map { it.title })

        // the user scrolls down to the movies' row, below the banners
        val rows = home.findViewById<RecyclerView>(R.id.home_recyclerView)
        settle(50) { rows.scrollToPosition(home.homeFragment.adapter.channels.indexOfFirst { it.id == 3L }); findCover(home.window.decorView) != null }
        findCover(home.window.decorView)!!.performClick()
        settle { home.supportFragmentManager.findFragmentById(R.id.content_fragment) is BaseDetailFragment }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_fragment) is BaseDetailFragment)
    }

    @Test
    fun movieBannerOpensItsDetail() {
        val home = openHome()
        // the root channel's link to "A Montanha" (MOV2)
        settle { home.homeFragment.adapter?.editorialAdapter?.count == 1 && findBanner(home.window.decorView) != null }
        findBanner(home.window.decorView)!!.performClick()
        settle { home.supportFragmentManager.findFragmentById(R.id.content_fragment) is BaseDetailFragment }
        assertEquals(2L, home.supportFragmentManager.findFragmentById(R.id.content_fragment)!!.requireArguments().getLong("id"))
    }

    private fun findBanner(view: View): BannerCoverLayout? = view as? BannerCoverLayout
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findBanner(group.getChildAt(it)) } }

    private fun findCover(view: View): MovieCoverLayout? = view as? MovieCoverLayout
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findCover(group.getChildAt(it)) } }
}
