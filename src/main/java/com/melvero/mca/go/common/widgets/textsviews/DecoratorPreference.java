/*
 * Preference row that keeps the framework's binding but recolours the bound title and summary each
 * time the row view is bound, using the accent colour for the title and the summary colour for the
 * summary.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tid.enjoy.R;

/**
 * Decorates the preference texts
 */
public class DecoratorPreference extends Preference {

    /*
     * #############################################################
     * CONSTRUCTORS AND INITIALIZERS
     * #############################################################
     */

    public DecoratorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoratorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratorPreference(Context context) {
        super(context);
    }


    /*
     * #############################################################
     * METHODS
     * #############################################################
     */

    /**
     * Bind the created View to the data for this preference
     * @param view The root view of this cell
     */
    @Override
    public void onBindView(View view) {
        // The base class fills the row first; the colours set below run after it and so are the
        // ones shown.
        super.onBindView(view);

        // Title
        TextView title = (TextView) view.findViewById(android.R.id.title);
        int newColor = getContext().getResources().getColor(R.color.accent);
        // A row layout may lack either view, so each is only recoloured when it is found.
        if (title != null)
            title.setTextColor(newColor);

        // Summary
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        newColor = getContext().getResources().getColor(R.color.textcolor_pref_summary);
        if (summary != null)
            summary.setTextColor(newColor);
    }
}
