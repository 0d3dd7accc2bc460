package app.vod.detail

import android.view.View
import android.view.ViewGroup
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
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J13: signed in as the data file's user on an instance with downloads on, a movie's card on the Home opens its BFF detail with its title and synopsis. */
@RunWith(RobolectricTestRunner::class)
class VodDetailFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun movieCardOpensItsBffDetail() {
        bindSpice()
        logIn()
        // The instance's settings turn downloads to go on: the detail screens are the BFF ones.
        AppSettings.instance.instanceSettings!!.enableDtp = true

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle { home.homeFragment.adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        findCover(home.window.decorView)!!.performClick()
        settle { (home.supportFragmentManager.findFragmentById(R.id.content_fragment) as? VodDetailFragment)?.view
            ?.findViewById<TextView>(R.id.titleTextView)?.text?.isNotEmpty() == true }
        val detail = home.supportFragmentManager.findFragmentById(R.id.content_fragment)!!
        assertTrue(detail is VodDetailFragment)
        assertEquals("O Rio", detail.requireView().findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Um filme livre sobre um rio.", detail.requireView().findViewById<TextView>(R.id.descriptionTextView).text.toString())
    }

    private fun findCover(view: View): MovieCoverLayout? = view as? MovieCoverLayout
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findCover(group.getChildAt(it)) } }
}
