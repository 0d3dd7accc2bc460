/*
 * Check box preference that recolors its title with the accent color each time its row view is
 * bound.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.TextView;

import com.tid.enjoy.R;

/**
 * Decorates the check box preference texts as DecoratorPreference does
 */
public class DecoratorCheckBoxPreference extends CheckBoxPreference {

    public DecoratorCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // A row layout without the standard title view yields null here, and the color is then
        // skipped.
        TextView title = (TextView) view.findViewById(android.R.id.title);
        if (title != null)
            title.setTextColor(getContext().getResources().getColor(R.color.accent));
    }
}
