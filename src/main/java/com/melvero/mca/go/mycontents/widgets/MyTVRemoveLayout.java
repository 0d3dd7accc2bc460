package com.melvero.mca.go.mycontents.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.tid.enjoy.R;

import app.databinding.Styleables;

/**
 * The MyTV Remove Layout.
 */
public class MyTVRemoveLayout extends LinearLayout {

    public String label = "";


    /**
     * Public Constructor.
     *
     * @param context The Context.
     * @param attrs   The XML attrs.
     */
    public MyTVRemoveLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.MyTVRemoveLayout, 0, 0);
        try {
            // The first styleable attribute may be absent, which leaves label null; setupView
            // treats null the same as empty.
            label = a.getString(0);
        } finally {
            a.recycle();
        }

        // Must run after label is read, because setupView decides from label whether the text is
        // shown. The other constructors keep label as "", so their text view is always hidden.
        setupView(context);
    }

    /**
     * Public Constructor.
     *
     * @param context  The Context.
     * @param attrs    The XML attrs.
     * @param defStyle The Style.
     */
    public MyTVRemoveLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * Public Constructor.
     *
     * @param context The Context.
     */
    public MyTVRemoveLayout(final Context context) {
        super(context);
        setupView(context);
    }

    /**
     * Setup of the views.
     *
     * @param context The Context.
     */
    public final void setupView(final Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.widget_mytv_menu_button, this, true);

        DecoratorTextView textView = (DecoratorTextView) findViewById(R.id.text_menu_button_mytv);
        if (textView != null) {

            // A null or empty label hides the text view with GONE, so it takes no space in the
            // layout.
            if (label != null && !label.equals("")) {
                textView.setText(label);
            } else {
                textView.setVisibility(GONE);
            }

        }

    }

}
