package app.vod.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.env.AppPreferences
import app.player.live.LivePlayerFragment
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import com.melvero.mca.go.home.activities.HomeActivity
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J15: signed in as the data file's user, a details link to the programme on air on Canal Um opens its live detail with its title and channel, and its play button plays the channel. */
@RunWith(RobolectricTestRunner::class)
class LiveDetailFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun liveLinkOpensTheProgrammesDetail() {
        val app = RuntimeEnvironment.getApplication()
        bindSpice()
        logIn()

        // Canal Um's programmes last six hours each from midnight (UTC); the one on air has the id "1", "0" and its start.
        val now = System.currentTimeMillis() / 1000
        val start = now - now % 21600
        val title = listOf("Jornal da Manha", "Desenhos", "Jornal da Tarde", "Cinema")[(now % 86400 / 21600).toInt()]
        AppPreferences.setDeepLinkingUri("enjoy://link/DETAILS/LIVE/10$start")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle(50) { findText(home.window.decorView, title) != null }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_fragment) is LiveDetailFragment)
        assertNotNull(findText(home.window.decorView, title))
        assertNotNull(findText(home.window.decorView, "Canal Um (Channel 1)"))

        // "Play live" hands the channel to the live player.
        settle(50) { findText(home.window.decorView, app.getString(R.string.play_live)) != null }
        (findText(home.window.decorView, app.getString(R.string.play_live))!!.parent as View).performClick()
        settle(50) { home.supportFragmentManager.fragments.any { it is LivePlayerFragment } }
        assertEquals(1L, home.supportFragmentManager.fragments.filterIsInstance<LivePlayerFragment>().first().requireArguments().getLong("channelId"))
    }

    private fun findText(view: View, text: String): View? = view.takeIf { (it as? TextView)?.text?.toString() == text }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findText(group.getChildAt(it), text) } }
}
