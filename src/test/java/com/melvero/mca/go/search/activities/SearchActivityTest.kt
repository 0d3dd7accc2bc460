package com.melvero.mca.go.search.activities

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.search.fragments.AllSearchFragment
import app.search.fragments.VodSearchFragment
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import app.ui.dialog.gesture.BaseListFragment
import e.g.a.b.search.history.SearchHistoryStore
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J12: signed in as the data file's user, a term finds its movie in the stand-in's catalogue and goes into the search history; a term with no match shows the empty state. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun termFindsItsMovieIsKeptInTheHistoryAndNoMatchShowsTheEmptyState() {
        val app = RuntimeEnvironment.getApplication()
        bindSpice()
        logIn()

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
}
