/*
 * Sets RecyclerView item offsets. Item 0, and item 1 when the column count is even, get only
 * bottom spacing. Every other item gets half the spacing on one side, chosen by position parity,
 * with the side flipped for odd column counts, plus full bottom spacing.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlternatingSpacingDecoration extends RecyclerView.ItemDecoration {

	public int spacing;
	public final int columnCount;

	public AlternatingSpacingDecoration(int spacing, int columnCount) {
		this.spacing = spacing;
		this.columnCount = columnCount;
	}

	public final boolean isEven(int number) {
		return number % 2 == 0;
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
							   RecyclerView.State state) {
		
		int childPosition = parent.getChildAdapterPosition(view);
		
		if (childPosition == 0) { // the very beginning
			
			outRect.bottom = spacing;
			
		} else if (childPosition == 1 && isEven(columnCount)) {
			
			outRect.bottom = spacing;
			
		} else {
			
			// Example: columnCount 2 and spacing 20 give position 2 right 10 and position 3 left
			// 10.
			if (isEven(columnCount)) {
				
				if (isEven(childPosition)) {
					
					outRect.right = spacing / 2;
				
				} else {
					
					outRect.left = spacing / 2;
				}
				
			} else {
				
				if (isEven(childPosition)) {
					
					outRect.left = spacing / 2;
				
				} else {
					
					outRect.right = spacing / 2;
				}
			}
			
			outRect.bottom = spacing;
		}
	}
}
