/*
 * Spaces grid items by span. Items of view type 1 get spacing on three sides and 1.5 times spacing
 * on top. Type 8 gets nothing. Other items split spacing between their left and right so
 * neighbouring gaps add up to spacing, and they get bottom spacing plus top spacing in the first
 * row.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private static final int TYPE_RECENTLY_WATCH = 1;
	private static final int TYPE_EMPTY_VIEW = 8;

	public int spanCount, spacing;

	public GridSpacingDecoration(int spanCount, int spacing) {
		this.spanCount = spanCount;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		
		int childPosition = parent.getChildAdapterPosition(view);

		int itemViewType = parent.getAdapter().getItemViewType(childPosition);

		if (itemViewType == TYPE_RECENTLY_WATCH) {
			
			int normalSpacing = spacing;
			int topSpacing = (int) (spacing * 1.5);

			outRect.set(normalSpacing, topSpacing, normalSpacing, normalSpacing);

			return;

		} else if (itemViewType == TYPE_EMPTY_VIEW) {
			
			outRect.set(0, 0, 0, 0);
			
			return;
		}

		int itemViewType0 = parent.getAdapter().getItemViewType(0);
		int itemViewType1 = parent.getAdapter().getItemViewType(1);

		// If item 0 is a type 1 or type 8 header, and items 0 and 1 are not one of each, positions
		// shift down by one so span indexes count from the first normal item.
		if (!(itemViewType0 == TYPE_RECENTLY_WATCH && itemViewType1 == TYPE_EMPTY_VIEW)
			&& !(itemViewType1 == TYPE_RECENTLY_WATCH && itemViewType0 == TYPE_EMPTY_VIEW)) {

			if (itemViewType0 == TYPE_EMPTY_VIEW || itemViewType0 == TYPE_RECENTLY_WATCH) {

				//decrement childPosition
				//there is only one header before normal items
				--childPosition;
			}
		}
		
		int spanIndex = childPosition % spanCount;

		/**
		 * leftMargin = spacing - spanIndex * spacing / spanCount
		 * rightMargin = (spanIndex + 1) * spacing / spanCount
		 * */
		int leftMargin = spacing - (spanIndex * spacing / spanCount);
		// Example: spacing 12, spanCount 3, spanIndex 1 gives left 12-4=8 and right 24/3=8.
		int rightMargin = (spanIndex + 1) * spacing / spanCount;

		outRect.left = leftMargin;
		outRect.right = rightMargin;

		if (childPosition < spanCount) {
			outRect.top = spacing;
		}

		outRect.bottom = spacing;
	}
}
