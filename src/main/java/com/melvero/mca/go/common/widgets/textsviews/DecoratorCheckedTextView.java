/*
 * Checked text view whose every constructor hands itself and its XML attributes to the shared
 * TextStyler right after the framework constructor, so styling runs once per instance and after
 * the base attributes have been read.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import app.common.TextStyler;

/**
 * Decorates texts
 */
public class DecoratorCheckedTextView extends CheckedTextView {

    /*
     * #############################################################
     * CONSTRUCTORS AND INITIALIZERS
     * #############################################################
     */

    public DecoratorCheckedTextView(Context context) {
        super(context);
        // Created from code there are no attributes, so null is passed on and TextStyler has to
        // cope with it.
        applyDecorations(context, null);
    }

    public DecoratorCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDecorations(context, attrs);
    }

    public DecoratorCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDecorations(context, attrs);
    }

    public DecoratorCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyDecorations(context, attrs);
    }

    /*
     * #############################################################
     * METHODS
     * #############################################################
     */

    /**
     * Applies any decoration
     * @param context The view context
     * @param attrs The view attributes, may be null
     */
    public final void applyDecorations(Context context, AttributeSet attrs) {
        // The font is applied before the hint or text, both taken from the same attribute set.
        TextStyler.INSTANCE.applyFont(this, context, attrs);
        TextStyler.INSTANCE.applyHintOrText(this, attrs);
    }
}
