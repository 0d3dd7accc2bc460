/*
 * Search view that starts collapsed to its icon, shows the app's search hint, may stretch without
 * a width limit, and collapses itself when the back key is released.
 */
package com.melvero.mca.go.common.widgets.search;

import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import com.tid.enjoy.R;

public class DecoratedSearchView extends SearchView
{

    public String tag = DecoratedSearchView.class.getSimpleName();

    public DecoratedSearchView(Context context)
    {
        super(context);
        setIconifiedByDefault(true);
        setQueryHint(context.getString(R.string.search_hint));

        setMaxWidth(Integer.MAX_VALUE);
    }

    public void clearQuery()
    {
        setQuery("", false);
        setIconified(true);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        // Collapse the search view when the back key is released
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            String message = "[dispatchKeyEventPreIme] event[" + event.toString() + "]";
            // Detaching the query listener keeps the collapse from reporting its cleared text; the
            // listener stays unset afterwards, so callers must register it again.
            this.setOnQueryTextListener(null);
            onActionViewCollapsed();
            setIconified(true);
        }

        return super.dispatchKeyEventPreIme(event);
    }
}
