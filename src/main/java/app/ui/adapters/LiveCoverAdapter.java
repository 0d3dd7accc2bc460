/*
 * Shows LiveSchedule items as live covers. Each bound LiveCoverLayout is kept in a position-keyed
 * SparseArray, so refreshVisibleLayouts can rebind on-screen covers in place without a full
 * adapter refresh. Clicks go through rowBinder. By default it opens the schedule with a page
 * context built from the schedule's track id, the position and the track id it receives. The
 * three-argument constructor swaps in a caller-supplied callback.
 */
package app.ui.adapters;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.layouts.LiveCoverLayout;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.d2p.events.ContentNavigator;
import app.player.callbacks.LiveScheduleCallback;

public class LiveCoverAdapter extends AvailableSubscriptionsAdapter<LiveSchedule> {

    public static class LiveCoverHolder extends BaseViewHolder {

        public LiveCoverLayout coverLayout;

        public LiveCoverHolder(View view) {
            super(view);
            coverLayout = view.findViewById(R.id.widget_cover_live);
        }

        public void resetAndSetSize(int coverSize) {
            coverLayout.resetCoverColor();
            coverLayout.setSize(coverSize);
        }

    }

    public LiveScheduleCallback rowBinder = (schedule, position, trackId) ->
            ContentNavigator.openScheduleDefault(schedule,
                    createPageContext(schedule.getTrackID(), position, trackId));

    /**
     * Contains references to layouts that has been already inflated.
     * Those layouts can be used to just update the data.
     */
    public SparseArray<LiveCoverLayout> layouts = new SparseArray<>();

    public LiveCoverAdapter(Activity ctx, Breadcrumb breadcrumb) {
        super(ctx, breadcrumb);
    }

    /**
     * Chains to the two-argument constructor first, then overwrites the default rowBinder, so cb
     * replaces it; a null cb leaves rowBinder null.
     */
    public LiveCoverAdapter(Activity ctx, LiveScheduleCallback cb, Breadcrumb breadcrumb) {
        this(ctx, breadcrumb);
        this.rowBinder = cb;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {

        final LiveSchedule item = getItemAt(position);

        // A position with no item keeps whatever the recycled holder last showed and is not
        // recorded in layouts.
        if (item == null) return;

        LiveCoverHolder liveCoverHolder = (LiveCoverHolder) holder;

        liveCoverHolder.resetAndSetSize(coverSize);

        // Binding data
        liveCoverHolder.coverLayout.setView(item, item.channelMode, rowBinder, position, ContentType2.LIVE);

        // Records this layout under its position so refreshVisibleLayouts can find it later
        // without going through the adapter.
        layouts.put(position, liveCoverHolder.coverLayout);

    }

    @Override
    public int getCoverType(int position) {
        // live cover
        return 2;
    }

    /**
     * Rebinds each stored layout in the inclusive range. For example, first 2 and last 10 with 8
     * items clamps last to 7 and refreshes positions 2 to 7. A -1 in either bound skips the
     * refresh entirely.
     */
    public void refreshVisibleLayouts(int firstVisiblePosition, int lastVisiblePosition) {
        String message = "updateTimeTick: firstVisiblePosition[" + firstVisiblePosition + "]  lastVisiblePosition[" + lastVisiblePosition + "] COUNT[" + getItemCount() + "]";
        LiveSchedule item;
        LiveCoverLayout layout;
        if (firstVisiblePosition != -1 && lastVisiblePosition != -1) {
            if (lastVisiblePosition >= getItemCount()) {
                lastVisiblePosition = getItemCount() - 1;
            }
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                item = getItemAt(i);
                layout = layouts.get(i);
                // Positions that were never bound, or whose item is now missing, are skipped.
                if (layout != null && item != null) {
                    layout.setView(item, item.channelMode, rowBinder, i, ContentType2.LIVE);
                }
            }
        }
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, LayoutInflater inflater, ViewGroup viewGroup) {
        return new LiveCoverHolder(inflater.inflate(R.layout.item_cover_live, viewGroup, false));

    }

}
