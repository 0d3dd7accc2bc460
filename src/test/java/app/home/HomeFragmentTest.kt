package app.home

import android.view.View
import android.view.ViewGroup
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import app.vod.detail.BaseDetailFragment
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout
import com.melvero.mca.go.home.activities.HomeActivity
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J9: signed in as the data file's user, the Home's rows fill from the catalogue of the backend stand-in, and a tap on a movie's card opens its detail. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun rowsFillFromTheCatalogueAndACardOpensItsDetail() {
        bindSpice()
        logIn()

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { home.homeFragment.adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        assertTrue(home.homeFragment.adapter.channels.any { it.title == "Filmes" })
        assertEquals(listOf("O Rio", "A Montanha", "A Casa"), home.homeFragment.adapter.thematicAreaItems.get(3L).items.map { it.title })

        findCover(home.window.decorView)!!.performClick()
        settle { home.supportFragmentManager.findFragmentById(R.id.content_fragment) is BaseDetailFragment }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_fragment) is BaseDetailFragment)
    }

    private fun findCover(view: View): MovieCoverLayout? = view as? MovieCoverLayout
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findCover(group.getChildAt(it)) } }
}
