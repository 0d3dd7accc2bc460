/*
 * Text view for preference screens, set up like DecoratorPreferenceDialogTextView but coloured
 * with the preference summary colour: each constructor lets TextStyler handle the hint or text
 * from the attributes, then fixes the size and colour, overriding XML values.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.tid.enjoy.R;

import app.common.TextStyler;

/**
 * Decorates the preference texts
 */
public class DecoratorPreferenceTextView extends TextView {

    /*
     * #############################################################
     * CONSTRUCTORS AND INITIALIZERS
     * #############################################################
     */

    public DecoratorPreferenceTextView(Context context) {
        super(context);
        // No attribute set exists when built from code, so null goes to TextStyler.
        applyStyle(context, null);
    }

    public DecoratorPreferenceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context, attrs);
    }

    public DecoratorPreferenceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(context, attrs);
    }

    /*
     * #############################################################
     * METHODS
     * #############################################################
     */

    /**
     * Applies the default style
     * @param context The view context
     * @param attrs The view attributes, may be null
     */
    @SuppressLint("ResourceType")
    public final void applyStyle(Context context, AttributeSet attrs) {

        // Apply style
        TextStyler ts = TextStyler.INSTANCE;
        ts.applyHintOrText(this, attrs);
        // The dimension comes back in pixels already scaled for density, hence the pixel unit; a
        // scaled unit would enlarge it again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        setTextColor(context.getResources().getColor(R.color.textcolor_pref_summary));
    }
}
