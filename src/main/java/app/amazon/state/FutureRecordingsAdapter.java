/*
 * Shows PVRRecordingSchedule entries in a RecyclerView, one row per schedule, with channel logo,
 * title, scheduled time, recording and conflict icons and, on phones, a duration. Item size lives
 * in static fields written by the constructor, and layout mode lives in a static flag written by
 * initLayoutMode, so every adapter and view holder shares the last values set. initLayoutMode has
 * to run before holders are created for the tablet flag to take effect. setSchedules replaces the
 * backing list, onBindViewHolder resolves each row's channel through the Koin-provided
 * LiveChannelRepository, and clicks go to an optional RecordingActionListener.
 */
package app.amazon.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DeviceUtils;
import app.live.channels.LiveChannelRepository;
import org.koin.java.KoinJavaComponent;
import com.melvero.mca.go.common.widgets.images.PVRImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FutureRecordingsAdapter extends RecyclerView.Adapter<FutureRecordingsAdapter.FutureRecordingViewHolder> {
    /**
     * Written by every constructor call, so creating a second adapter with other dimensions
     * changes the size of rows created afterwards for any instance; holders already built keep
     * their old size.
     */
    public static int sItemHeight;
    public static int sItemWidth;
    /**
     * Stays false until initLayoutMode is called, so without that call every row takes the phone
     * path and looks up txtDuration.
     */
    public static boolean sTablet;
    public final LayoutInflater inflater;
    public RecordingActionListener listener = null;
    public ArrayList<PVRRecordingSchedule> schedules = new ArrayList<>();

    public static class FutureRecordingViewHolder extends RecyclerView.ViewHolder {
        public View btnOptions;
        public View container;
        public ChannelImageView ivChannel;
        public PVRImageView ivRecording;
        public PVRImageView ivRecordingStatus;
        public DecoratorTextView txtDuration;

        public DecoratorTextView txtTime;
        public DecoratorTextView txtTitle;

        /**
         * Sizes the cover container from the shared static dimensions, creating new layout params
         * when the inflated view has none. txtDuration is looked up only when not on a tablet and
         * stays null there.
         */
        public FutureRecordingViewHolder(View view, boolean isTablet) {
            super(view);
            View findViewById = view.findViewById(R.id.container_channel_portrait_cover);
            this.container = findViewById;
            if (findViewById.getLayoutParams() != null) {
                this.container.getLayoutParams().width = FutureRecordingsAdapter.getItemWidth();
                this.container.getLayoutParams().height = FutureRecordingsAdapter.getItemHeight();
            } else {
                this.container.setLayoutParams(new ViewGroup.LayoutParams(FutureRecordingsAdapter.getItemWidth(), FutureRecordingsAdapter.getItemHeight()));
            }
            this.ivChannel = (ChannelImageView) view.findViewById(R.id.image_channel_portrait_cover);
            // The channel logo gets 90% of the item width; for example, 200 px gives (int)(200 *
            // 0.9) = 180 px.
            this.ivChannel.setWidth((int) (FutureRecordingsAdapter.getItemWidth() * 0.9d));
            this.ivRecording = (PVRImageView) view.findViewById(R.id.image_recording);
            this.btnOptions = view.findViewById(R.id.options_button);
            this.txtTitle = (DecoratorTextView) view.findViewById(R.id.text_title_mytv_future_recordings);
            DecoratorTextView decoratorTextView = (DecoratorTextView) view.findViewById(R.id.text_subtitle_mytv_future_recordings);
            this.txtTime = (DecoratorTextView) view.findViewById(R.id.text_time_mytv_future_recordings);
            this.ivRecordingStatus = (PVRImageView) view.findViewById(R.id.image_recording_mytv_future_recordings);
            if (!isTablet) {
                this.txtDuration = (DecoratorTextView) view.findViewById(R.id.text_duration_mytv_future_recordings);
            }
        }
    }

    public static int getItemHeight() {
        return sItemHeight;
    }

    public static int getItemWidth() {
        return sItemWidth;
    }

    public static void initLayoutMode(Context context) {
        sTablet = DeviceUtils.isTablet(context);
    }

    public FutureRecordingsAdapter(Context context, int width, int height) {
        sItemWidth = width;
        sItemHeight = height;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public FutureRecordingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FutureRecordingViewHolder(this.inflater.inflate(R.layout.item_mytv_future_recordings, viewGroup, false), sTablet);
    }

    public void setListener(RecordingActionListener recordingActionListener) {
        this.listener = recordingActionListener;
    }

    @Override
    public void onBindViewHolder(FutureRecordingViewHolder futureRecordingViewHolder, int position) {
        final PVRRecordingSchedule pVRRecordingSchedule = this.schedules.get(position);
        // The channel lookup runs on every bind rather than once per holder, so a recycled row
        // always shows the channel of the schedule it now holds.
        LiveChannel liveChannel = KoinJavaComponent.get(LiveChannelRepository.class).selectLiveChannelById(pVRRecordingSchedule.channelId, false);

        futureRecordingViewHolder.txtTitle.setTitleText(pVRRecordingSchedule);

        // Click handlers are replaced on every bind, so a recycled row never reports the schedule
        // it showed before. The listener field is read at click time, so a listener set after
        // binding still receives the click.
        futureRecordingViewHolder.txtTitle.setOnClickListener(v -> {
            if (FutureRecordingsAdapter.this.listener != null) {
                FutureRecordingsAdapter.this.listener.onOptionsClick(pVRRecordingSchedule);
            }
        });
        futureRecordingViewHolder.txtTime.setScheduledTimeText(pVRRecordingSchedule, false);
        futureRecordingViewHolder.ivChannel.setChannelImage(liveChannel, ImageView.ScaleType.FIT_CENTER);
        futureRecordingViewHolder.ivRecording.setRecordingImage(pVRRecordingSchedule);
        futureRecordingViewHolder.ivRecordingStatus.setConflictedImage(pVRRecordingSchedule);
        // The null check also covers a phone layout that has no duration view, and a holder built
        // before sTablet changed.
        if (!sTablet && futureRecordingViewHolder.txtDuration != null) {
            futureRecordingViewHolder.txtDuration.setDurationText(pVRRecordingSchedule);
        }
        futureRecordingViewHolder.btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FutureRecordingsAdapter.this.listener != null) {
                    FutureRecordingsAdapter.this.listener.onPlay(pVRRecordingSchedule);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.schedules.size();
    }

    /**
     * A null or empty list is ignored, so the schedules already shown stay on screen. Otherwise
     * the contents are replaced in place and the whole list is redrawn.
     */
    public void setSchedules(List<PVRRecordingSchedule> list) {
        if (list != null && !list.isEmpty()) {
            if (this.schedules == null) {
                this.schedules = new ArrayList<>();
            }
            if (!this.schedules.isEmpty()) {
                this.schedules.clear();
            }
            this.schedules.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the protection flag on the first schedule whose id has the same string form as the
     * given one, and changes nothing for an unknown id. No notify call is made, so a visible row
     * shows the change only when it is next bound.
     */
    public void updateProtection(PVRRecordingSchedule pVRRecordingSchedule, boolean isProtected) {
        String str = pVRRecordingSchedule.id.toString();
        Iterator<PVRRecordingSchedule> it = this.schedules.iterator();
        while (true) {
            if (it.hasNext()) {
                PVRRecordingSchedule next = it.next();
                if (str.equals(next.id.toString())) {
                    next.isProtected = isProtected;
                    break;
                }
            } else {
                break;
            }
        }
    }

    public interface RecordingActionListener {
        void onPlay(PVRRecordingSchedule pVRRecordingSchedule);

        void onOptionsClick(PVRRecordingSchedule pVRRecordingSchedule);
    }
}
