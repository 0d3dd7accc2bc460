/*
 * Puts spacing to the right of every item except the adapter's last one and zeroes the other three
 * sides, so the row has no trailing gap.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LastItemSpacingDecoration extends RecyclerView.ItemDecoration {

	public int spacing;
	
	public LastItemSpacingDecoration (int spacing) {
		this.spacing = spacing;
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		
		// Uses the layout position and compares it with the adapter's item count.
		int childPosition = parent.getChildLayoutPosition(view);
		
		int lastPosition = parent.getAdapter().getItemCount() - 1;
		
		if (childPosition == lastPosition) {
			
			outRect.right = 0;
		
		} else {
			
			outRect.right = spacing;
		}
		
		outRect.bottom = 0;
		outRect.top = 0;
		outRect.left = 0;
	}
}
