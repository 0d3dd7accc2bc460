/*
 * Shows live schedules as live covers in a recycler grid, and on each time tick reports one number
 * that sums up the visible covers. Bound layouts are remembered by adapter position in
 * liveLayouts. updateTimeTick walks the visible range, getRelevantPosition pairs each position's
 * layout with its schedule, and resolveViewType turns the pair into a value. That value is the
 * cover's progress for a program on now, 101 for a finished program, or -1 otherwise. The highest
 * value wins, so a finished program on screen outranks any progress value below 101.
 */
package app.cover.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.LiveCoverLayout;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveScheduleKt;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.aura.profile.GvpConfiguration;
import app.d2p.events.ContentNavigator;
import app.picker.LiveChannelFooter;
import app.player.callbacks.LiveScheduleCallback;

public class LiveCatalogAdapter extends BaseCoverAdapter<LiveSchedule> {
    public LiveScheduleCallback  scheduleClickListener;
	/**
	 * The default click callback reads this when a cover is clicked to build the footer, so it may
	 * be set after construction.
	 */
	public QuadezoChannel channel;

    public LiveCatalogAdapter(Context context, int columns, Breadcrumb breadcrumb) {
        super(context, columns, breadcrumb);
        setClickListener(context, null);
    }

    public LiveCatalogAdapter(Context context, int columns, LiveScheduleCallback liveScheduleCallback,
            Breadcrumb breadcrumb) {
        super(context, columns, breadcrumb);
        setClickListener(context, liveScheduleCallback);
    }

    /**
     * A non-null callback is used as given. Otherwise a default opens the schedule with a tracker
     * whose section name is the channel footer.
     */
    public final void setClickListener(Context context, LiveScheduleCallback liveScheduleCallback) {

        if (liveScheduleCallback != null) {
            this.scheduleClickListener = liveScheduleCallback;
        } else {

            this.scheduleClickListener = (schedule, position, type) -> {
                String footer = LiveChannelFooter.buildFooterLink(context, channel);

                Breadcrumb breadcrumb = buildDefaultTracker(schedule.getTrackID(), position, type);
                breadcrumb.withSectionName(footer);

                ContentNavigator.openScheduleDefault(schedule, breadcrumb);

            };
        }
    }

	/**
	 * Keyed by adapter position and written on each bind, so a position maps to the layout most
	 * recently bound there.
	 */
	public SparseArray<LiveCoverLayout> liveLayouts = new SparseArray<>();

	public final int resolveViewType(LiveCoverLayout view, LiveSchedule schedule) {
		// A null or empty schedule reports -1.
		if (schedule == null || LiveScheduleKt.isEmpty(schedule)) {
			return -1;
		}

        if (LiveScheduleKt.isOnNowProgram(schedule)) {
			// For a program on now, the value is the layout's own progress. With no layout
			// registered for the position, it falls through to -1.
			if (view != null) {
				return view.getProgress(schedule);
			}
		} else {
			long endTimeSeconds = schedule.endTime;
			long referenceTimeSeconds = GvpConfiguration.getServerTimeSeconds();
			// Both times are in seconds. A program whose end equals server time counts as over.
			if (endTimeSeconds <= referenceTimeSeconds) {
				// program already over
				return 101;
			}
		}

		return -1;
	}
	public final int getRelevantPosition(int position) {
		// Positions past the last item report -1.
		if (position > getItemCount() - 1) {
			return -1;
		}
		LiveCoverLayout perspective = liveLayouts.get(position);
		LiveSchedule schedule = getItem(position);
		return resolveViewType(perspective, schedule);
	}

    /**
     *
     * @return the highest value among the visible items, or -1
     */
	public int updateTimeTick() {
		int firstVisiblePosition = getFirstVisiblePosition();
		// Example: a first position of 10 with 3 visible items gives 12, then the clamp below
		// lowers it if fewer items exist.
		int lastVisiblePosition = getFirstVisiblePosition() + getVisibleItemCount() - 1;

		String message = "updateTimeTick: firstVisiblePosition[" + firstVisiblePosition + "]  lastVisiblePosition["
				+ lastVisiblePosition + "] COUNT[" + getItemCount() + "]";
		// Stays -1 when there is no range or no visible item scores higher. Visible values -1, 45
		// and 101 return 101.
		int result = -1;

		if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
			return result;
		}

		// adjust last visible position in case it is greater than the total number of items
		if (lastVisiblePosition >= getItemCount()) {
			lastVisiblePosition = getItemCount() - 1;
		}

		for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
			int number = getRelevantPosition(i);
			if (number > result) {
				result = number;
			}
		}

        return result;
	}

	@Override
    public LiveItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(R.layout.item_cover_live, parent);
		 // The cover width is taken when the holder is created. Binding does not resize, so
		 // existing holders keep that width.
		 return new LiveItemViewHolder(view, getWidth());
     }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LiveSchedule currentModel = getItem(position);

		LiveItemViewHolder liveHolder = (LiveItemViewHolder) holder;
		liveHolder.refresh();
		// A null model gets LiveChannelMode.NONE, so setView still receives a mode.
		liveHolder.layout.setView(currentModel, currentModel != null ? currentModel.channelMode : LiveChannelMode.NONE, 
				scheduleClickListener, position, ContentType2.UNKNOWN);
		// Registered after setView, so updateTimeTick reads a layout that already shows this
		// schedule.
		liveLayouts.put(position, liveHolder.layout);
	}

	public class LiveItemViewHolder extends RecyclerView.ViewHolder {
		public LiveCoverLayout layout;
		public LinearLayout container;

		public LiveItemViewHolder(View view, int coverWith) {
			super(view);
			layout = (LiveCoverLayout) view.findViewById(R.id.widget_cover_live);
			layout.setSize(coverWith);
			container = (LinearLayout) view.findViewById(R.id.layout_container_cover);
			// Aligns the cover content to the right of its container.
			container.setGravity(Gravity.RIGHT);
		}

		public void refresh() {
			layout.resetCoverColor();
		}
	}
}
