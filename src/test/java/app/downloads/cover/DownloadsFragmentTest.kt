package app.downloads.cover

import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.common.ConnectionType
import app.databinding.ViewIds
import app.di.modules.NetworkLiveDataModule
import app.download.core.PlayerControls
import app.download.state.DownloadItemInfo
import app.download.state.DownloadState2
import app.model.vod.VodPlayableItem
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.signIn
import app.testing.online
import com.melvero.mca.gvpclient.model.Distributor
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MovieType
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

/** J29: signed in as the data file's user, a queued movie that the user resumes fails at the DRM agent's licence check (no activation data ships); its cover menu offers retry, delete and its detail: retry queues it again, delete takes it off the downloads page. */
@RunWith(RobolectricTestRunner::class)
class DownloadsFragmentTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun aFailedDownloadIsRetriedAndDeletedFromItsCoverMenu() {
        val app = RuntimeEnvironment.getApplication()
        online()
        bindSpice()
        signIn()
        val downloads = KoinJavaComponent.get(PlayerControls::class.java) as PlayerControls
        downloads.seekTo(1001) // the signed-in user's downloads, as the login starts them
        settle { true }
        @Suppress("UNCHECKED_CAST")
        (KoinJavaComponent.get(MutableLiveData::class.java, NetworkLiveDataModule.networkUpdateTypeLiveDataQualifier) as MutableLiveData<ConnectionType>).value = ConnectionType.WIFI_CONNECTED_TYPE
        val movie = VodPlayableItem().apply {
            itemId = 1; title = "O Rio"; movieType = MovieType.MOVIE; commercializationType = CommercializationType.FREEVOD
            ageRating = AgeRating(); distributor = Distributor(); medias = listOf(); trailers = listOf(); subtitles = listOf(); defaultLanguageOrders = listOf()
            downloadInfo = DownloadItemInfo("", "")
        }
        downloads.onAdd(movie)
        downloads.start() // resume
        settle { downloads.getItems().firstOrNull()?.downloadInfo?.state == DownloadState2.Failed.tag }
        assertEquals(DownloadState2.Failed.tag, downloads.getItems().single().downloadInfo.state)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = DownloadsFragment.create()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertEquals(listOf("Retry", "Delete", "Go to detail"), chooseFromMenu(activity, page, app.getString(R.string.downloads_retry)))
        assertEquals(DownloadState2.Queued.tag, downloads.getItems().single().downloadInfo.state)

        chooseFromMenu(activity, page, app.getString(R.string.downloads_delete))
        settle { downloads.getItems().isEmpty() }
        assertEquals(emptyList<VodPlayableItem>(), downloads.getItems())
    }

    /** Opens the cover menu of the page's first download, taps [action]; returns the menu's labels. */
    private fun chooseFromMenu(activity: AppCompatActivity, page: DownloadsFragment, action: String): List<String> {
        page.onCoverMenu(page.viewModel.getItems().single())
        settle { true }
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<CoverDialogFragment>().single()
        val list = menu.requireView().findViewById<RecyclerView>(ViewIds.download_action_list)
        val items = (0 until list.childCount).map { list.getChildAt(it) }
        val labels = items.map { it.findViewById<TextView>(ViewIds.download_cover_title).text.toString() }
        items[labels.indexOf(action)].performClick()
        settle { true }
        return labels
    }

    /** Runs the main looper, with real time for the downloader's threads, until the condition holds or 10 s pass. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        } while (!done() && System.currentTimeMillis() < deadline)
    }
}
