package app.vod.detail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.aura.profile.GvpSessionManager
import app.config.env.AppPreferences
import app.live.player.control.LivePlayerPresenter2
import app.player.live.LivePlayerFragment
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import app.testing.waitFor
import app.testing.syncEpg
import backend.BackendServer
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.tid.enjoy.R
import e.g.app.dialog.AcceptanceDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J15: signed in as the data file's user, a details link to the programme on air on Canal Um opens its live detail with its title and channel; its buttons play the channel, share the programme and restart it; related movies show below. */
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
        // The guide's channels and streams, as the app syncs them.
        syncEpg()

        // Canal Um's programmes last six hours each from midnight (UTC); the one on air has the id "1", "0" and its start.
        val now = System.currentTimeMillis() / 1000
        val start = now - now % 21600
        val title = listOf("Jornal da Manha", "Desenhos", "Jornal da Tarde", "Cinema")[(now % 86400 / 21600).toInt()]
        AppPreferences.setDeepLinkingUri("enjoy://link/DETAILS/LIVE/10$start")
        val home = appRule.start(HomeActivity::class.java)
        settle(50) { findText(home.window.decorView, title) != null }
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_fragment) is LiveDetailFragment)
        assertNotNull(findText(home.window.decorView, title))
        assertNotNull(findText(home.window.decorView, "Canal Um (Channel 1)"))

        // Related: the two movies of the programme's genre (Drama), by their covers.
        val related = { home.findViewById<View>(R.id.relatedContentsFrameLayout).findViewById<RecyclerView>(R.id.recycler_view) }
        settle(50) { related().childCount == 2 }
        assertEquals(2, related().childCount)

        // Share: a chooser of the programme's text and its guide link.
        settle(50) { findText(home.window.decorView, app.getString(R.string.share)) != null }
        (findText(home.window.decorView, app.getString(R.string.share))!!.parent as View).performClick()
        val share = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/tv-guide/now?lid=LSC10$start"))

        // "Play live" hands the channel to the live player, at the live point.
        settle(50) { findText(home.window.decorView, app.getString(R.string.play_live)) != null }
        (findText(home.window.decorView, app.getString(R.string.play_live))!!.parent as View).performClick()
        settle(50) { home.supportFragmentManager.fragments.any { it is LivePlayerFragment } }
        assertEquals(1L, player(home).getLong("channelId"))
        assertEquals(-1L, player(home).getLong("timestamp"))

        // Back on the detail, "Restart" asks for the Restart TV agreement; once accepted, the channel plays from the programme's start.
        home.onBackPressed()
        settle(50) { findText(home.window.decorView, app.getString(R.string.restart)) != null }
        (findText(home.window.decorView, app.getString(R.string.restart))!!.parent as View).performClick()
        settle(50) { home.supportFragmentManager.findFragmentByTag(AcceptanceDialog.LOG_TAG)?.view != null }
        (home.supportFragmentManager.findFragmentByTag(AcceptanceDialog.LOG_TAG) as AcceptanceDialog).button.mLinearLayout.performClick()
        settle(50) { home.supportFragmentManager.fragments.any { it is LivePlayerFragment } }
        assertTrue(GvpSessionManager.getSession().isAdvancedTVAgreementAccepted)
        assertEquals(1L, player(home).getLong("channelId"))
        assertEquals(start, player(home).getLong("timestamp"))

        // The agreement held, "Restart" plays from the programme's start at once.
        home.onBackPressed()
        settle(50) { findText(home.window.decorView, app.getString(R.string.restart)) != null }
        (findText(home.window.decorView, app.getString(R.string.restart))!!.parent as View).performClick()
        settle(50) { home.supportFragmentManager.fragments.any { it is LivePlayerFragment } }
        assertNull(home.supportFragmentManager.findFragmentByTag(AcceptanceDialog.LOG_TAG))
        assertEquals(start, player(home).getLong("timestamp"))
        // The player asked the stand-in for the restart TV URL of the programme's time span, and holds it to play.
        val held = LivePlayerPresenter2::class.java.getDeclaredField("playableVideos").apply { isAccessible = true }
        val urls = { (held.get(home.supportFragmentManager.fragments.filterIsInstance<LivePlayerFragment>().first().presenter.localPlayer) as List<*>).map { (it as Video).url } }
        settle(50) { urls().any { it!!.contains("/restart/") } }
        assertEquals(listOf(BackendServer.baseUrl() + "restart/1/$start-${start + 21600}/Manifest"), urls())
    }

    private fun player(home: HomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<LivePlayerFragment>().first().requireArguments()

    private fun findText(view: View, text: String): View? = view.takeIf { (it as? TextView)?.text?.toString() == text }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findText(group.getChildAt(it), text) } }
}
