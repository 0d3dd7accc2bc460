/*
 * Draws a full-width divider over the list above each attached child except the first, and once
 * more below the last child. Each divider's top follows the child's edge, margin and vertical
 * translation (plus 0.5, truncated), so dividers move with translated items. Its height is the
 * drawable's intrinsic height, and its horizontal bounds stay inside the parent's padding.
 */
package app.ui.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DrawableDividerDecoration extends RecyclerView.ItemDecoration {

	public Drawable divider;
	
	public DrawableDividerDecoration (Drawable divider) {
		this.divider = divider;
	}
	
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int dividerLeft = parent.getPaddingLeft();
		int dividerRight = parent.getWidth() - parent.getPaddingRight();
		int dividerHeight = divider.getIntrinsicHeight();

		int childCount = parent.getChildCount();
		// Starts at 1, so no divider is drawn above the first visible child.
		for (int i=1; i<childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			int dividerTarnlationTop = (int) (child.getTranslationY() + 0.5f);
			int dividerTargetTop = child.getTop() - params.topMargin + dividerTarnlationTop;
			divider.setBounds(dividerLeft, dividerTargetTop, dividerRight,
					dividerTargetTop + dividerHeight);

			divider.draw(c);

			//last item
			if (i == childCount - 1) {
				int dividerTranslationBot = dividerTarnlationTop;
				int dividerTargetBot = child.getBottom() + params.bottomMargin + dividerTranslationBot;
				divider.setBounds(dividerLeft, dividerTargetBot, dividerRight, dividerTargetBot + dividerHeight);
				divider.draw(c);
			}
		}
	}
}
