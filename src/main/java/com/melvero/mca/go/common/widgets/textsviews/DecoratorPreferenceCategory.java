/*
 * Preference category header that keeps the framework's binding and then recolours its title with
 * the category colour and any summary with the same summary colour used by DecoratorPreference,
 * each time the header view is bound.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tid.enjoy.R;

/**
 * Decorates the preference category texts
 */
public class DecoratorPreferenceCategory extends PreferenceCategory {

    /*
     * #############################################################
     * CONSTRUCTORS AND INITIALIZERS
     * #############################################################
     */

    public DecoratorPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoratorPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratorPreferenceCategory(Context context) {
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
        // Binding by the base class comes first so these colours override whatever it set.
        super.onBindView(view);

        // Title
        TextView title = (TextView) view.findViewById(android.R.id.title);
        int newColor = getContext().getResources().getColor(R.color.textcolor_pref_category);
        // Title and summary are looked up by the platform ids and skipped when the layout has no
        // such view.
        if (title != null)
            title.setTextColor(newColor);

        // Summary
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        newColor = getContext().getResources().getColor(R.color.textcolor_pref_summary);
        if (summary != null)
            summary.setTextColor(newColor);
    }
}
