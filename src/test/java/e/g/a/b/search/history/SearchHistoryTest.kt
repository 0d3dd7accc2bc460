/*
 * Checks the search history's round trip through SearchSuggestionsProvider. A query saved through
 * SearchSuggestionsHistory is polled for in SearchHistoryStore for up to 5 seconds, because the
 * save runs asynchronously. The test then deletes it, confirms the history is empty, and confirms
 * that a second delete of the same term returns false.
 */
package e.g.a.b.search.history

import android.app.Application
import com.melvero.mca.go.search.provider.SearchSuggestionsProvider
import e.g.a.b.search.suggest.SearchSuggestionsHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J12: a searched term is kept in the suggestions provider, offered again, and can be removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchHistoryTest {

    @Test
    fun searchedTermIsOfferedAgainUntilRemoved() {
        // The provider is registered under this authority before anything reads or writes the
        // history.
        Robolectric.setupContentProvider(SearchSuggestionsProvider::class.java, "com.tid.enjoy.searchsuggestionsprovider")
        val context = RuntimeEnvironment.getApplication()
        val store = SearchHistoryStore(context)

        // The platform saves on a worker thread.
        SearchSuggestionsHistory(context).saveRecentQuery("football", null)
        val deadline = System.currentTimeMillis() + 5000
        while (store.historyTerms.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(listOf("football"), store.historyTerms)
        assertTrue(store.deleteQuery("football"))
        assertEquals(emptyList<String>(), store.historyTerms)
        // Nothing matches "football" any more, so deleteQuery reports false.
        assertFalse(store.deleteQuery("football"))
    }
}
