package app.download.core

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.common.ConnectionType
import app.di.modules.NetworkLiveDataModule
import app.download.state.DownloadItemInfo
import app.download.state.DownloadState2
import app.model.vod.VodPlayableItem
import app.testing.AppRule
import com.melvero.mca.gvpclient.model.Distributor
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MovieType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J29 gates: on mobile data, with downloads over it off, a movie is not queued; on Wi-Fi it is; another user's sign-in wipes the list. */
@RunWith(RobolectricTestRunner::class)
class DownloadQueueManagerTest {

    @get:Rule val appRule = AppRule()

    @Test
    fun mobileDataAndAnotherUserKeepTheQueueEmpty() {
        val downloads = KoinJavaComponent.get(PlayerControls::class.java) as DownloadQueueManager
        @Suppress("UNCHECKED_CAST")
        val connection = KoinJavaComponent.get(MutableLiveData::class.java, NetworkLiveDataModule.networkUpdateTypeLiveDataQualifier) as MutableLiveData<ConnectionType>
        downloads.seekTo(1001) // the signed-in user's downloads, as the login starts them

        connection.value = ConnectionType.MOBILE_CONNECTED_TYPE
        val onMobile = movie(1)
        downloads.onAdd(onMobile)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DownloadState2.Cancel.tag, onMobile.downloadInfo.state)
        assertEquals(emptyList<Long>(), downloads.getItems().map { it.id })

        connection.value = ConnectionType.WIFI_CONNECTED_TYPE
        downloads.onAdd(movie(2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2L), downloads.getItems().map { it.id })

        downloads.seekTo(2002)
        assertEquals(emptyList<Long>(), downloads.getItems().map { it.id })
    }

    /** A movie as the catalogue gives it, with the download info the detail screen adds. */
    private fun movie(id: Long) = VodPlayableItem().apply {
        itemId = id; title = "O Rio"; movieType = MovieType.MOVIE; commercializationType = CommercializationType.TVOD
        ageRating = AgeRating(); distributor = Distributor(); medias = listOf(); trailers = listOf(); subtitles = listOf(); defaultLanguageOrders = listOf()
        downloadInfo = DownloadItemInfo("", "")
    }
}
