/*
 * RecyclerView decoration that sets horizontal offsets for each item. The first item gets
 * edgeSpacing on its left and the last item gets edgeSpacing on its right.
 */
package app.picker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int edgeSpacing;

    public SpacingItemDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // Items other than the first use the view's own left padding as their left offset.
        outRect.left = position == 0 ? edgeSpacing : view.getPaddingLeft();
        // The itemCount check keeps an empty list from matching position -1.
        outRect.right = itemCount > 0 && position == itemCount - 1 ? edgeSpacing : spacing;
    }
}
