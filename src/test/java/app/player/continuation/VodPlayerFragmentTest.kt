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
import app.gvp.util.ServiceLocator
import app.model.vod.VodPlayableItem
import app.playback.resume.ResumeDataManager
import app.playback.resume.ResumeListener
import app.pvr.recording.RecordingRepository
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import app.testing.waitFor
import app.testing.online
import app.testing.syncEpg
import arrow.core.Either
import backend.BackendServer
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.player.ui.ErrorView
import com.melvero.mca.gvpclient.model.CurrentEpisode
import com.melvero.mca.gvpclient.model.interfaces.ResumeItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.tid.enjoy.R
import e.g.recording.cancel.RecordingCancelHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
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
import org.robolectric.android.controller.ActivityController

/**
 * J19: a movie's play, as its detail hands it on, opens the VOD player: the media URL comes from the stand-in's
 * GetMediaUrlsStb, the DRM start stops at the agent's licence check with the player's own error, and leaving the
 * player writes the movie's resume point; a finished recording's play does the same through the recording's URL
 * and the items' resume points.
 */
@RunWith(RobolectricTestRunner::class)
class VodPlayerFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun moviePlaysUpToTheLicenceCheckAndKeepsItsResumePoint() {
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

        stopsAtTheLicenceCheckAndKeepsItsResumePoint(home, player)
    }

    @Test
    fun finishedRecordingPlaysUpToTheLicenceCheckAndKeepsItsResumePoint() {
        bindSpice()
        signIn()
        online(wifi = true)
        syncEpg() // the channels, as the EPG sync keeps them
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // the user's finished recording, as the finished recordings list hands it on with its channel
        val call = GlobalScope.async { KoinJavaComponent.get(RecordingRepository::class.java).fetchAllSchedules(PVRRecordingStateType.FINISHED) }
        val recording = (waitFor { if (call.isCompleted) call.getCompleted() else null } as Either.Right).b.first()
        RecordingCancelHelper.checkRecordingPlayback(home.get(), recording, ServiceLocator.getAnalyticsService().selectLiveChannelById(recording.channelId, false)!!)

        val player = waitFor { home.get().supportFragmentManager.fragments.filterIsInstance<VodPlayerFragment>().firstOrNull() }!!
        assertEquals(recording.id.toLong(), player.playableItem.id)
        stopsAtTheLicenceCheckAndKeepsItsResumePoint(home, player)
    }

    /** The screen shows the player's surface, which starts the DRM up to its licence check; leaving the player writes its resume point, read back here. */
    private fun stopsAtTheLicenceCheckAndKeepsItsResumePoint(home: ActivityController<HomeActivity>, player: VodPlayerFragment) {
        val application = RuntimeEnvironment.getApplication()
        // (its root check off: on the JVM it finds the host's su)
        (DrmManager.createInstance(application) as DrmManager).setRootCheckEnabled(false)
        val surface = waitFor { player.view?.let { views(it).filterIsInstance<SurfaceView>().firstOrNull() } }!!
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
        assertEquals(player.playableItem.id, resume!!.id)
    }

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())
}
