package e.g.a.b.search.suggest;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.SearchRecentSuggestions;
import android.content.SearchRecentSuggestionsProvider;

/**
 * The SearchSuggestionsHistory class provides similar behavior as an intermediate class between the App Code and
 * the SearchRecentSuggestionsProvider
 */
public class SearchSuggestionsHistory extends SearchRecentSuggestions {

    /**
     * Upper bound on stored suggestions. The short constructor sets it to 20.
     */
    public int maxResults;

    public SearchSuggestionsHistory(Context context) {
        // The authority must match the provider URIs used by SearchHistoryStore.
        this(context, "com.tid.enjoy.searchsuggestionsprovider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES, 20);
    }

    // Ignores the requested size and always keeps the configured maximum.
    @Override
    public void truncateHistory(ContentResolver cr, int maxEntries) {
        // Saving a query in the platform class truncates through this method, so the history stays
        // within maxResults.
        super.truncateHistory(cr, this.maxResults);
    }

    public SearchSuggestionsHistory(Context context, String authority, int mode, int maxResults) {
        super(context, authority, mode);
        this.maxResults = maxResults;
    }

}
