package app.player.continuation

import android.net.NetworkCapabilities
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import analytics.Breadcrumb
import app.d2p.events.CatalogNavigator
import app.data.async.view.ContentListenerRegistry
import app.data.async.view.ContentView
import app.download.state.EpisodeItem
import app.drm.DrmManager
import app.gvp.error.GvpError
import app.model.vod.VodPlayableItem
import app.playback.resume.ResumeDataManager
import app.playback.resume.ResumeListener
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import app.testing.waitFor
import app.testing.online
import backend.BackendServer
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.player.ui.ErrorView
import com.melvero.mca.gvpclient.model.CurrentEpisode
import com.melvero.mca.gvpclient.model.interfaces.ResumeItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.type.MediaType
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J19: a movie's play, as its detail hands it on, opens the VOD player: the media URL comes from the stand-in's
 * GetMediaUrlsStb, the DRM start stops at the agent's licence check with the player's own error, and leaving the
 * player writes the movie's resume point.
 */
@RunWith(RobolectricTestRunner::class)
class VodPlayerFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun moviePlaysUpToTheLicenceCheckAndKeepsItsResumePoint() {
        val application = RuntimeEnvironment.getApplication()
        bindSpice()
        signIn()
        // the phone is on Wi-Fi (on mobile data the player first asks to go on)
        online(wifi = true)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // as the movie's detail loads it (the item, then its medias) and hands it on to play
        var movie: QuadezoVodCatalogItem? = null
        KoinJavaComponent.get(ContentListenerRegistry::class.java).registerListener(object : ContentView {
            override fun showSeasons(listItems: ArrayList<QuadezoSeason>?, selectedSeason: QuadezoSeason?) {}
            override fun showEpisodes(listItems: List<EpisodeItem>?, currentEpisode: CurrentEpisode?, season: QuadezoSeason?) {}
            override fun refresh() {}
            override fun showItem(item: QuadezoVodCatalogItem?) { movie = item }
            override fun showError() { throw AssertionError("the movie's detail failed") }
        }, 1L, true)
        waitFor { movie }
        CatalogNavigator.openCatalogItem(VodPlayableItem.fromVodCatalogItem(movie, emptyList()), MediaType.MOVIE, Breadcrumb())

        val player = waitFor { home.get().supportFragmentManager.fragments.filterIsInstance<VodPlayerFragment>().firstOrNull() }!!
        waitFor { player.playableItem.medias.firstOrNull()?.url }
        assertEquals(BackendServer.baseUrl() + "media/1/manifest.mpd", player.playableItem.medias[0].url)

        // the screen shows the player's surface, which starts the DRM (its root check off: on the JVM it finds the host's su)
        (DrmManager.createInstance(application) as DrmManager).setRootCheckEnabled(false)
        val surface = views(player.requireView()).filterIsInstance<SurfaceView>().first()
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        val error = views(player.requireView()).filterIsInstance<ErrorView>().first()
        waitFor { error.descriptionText.text?.takeIf { it.isNotEmpty() } }
        assertEquals(application.getString(R.string.player_incompatible_drm_personalisation_ui), error.descriptionText.text.toString())

        home.pause()
        var resume: ResumeItem? = null
        var answered = true
        val listener = object : ResumeListener {
            override fun onResumeResult(action: String?, error: GvpError?) { throw AssertionError(action) }
            override fun onResumeItemReceived(resumeItem: ResumeItem?) { resume = resumeItem; answered = true }
        }
        // The save and the read go out on separate request threads: the read is asked again until the save has landed.
        settle {
            if (resume == null && answered) { answered = false; ResumeDataManager.getResumeData(player.playableItem, listener) }
            resume != null
        }
        assertEquals(1L, resume!!.id)
    }

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())
}
