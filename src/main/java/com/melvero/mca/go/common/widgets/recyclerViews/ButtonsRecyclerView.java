/*
 * Lays out option buttons either as a left-aligned flexbox flow that wraps into new rows, or as a
 * two-column grid whose leading rows may fill the whole width and whose items are spaced by an
 * AlternatingSpacingDecoration sized from the option count. setWidth fixes the view width whether
 * or not layout params exist yet.
 */
package com.melvero.mca.go.common.widgets.recyclerViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.tid.enjoy.R;

import app.ui.decoration.AlternatingSpacingDecoration;

public class ButtonsRecyclerView extends RecyclerView
{

    /*
     * #############################################################
     * CONSTRUCTORS AND INITIALIZERS
     * #############################################################
     */

    public ButtonsRecyclerView(Context context)
    {
        super(context);
    }

    public ButtonsRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ButtonsRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the layout for numOptions buttons; call it again whenever the count or the mode
     * changes, since numOptions is captured by the span lookup and by the decoration.
     */
    public void setLayoutManager(boolean enabledDateTime, int numOptions)
    {
        if (enabledDateTime) {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            setLayoutManager(layoutManager);
        }
        else {
            // Grid example: numOptions 4 gives rows [0], [1], [2 3]; numOptions 3 gives rows [0],
            // [1 2], so the items after the full-width rows always pair up exactly.
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                // The first item, and the second one when the number of options is even, fill the whole row
                @Override
                public int getSpanSize(int position)
                {
                    if (position == 0) {
                        return 2;
                    }
                    else if (position == 1 && (numOptions % 2 == 0)) {
                        return 2;
                    }
                    else {
                        return 1;
                    }
                }
            });
            setLayoutManager(layoutManager);


            // Drops whatever decoration sits at index 0 so repeated calls replace the spacing
            // instead of stacking it.
            if (getItemDecorationCount() != 0) {
                removeItemDecorationAt(0);
            }
            final int spacing = getResources().getDimensionPixelSize(R.dimen.padding_button_detail);
            RecyclerView.ItemDecoration spacingDecoration = new AlternatingSpacingDecoration(spacing, numOptions);
            addItemDecoration(spacingDecoration);
        }

        setNestedScrollingEnabled(false);
    }

    public void setWidth(int width)
    {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        // Existing params are changed in place, which takes effect at the next layout pass.
        if (lp != null) {
            lp.width = width;
        }
        else {
            setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
