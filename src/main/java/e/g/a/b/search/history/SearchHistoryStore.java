/*
 * The constructor takes the context's ContentResolver and sets the two provider URIs. Those URIs
 * are static, so all instances share them and every construction sets them again. getHistoryTerms
 * queries the query URI and collects one text column per row. deleteQuery and clearHistory delete
 * from the suggestions URI and report success from the number of deleted rows.
 */
package e.g.a.b.search.history;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The SearchHistoryStore class reads and deletes search history terms through the search suggestions provider.
 */
public class SearchHistoryStore {

    public ContentResolver resolver;
    /**
     * Static, so every instance shares these URIs; initUris assigns them again each time a store
     * is built.
     */
    public static Uri historyUri;
    public static Uri suggestionsUri;


    public SearchHistoryStore(Context context) {
        resolver = context.getContentResolver();
        initUris();
    }


    public boolean deleteQuery(String query) {
        // Delete query
        int deleteCount = 0;
        String msg = "[delete]: query [" + query + "] ";
        // The term is bound as a LIKE argument, so % or _ in it act as wildcards.
        String where = "display1 LIKE ?";
        String[] selectionArgs = new String[]{query};
        deleteCount = resolver.delete(suggestionsUri, where, selectionArgs);
        // True only when exactly one row was deleted; no match and several matches both give
        // false.
        if (deleteCount == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final void initUris() {
        historyUri = Uri.parse("content://com.tid.enjoy.searchsuggestionsprovider/search_suggest_query");
        suggestionsUri = Uri.parse("content://com.tid.enjoy.searchsuggestionsprovider/suggestions");
    }


    public List<String> getHistoryTerms() {
        List<String> queryList = new ArrayList<>();

        String query;
        String[] projection = {SearchManager.SUGGEST_COLUMN_QUERY};
        String[] selectionArgs = new String[]{""};
        String[] searchConstraints = {" ?"};

        Cursor cur = resolver.query(historyUri, projection, searchConstraints[0], selectionArgs, null);

        // A null cursor leaves the list empty; the cursor is closed once all rows are read.
        if (cur != null) {
            while (cur.moveToNext()) {
                query = cur.getString(cur.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                queryList.add(query);
            }

            cur.close();
        }

        String message = "[selectHistoryTermsList]: query [" + queryList + "] ";

        return queryList;
    }

    public boolean clearHistory() {
        // A null selection deletes every row; the method returns false when the history was
        // already empty.
        int queryCount = resolver.delete(suggestionsUri, null, null);
        if (queryCount != 0) {
            return true;
        }
        return false;
    }

}
