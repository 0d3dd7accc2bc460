package com.melvero.mca.go.search.activities

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.search.fragments.AllSearchFragment
import app.search.fragments.VodSearchFragment
import app.ui.dialog.gesture.BaseListFragment
import e.g.a.b.search.history.SearchHistoryStore
import app.activation.state.LoginState
import app.activation.state.LoginViewModel
import app.aura.api.AppSettings
import app.aura.profile.GvpSessionManager
import backend.BackendServer
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.tid.enjoy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J12: signed in as the data file's user, a term finds its movie in the stand-in's catalogue and goes into the search history; a term with no match shows the empty state. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            System.setProperty("ci.backend", BackendServer.start())
        }
    }

    @After
    fun stopApp() {
        GvpSessionManager.stopSpiceManager()
        org.koin.core.context.stopKoin()
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun termFindsItsMovieIsKeptInTheHistoryAndNoMatchShowsTheEmptyState() {
        val app = RuntimeEnvironment.getApplication()
        val spice = Intent(app, PayTVSpiceService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(spice.component,
            Robolectric.buildService(PayTVSpiceService::class.java, spice).create().get().onBind(spice))
        GvpSessionManager.startSpiceService(app, PayTVSpiceService::class.java)
        // As after the splash: the app's settings have handed the session manager its configuration.
        AppSettings.instance.session
        val login = LoginViewModel(false)
        val states = mutableListOf<LoginState?>()
        login.state.observeForever { states.add(it) }
        login.login("demo", "demo1234")
        settle { states.lastOrNull() !== LoginState.LoadingState && states.lastOrNull() !== LoginState.ValidatingState && states.isNotEmpty() }

        val vod = search(app, "Rio").filterIsInstance<VodSearchFragment>().single()
        assertEquals(listOf("O Rio"), vod.mAdapter.items.map { it.title })
        // The term is kept in the history and offered again as a suggestion.
        assertEquals(listOf("Rio"), SearchHistoryStore(app).getHistoryTerms())

        val all = search(app, "Nada disso").filterIsInstance<AllSearchFragment>().single()
        assertEquals(0, all.mResultCount)
        assertEquals(View.VISIBLE, all.mErrorView.visibility)
        assertEquals(app.getString(R.string.no_content_text), all.mRootView.findViewById<TextView>(R.id.text_error_page).text.toString())
    }

    /** Opens the search screen as the search box does, and returns its tabs once the first one has its answer. */
    private fun search(app: Application, term: String): List<Fragment> {
        val screen = Robolectric.buildActivity(SearchActivity::class.java,
            Intent(app, SearchActivity::class.java).setAction(Intent.ACTION_SEARCH).putExtra("query", term)).setup().get()
        settle { screen.supportFragmentManager.fragments.filterIsInstance<AllSearchFragment>().firstOrNull()?.mResultCount ?: -1 >= 0 }
        settle { screen.supportFragmentManager.fragments.filterIsInstance<BaseListFragment<*>>().all { it.mResultCount >= 0 } }
        return screen.supportFragmentManager.fragments
    }

    /** Runs the main looper, with real time for the requests, until the condition holds or 15 s pass. */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
