package com.melvero.mca.go.mycontents.activities

import android.app.Application
import android.net.NetworkCapabilities
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.amazon.state.MyTvPagerAdapter
import app.common.ConnectionType
import app.di.modules.NetworkLiveDataModule
import app.download.core.PlayerControls
import app.download.state.DownloadItemInfo
import app.drawer.analytics.BrowseScreen
import app.model.vod.VodPlayableItem
import app.tags.cache.UserTagManager
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.openFromDrawer
import app.testing.settle
import app.testing.online
import app.ui.adapters.CoverListAdapter
import backend.BackendServer
import com.melvero.mca.gvpclient.model.Distributor
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J35: signed in as the data file's user, My TV opened from the Home's drawer lists the queued download, the user's watched, wishlist and followed titles and the rented movie; with no internet it opens on the downloads, held there. */
@RunWith(RobolectricTestRunner::class)
class MyTVActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @After
    fun stopApp() {
        UserTagManager.resetTagsTimestamp() // as a new process would: the next test's lists load anew
        UserTagManager.resetRightsTimestamp()
    }

    @Test
    fun myTvListsTheUsersPages() {
        val app = signIn(online = true)
        BackendServer.grantRight("demo", 2) // the rental of "A Montanha", as a completed purchase would leave it
        @Suppress("UNCHECKED_CAST") // on Wi-Fi, "O Rio" is queued for download as its detail queues it
        (KoinJavaComponent.get(MutableLiveData::class.java, NetworkLiveDataModule.networkUpdateTypeLiveDataQualifier) as MutableLiveData<ConnectionType>).value = ConnectionType.WIFI_CONNECTED_TYPE
        (KoinJavaComponent.get(PlayerControls::class.java) as PlayerControls).onAdd(VodPlayableItem().apply {
            itemId = 1; title = "O Rio"; movieType = MovieType.MOVIE; commercializationType = CommercializationType.FREEVOD
            ageRating = AgeRating(); distributor = Distributor(); medias = listOf(); trailers = listOf(); subtitles = listOf(); defaultLanguageOrders = listOf()
            downloadInfo = DownloadItemInfo("", "")
        })
        val myTv = openFromDrawer(app.getString(R.string.menu_mytv), "Watched") // My TV opens its list, Watched opens the screen

        val pages = myTv.pagerAdapter as MyTvPagerAdapter
        val recordings = listOf(BrowseScreen.MY_TV_FUTURE_RECORDINGS, BrowseScreen.MY_TV_FINISHED_RECORDINGS) // their tabs: RecordingsTest
        val seen = (0 until pages.count).filter { pages.getPageType(it) !in recordings }.associate { page ->
            myTv.setCurrentPage(page)
            settle { false == titles(pages, page).isEmpty() }
            pages.getPageTitle(page).toString() to titles(pages, page)
        }
        assertEquals(mapOf(app.getString(R.string.menu_my_downloads) to listOf("O Rio"),
            "Watched" to listOf("O Rio"), "Wishlist" to listOf("A Montanha"), "Following" to listOf("A Casa"),
            app.getString(R.string.menu_mytv_transactional) to listOf("A Montanha")), seen)
    }

    @Test
    fun offlineMyTvOpensOnDownloads() {
        val app = signIn(online = false)
        val myTv = openFromDrawer(app.getString(R.string.menu_my_downloads)) // offline, the drawer holds the downloads alone
        assertEquals(app.getString(R.string.menu_my_downloads), myTv.pageTitle)
        assertEquals(BrowseScreen.D2P, (myTv.pagerAdapter as MyTvPagerAdapter).getPageType(myTv.currentPage))
        assertFalse(myTv.viewPager.pagingEnabled)
    }

    /** Signs in as the data file's user, as the login screen does; the phone then stays on a network with or without internet. */
    private fun signIn(online: Boolean): Application {
        online()
        bindSpice()
        logIn()
        online(internet = online)
        return RuntimeEnvironment.getApplication()
    }

    /** What the page lists: the titles of its covers, or its no-content title. */
    private fun titles(pages: MyTvPagerAdapter, page: Int): List<String> = when (val fragment = pages.getItem(page)) {
        is mytv.ui.MyTvFragment -> (0 until fragment.adapter.itemCount).mapNotNull { fragment.adapter.getTag(it)?.taggedContent?.title }
        is mytv.ui.MyTvTransactionalFragment -> (0 until fragment.adapter.itemCount).map { fragment.adapter.getItem(it).title }
        else -> ((fragment.view?.findViewById<RecyclerView>(R.id.list_download_items)?.adapter as CoverListAdapter?)?.items ?: listOf()).map { it.title }
    }
}
