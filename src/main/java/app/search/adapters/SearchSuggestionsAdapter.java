/*
 * Feeds up to four search suggestion rows to a list from an in-memory cursor that merges suggested
 * terms with the stored search history. Every rebuild goes through refreshCursor, which builds a
 * new cursor and installs it; updateSuggestions and deleteTerm both use it. Binding a row bolds
 * the first case-insensitive match of the current query in the title. A tap on the title reports
 * it to analytics and then opens a search for the term. A delete icon shows only on history rows,
 * and tapping it removes the term from the store and rebuilds the list.
 */
package app.search.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.tid.enjoy.R;

import app.d2p.events.BaseNavigator;
import e.g.a.b.search.history.SearchHistoryStore;

import analytics2.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionsAdapter extends SimpleCursorAdapter {

    /**
     * Column order matters because bindView reads the id, title and history flag by index 0, 1 and
     * 2.
     */
    public static final String[] COLUMNS = new String[] {
            "_id",
            "SUGGEST_TITLE",
            "SUGGEST_IN_HISTORY"
    };

    public static final StyleSpan BOLD_SPAN = new StyleSpan(Typeface.BOLD);

    public final static String TAG = SearchSuggestionsAdapter.class.getName();
    public static String getTag() {
        return TAG;
    }

    public MatrixCursor cursor;
    public SearchHistoryStore historyStore;

    /** Contains suggested terms */
    public List<String> suggestedTerms;

    /** String entered by user to find word inside suggestions */
    public String query;

    public SearchSuggestionsAdapter(Context context,  List<String> suggestedTerms) {
        // No cursor and no target view ids are handed to the base adapter; the cursor is installed
        // below and each row is bound by hand in bindView.
        super(context,
                R.layout.item_search,
                null,
                COLUMNS,
                null,
                -1000);

        historyStore = new SearchHistoryStore(context);
        this.suggestedTerms = suggestedTerms;

        cursor = buildCursor(suggestedTerms);
        changeCursor(cursor);
    }

    /**
     * Updates the suggested terms and the query to highlight
     */
    public void updateSuggestions(List<String> suggestedTerms, String query) {
        this.suggestedTerms = suggestedTerms;
        this.query = query;

        String message = "[updateView] suggestedTerms[" + suggestedTerms + "] query[" + query + "] ";

        refreshCursor();
    }

    @Override
    public int getCount() {
        // Caps the visible rows at four: six cursor rows give 4, while two rows give 2.
        int count =4 ;

        if (super.getCount() < 4) {
            count = super.getCount();
        }

        String message = "[getCount] " + count;

        return count;
    }

    /**
     * Whatever cursor is passed in, the adapter's own cursor field is swapped in instead, so rows
     * come only from buildCursor.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        return super.swapCursor(this.cursor);
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {

        final String idTerm = cursor.getString(0); // Id
        final String title = cursor.getString(1); // Title
        final boolean inHistory = Boolean.parseBoolean(cursor.getString(2)); // inHistory at the third position
        final int position = cursor.getPosition();

        TextView textView = (TextView) view.findViewById(R.id.text_item_search);

        // Without a title or a query, the title is shown plain.
        if (title != null && query != null) {

            String titleLower = title.toLowerCase();
            String queryLower = query.toLowerCase();

            // Matching uses lowercased copies, and the span reuses that index. For example, title
            // "Star Wars" with query "war" gives index 5 and bolds characters 5 up to 8.
            final int idx = titleLower.indexOf(queryLower);
            boolean resaltar = (idx >= 0);
            if (resaltar) {
                //SET BOLD
                SpannableStringBuilder str = new SpannableStringBuilder(title);
                str.setSpan(BOLD_SPAN, idx, idx + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(str);

            } else {
                textView.setText(title);
            }
        } else { //Case title == null or query == null

            textView.setText(title);
        }
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getTag();
                String message = "[onClick]: title " + title;

                // The analytics type tells whether the row came from history or from suggestions,
                // and position is the cursor row captured at bind time.
                String type = inHistory ? "history" : "suggestion";
                AnalyticsTracker.trackSearchHelp(title, position, type);
                openSearch(title);
            }
        });

        ImageView imgView = (ImageView) view.findViewById(R.id.image_item_search);
        // Only history rows can be removed, so only they get a visible, clickable delete icon;
        // INVISIBLE keeps the icon's space in the row layout.
        if (inHistory) {

            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SearchSuggestionsAdapter.removeSuggestion(SearchSuggestionsAdapter.this, title);
                }
            });

            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.INVISIBLE);
        }

    }

    public void openSearch(String query) {
        BaseNavigator.showSearchTerm(query);
    }

    public static void removeSuggestion(SearchSuggestionsAdapter adapter, String title) {
        adapter.deleteTerm(title);
    }

    /**
     * History terms are appended only when suggestions is null; otherwise they only mark matching
     * suggestion rows. For example, suggestions [a, b] and history [b, c] give rows a and b with
     * termIndexHistory [1, -1], so only row 1 (b) is flagged as history. Row ids are the row
     * indexes as strings.
     */
    public final MatrixCursor buildCursor(List<String> suggestions) {
        List<String> terms = new ArrayList<>();
        List<Integer> termIndexHistory = new ArrayList<>();

        if (suggestions != null && !suggestions.isEmpty()) {
            terms.addAll(suggestions);
        }

        List<String> history = historyStore.getHistoryTerms();
        if(history !=null && !history.isEmpty() ) {
            for (int i = 0; i < history.size(); i++) {

                String term = history.get(i);

                if (terms.contains(term) == false && suggestions == null) {
                    terms.add(term);
                }
                // indexOf gives -1 for a history term that is not in the list, and -1 matches no
                // row.
                termIndexHistory.add(terms.indexOf(term));
            }
        }

        MatrixCursor builtCursor = new MatrixCursor(COLUMNS);

        for (int i = 0; i < terms.size(); i++) {

            String[] temp = new String[COLUMNS.length];
            temp[0] = Integer.toString(i);
            temp[1] = terms.get(i);

            boolean trueOrFalse = termIndexHistory.contains(i);

            temp[2] = Boolean.toString(trueOrFalse); // true if we should show remove suggestion

            String message = "[getCursor]: merge terms list -> index[" + i + "] term[" + terms.get(i) + "] fromHistory[" + trueOrFalse + "]";

            builtCursor.addRow(temp);
        }

        String countMessage = "[getCursor]: COUNT[" + builtCursor.getCount() + "]";

        builtCursor.close();

        return builtCursor;
    }

    /**
     * Only when the store reports the deletion is the term also dropped from the suggested terms
     * and the list rebuilt.
     */
    public final void deleteTerm(String title) {

        String message = "[delete]: " + title;

        if (historyStore.deleteQuery(title)) {

            if (suggestedTerms != null) {
                suggestedTerms.remove(title);
            }

            refreshCursor();
        }
    }

    public final void refreshCursor() {
        cursor = buildCursor(suggestedTerms);
        changeCursor(cursor);
    }
}
