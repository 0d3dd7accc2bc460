/*
 * Snaps a linear RecyclerView so that the first visible item, or the one after it, lines up with
 * the list's start padding rather than its centre. findSnapView picks the axis that can scroll and
 * passes the matching OrientationHelper to findSnapViewByHelper, which chooses the target view.
 * calculateDistanceToFinalSnap then turns that view into an x/y scroll offset. Both helpers are
 * created on first use and cached in fields, so later calls reuse whatever helper was built from
 * the first layout manager seen.
 */
package app.ui.dialog.alert;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends LinearSnapHelper {

    public OrientationHelper horizontalHelper;
    public OrientationHelper verticalHelper;

    /**
     * Returns null when nothing is visible or when the last item is already fully on screen, so a
     * list scrolled to its end is not pulled back. Other layout managers fall back to the
     * LinearSnapHelper choice.
     */
    public final View findSnapViewByHelper(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            final int firstChild = linearLayoutManager.findFirstVisibleItemPosition();
            final boolean isLastItem = linearLayoutManager
                    .findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1;

            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            final View child = layoutManager.findViewByPosition(firstChild);

            // snap to the first child while at least half of it is visible, else to the next one
            if (helper.getDecoratedEnd(child)
                    >= helper.getDecoratedMeasurement(child) / 2
                    && helper.getDecoratedEnd(child) > 0) {
                return child;
            } else {
                if (linearLayoutManager
                        .findLastCompletelyVisibleItemPosition()
                        == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        }

        return super.findSnapView(layoutManager);
    }

    /**
     * Aligns the target's start edge with the start padding on each scrollable axis and leaves the
     * other axis at 0.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;

    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findSnapViewByHelper(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findSnapViewByHelper(layoutManager, getVerticalHelper(layoutManager));
            }
        }

        return super.findSnapView(layoutManager);
    }

    /**
     * Built lazily from the layout manager passed on the first call; later calls return the cached
     * helper and ignore their argument.
     */
    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return verticalHelper;
    }

    /**
     * Example: a decorated start of 150 px and a start padding of 16 px give 134, the distance
     * left to scroll; a negative result scrolls backwards.
     */
    public final int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }
}
