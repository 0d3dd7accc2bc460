/*
 * Adds a top offset to the adapter's last item so it sits at the bottom of the RecyclerView when
 * the content above it is shorter than the parent. getItemOffsets sets the gap to the parent
 * height minus the estimated content height, floored at 0. Before the last view has a measured
 * height, it gets a placeholder offset and an adapter refresh is posted, so the offset is
 * recomputed once heights are known.
 */
package app.picker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

class StickyFooterDecoration(private val numColumns: Int, private val spacing: Int): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        val itemCount = adapter?.itemCount
        if (itemCount != null && isLastItem(parent, view, itemCount)) {
            if (view.height == 0 && state.didStructureChange()) {
                applyInitialOffset(outRect, view, parent)
            } else {
                outRect.set(0, calculateBottomOffset(parent, view, itemCount), 0, 0)
            }
        }
    }

    fun isLastItem(parent: RecyclerView, view: View, itemCount: Int): Boolean {
        return parent.getChildAdapterPosition(view) == itemCount - 1
    }

    fun applyInitialOffset(outRect: Rect, view: View, parent: RecyclerView) {
        // When laid out, this will be calculated again
        outRect.set(0, 5000, 0, 0)

        // Refresh the adapter once the view has been laid out
        view.post(NotifyAdapterRunnable(parent))
    }

    fun calculateBottomOffset(parent: RecyclerView, view: View, itemCount: Int): Int {
        val contentHeight = calculateContentHeight(parent, view, itemCount)
        val extraSpace = parent.height - contentHeight
        return if (extraSpace < 0) 0 else extraSpace
    }

    fun calculateContentHeight(parent: RecyclerView, view: View, itemCount: Int): Int {
        // Calculate number of rows based on the visible children
        val numberOfVisibleItems = Math.min(parent.childCount - 1, itemCount)
        // With numColumns 3 and 8 children, 7 items give ceil(7/3) = 3 rows; with 100 px rows,
        // spacing 8 and a 60 px last view, the height is 300 + 48 + 60 = 408.
        val numberOfRows = ceil(numberOfVisibleItems.toDouble() / numColumns).toInt()

        // We are assuming that all views have the same height (!)
        val viewRecycledTotalHeight = parent.getChildAt(0).height

        val extraSpaceHeight = numberOfRows * (spacing * 2)
        return viewRecycledTotalHeight * numberOfRows + extraSpaceHeight + view.height
    }

    class NotifyAdapterRunnable(private val recyclerView: RecyclerView): Runnable {

        override fun run() {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
