/*
 * Builds the bottom player bar: start and end time labels, a seek bar with a floating time bubble,
 * a volume button, a quality label with its popover, and an audio/subtitle button with a second
 * popover. Every constructor inflates the layout and runs initViews, which finds the child views,
 * sizes them and wires the listeners. User actions on these controls become CastEventBusPoster
 * events instead of being handled here. The startTime and endTime fields are shared between the
 * time setters and updateTimeBubble, which uses a non-zero startTime to choose how to label a
 * scrub position.
 */
package com.melvero.mca.go.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cast.events.dispatch.CastEventBusPoster;
import app.player.source.ContentType2;
import app.common.DeviceUtils;
import app.popup.menu.TrackPopover;
import app.popup.track.Track;

import com.melvero.mca.go.common.widgets.progressbar.DecoratorSeekBar;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.tid.enjoy.R;

import java.util.List;

public class BottomPlaybackControlView extends FrameLayout
{
    public static final String TAG = BottomPlaybackControlView.class.getSimpleName();
    /**
     * Floating container, made visible only while the user drags the seek bar; its x position
     * follows the thumb.
     */
    public LinearLayout bubbleLayout;

    public TextView startTimeText;
    public TextView endTimeText;
    public TextView bubbleTimeText;

    /**
     * Used by updateTimeBubble. setStartTime and setEndTime store seconds, while the schedule
     * setters copy the schedule's own values.
     */
    public long startTime;
    public long endTime;

    public ImageButton volumeButton;
    public TextView qualityText;
    public TrackPopover qualityPopup;

    public DecoratorSeekBar seekBar;
    public ImageButton subtitleButton;
    public TrackPopover audioSubtitlePopup;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, that is, while the user is
     * dragging the thumb.
     */
    public boolean isTrackingTouch = false;

    /*****************************************
     * Life cycle methods
     *****************************************/

    public BottomPlaybackControlView(Context context)
    {
        super(context);
        initViews();

    }

    public BottomPlaybackControlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public BottomPlaybackControlView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    @SuppressLint("NewApi")
    public BottomPlaybackControlView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    /*****************************************
     * View visibility methods
     *****************************************/

    public void hide()
    {
        setVisibility(View.GONE);
        // The quality popover is dismissed along with the bar so it does not stay open over
        // controls that are now gone.
        if (qualityPopup != null)
        {
            qualityPopup.dismiss();
        }
    }

    public void hideQualityText()
    {
        qualityText.setVisibility(View.GONE);
    }

    public void hideVolumeButton()
    {
        volumeButton.setVisibility(View.GONE);
    }


    /*****************************************
     * Init methods
     *****************************************/

    public void inflateLayout()
    {
        // The inflated children are attached directly to this FrameLayout, which is why the
        // findViewById calls in initViews must come after this.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_player_controls_bottom,  this);
    }

    public void initViews()
    {
        inflateLayout();

        //StartTime
        final int maxEms = 7;
        final float emProportion = 0.5f;

        startTimeText = findViewById(R.id.player_controls_start_time_text);
        // 7 * 0.5 = 3.5, which the cast truncates to 3. Setting ems, min ems and max ems to the
        // same value fixes both time labels at exactly 3 ems wide.
        startTimeText.setEms((int)(maxEms*emProportion));
        startTimeText.setMinEms((int)(maxEms*emProportion));
        startTimeText.setMaxEms((int)(maxEms*emProportion));

        //EndTime
        endTimeText = findViewById(R.id.player_controls_end_time_text);
        endTimeText.setEms((int)(maxEms*emProportion));
        endTimeText.setMinEms((int)(maxEms*emProportion));
        endTimeText.setMaxEms((int)(maxEms*emProportion));

        bubbleLayout = findViewById(R.id.player_controls_bubble_layout);

        bubbleTimeText = findViewById(R.id.player_controls_bubble_time_text);

        volumeButton = findViewById(R.id.player_controls_volume_button);
        qualityText = findViewById(R.id.player_controls_quality_text);
        qualityPopup = new TrackPopover(getContext());
        qualityPopup.setCloseOnSelect(true);

        //SeekBar
        int thumbHeight = 0;
        seekBar = findViewById(R.id.player_controls_seek_bar);
        // Half the thumb's minimum height becomes the thumb offset, and the same height feeds the
        // bubble's margin below.
        thumbHeight = seekBar.getThumb().getMinimumHeight();
        seekBar.setThumbOffset(thumbHeight / 2);

        //Time bubble positioning
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bubbleLayout.getLayoutParams();
        // Bottom margin = half the timeline height + half the thumb height + 5 px. For example, a
        // 40 px timeline and a 20 px thumb give 20 + 10 + 5 = 35 px.
        int offset = getContext().getResources().getDimensionPixelSize(R.dimen.height_timeline) / 2 + (int) (thumbHeight / 2) + 5;// 5 pixels separación

        layoutParams.setMargins(0, 0, 0, offset);
        bubbleLayout.setLayoutParams(layoutParams);
        // Top and bottom padding are each a quarter of the controls height, so a 48 px controls
        // height gives 12 px on each side.
        int currentHeightPadding = getResources().getDimensionPixelSize(R.dimen.height_player_controls) / 4;
        seekBar.setPadding(0, currentHeightPadding, 0, currentHeightPadding);

        subtitleButton = findViewById(R.id.player_controls_subtitles_button);
        audioSubtitlePopup = new TrackPopover(getContext());
        audioSubtitlePopup.setCloseOnSelect(true);


        // These initial labels show until a duration or schedule is set. setupListeners runs last
        // because it needs every view and both popovers created above.
        setStartTimeText("0:00:00");
        setEndTimeText("0:00:00");
        setupListeners();


    }

    public int getPlayerControlsHeight()
    {
        // Returns the timeline's declared layout height, which is a negative constant rather than
        // pixels if the layout uses match_parent or wrap_content.
        return ((LinearLayout) findViewById(R.id.player_controls_timeline)).getLayoutParams().height;
    }

    public boolean isTrackingTouch()
    {
        return isTrackingTouch;
    }

    /*****************************************
     * OnClick listeners
     *****************************************/

    public final void setupListeners()
    {
        // The popover opens only when it holds at least one track, so with an empty list a tap
        // does nothing.
        qualityText.setOnClickListener(view -> {
            if (qualityPopup != null && qualityPopup.getTrackCount() > 0)
            {
                qualityPopup.showAnchoredTo(view);
            }
        });

        // The chosen quality Track is forwarded as a cast media-status event.
        qualityPopup.setListener((trackType, track) -> {
            String logMessage = "[ComponentListener.onItemClick] QUALITY: " + track.getTitle() + " selected" + track.getId();
            CastEventBusPoster.postCastMediaStatus(track);
        });

        // The tap changes nothing on this view and only posts a cast seek-end event; the icon
        // itself changes through setVolumeIcon.
        volumeButton.setOnClickListener(view -> {
            CastEventBusPoster.postCastSeekEnd();
        });

        subtitleButton.setOnClickListener(view -> {
            if (audioSubtitlePopup != null && audioSubtitlePopup.getTrackCount() > 0)
            {
                audioSubtitlePopup.showAnchoredTo(view);
            }
        });

        // The chosen audio or subtitle track is forwarded unchanged as a cast track-action event.
        audioSubtitlePopup.setListener((trackType, track) -> {
            String logMessage = "[setListener.onItemClick] AUDIO-SUBTITLE: " + track.getTitle() + " selected" + track.getId();
            CastEventBusPoster.postCastTrackAction(track);
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The bounds are read from the DecoratorSeekBar field because the callback
                // parameter of the same name is typed as a plain SeekBar.
                int minPosition = BottomPlaybackControlView.this.seekBar.getMinPosition();
                int secondaryProgress = BottomPlaybackControlView.this.seekBar.getSecondaryProgress();
                String logMessage = "[setListener.onSeekBarProgressChanged] fromUser: " + fromUser + " progress[" + progress + "] minPosition[" + minPosition + "] secondaryProgress[" + secondaryProgress + "]";
                // Clamps the position into [minPosition, secondaryProgress], and each bound
                // applies only when it is positive. With min 20 and secondary 80, progress 10
                // becomes 20 and 90 becomes 80, while a secondary of 0 leaves the upper end open.
                if (progress <= minPosition && minPosition > 0)
                {
                    progress = minPosition;
                }
                else if (progress > secondaryProgress && secondaryProgress > 0)
                {
                    progress = secondaryProgress;
                }

                // Writing the clamped value back can re-enter this callback, but that value is
                // already within the bounds, so it passes through unchanged.
                seekBar.setProgress(progress);

                // The bubble is repositioned on every change, programmatic ones included, even
                // though it is only visible while dragging.
                BottomPlaybackControlView.this.updateTimeBubble(seekBar, progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                isTrackingTouch = true;
                bubbleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                isTrackingTouch = false;
                bubbleLayout.setVisibility(View.INVISIBLE);
                // Only the position at release is posted to the cast bus; positions passed through
                // while dragging are not sent.
                CastEventBusPoster.postCastCode(seekBar.getProgress());
            }
        });
    }


    /*****************************************
     * View visibility methods
     *****************************************/

    public void show()
    {
        setVisibility(View.VISIBLE);
        // Forces a new measure and layout pass now that the bar takes up space again after being
        // GONE.
        requestLayout();


    }

    public final void showSubtitleButton()
    {
        subtitleButton.setVisibility(View.VISIBLE);
    }

    public void showQualityText()
    {
        qualityText.setVisibility(View.VISIBLE);
    }

    public void showVolumeButton()
    {
        volumeButton.setVisibility(View.VISIBLE);
    }

    /*****************************************
     * State methods
     *****************************************/

    public void resetControls()
    {
        // Brings the subtitle button back and lets the DecoratorSeekBar apply its player mode
        // again.
        showSubtitleButton();
        seekBar.applyPlayerMode();
    }

    /*****************************************
     * Timeline methods
     *****************************************/

    public final void updateTimeBubble(SeekBar seekBar, int progress)
    {
        String time;
        // A non-zero startTime selects the schedule path, where progress is read as a percentage
        // of the start-to-end span in seconds. A startTime of 0 treats progress itself as seconds.
        if (startTime != 0)
        {
            // Example: start 1000, end 4600 and progress 50 give 1000 + 50 * 3600 / 100 = 2800 s,
            // which is formatted from 2800000 ms.
            long scrubTime = startTime + (progress * (endTime - startTime) / 100);
            String logMessage = "[updateTimeBubbleOnSeekBar] time=" + scrubTime + " start=" + startTime + " end=" + endTime;
            time = DeviceUtils.formatMillis(scrubTime * 1000, "0:00:00");
        }
        else
            time = DeviceUtils.formatSeconds(progress, false);
        String logMessage = "[updateTimeBubbleOnSeekBar] desc=" + time;
        bubbleTimeText.setText(time);

        int barWidthPx = seekBar.getWidth();
        // Maps progress to pixels along the bar. Progress 30 of max 100 on a 600 px bar gives 180
        // px, and subtracting half the bubble width centres the bubble on that point.
        int progressPx = progress * barWidthPx / seekBar.getMax();
        int bubbleWidth = bubbleLayout.getWidth();

        bubbleLayout.setX((seekBar.getX() + progressPx) - bubbleWidth / 2);
    }

    public void setEndTimeFromSchedule(LiveSchedule schedule)
    {
        // With a null schedule, endTime keeps its previous value, but the label is still set from
        // DeviceUtils.formatEndTime called with null.
        if (schedule != null)
            endTime = schedule.endTime;
        setEndTimeText(DeviceUtils.formatEndTime(schedule));
    }

    public void setEndTime(int durationInSeconds)
    {
        // Stores seconds so endTime stays in the same unit as startTime for the scrub formula in
        // updateTimeBubble.
        endTime = durationInSeconds;
        setEndTimeText(DeviceUtils.formatSeconds(durationInSeconds, false));
    }

    public void setEndTimeText(String durationDescription)
    {
        if (endTimeText != null)
        {
            endTimeText.setText(durationDescription);
        }
    }

    public void setPlayerMode(ContentType2 playerMode)
    {
        seekBar.setPlayerMode(playerMode);
    }

    public void setQualityText(String qualityCode)
    {
        qualityText.setText(qualityCode);
    }

    public void setSeekbarActive(boolean active)
    {
        seekBar.setEnabled(active);
    }

    public void setSeekbarMaxDuration(int seconds)
    {
        // The maximum is in seconds, matching the seconds-based progress that updateTimeBubble
        // formats when startTime is 0.
        seekBar.setMax(seconds);
    }

    public void setSeekbarMinPosition(int minPositionSeconds)
    {
        // This minimum is enforced only by the clamp in onProgressChanged, and only when it is
        // above 0.
        seekBar.setMinPosition(minPositionSeconds);
    }

    public void setSeekbarProgress(int seconds)
    {
        String logMessage = "[setSeekbarProgress]:" + seconds;
        seekBar.setProgress(seconds);
    }

    public void setStartTimeFromSchedule(LiveSchedule schedule)
    {
        if (schedule != null)
            startTime = schedule.startTime;
        setStartTimeText(DeviceUtils.formatStartTime(schedule));
    }

    public void setStartTime(int startTime)
    {
        // A non-zero value here also switches updateTimeBubble to its percentage-of-span formula.
        this.startTime = startTime;
        setStartTimeText(DeviceUtils.formatSeconds(startTime, false));
    }

    public void setStartTimeText(String startDescription)
    {
        if (startTimeText != null)
        {
            startTimeText.setText(startDescription);
        }
    }


    /*****************************************
     * Quality methods
     *****************************************/

    public final String getQualityLabel(QualityType qualityType)
    {
        // Quality types whose value is above UNKNOWN's are shown by their enum name. UNKNOWN and
        // anything below it get the localized unknown label.
        return (qualityType.getValue() > QualityType.UNKNOWN.getValue()) ? qualityType.toString() : getResources().getString(R.string.player_quality_unknown);
    }

    public void updateQualityText(List<? extends Video> qualityList, int qualityIndex)
    {
        // Out-of-range indexes are ignored: with three qualities, index 3 or -1 leaves the label
        // unchanged.
        if (qualityText != null && qualityIndex >= 0 && qualityList != null && qualityList.size() > qualityIndex)
        {
            String qualityName = getQualityLabel(qualityList.get(qualityIndex).getQualityType());
            qualityText.setText(qualityName);
        }
    }

    public void updateQualityItems(List<? extends Video> qualityList, int qualityIndex)
    {
        if (qualityPopup != null)
        {
            qualityPopup.clearTracks();
            // Tracks are added from the last list entry to the first, so the popover shows them in
            // reverse list order.
            for (int i = qualityList.size() - 1; i >= 0; --i)
            {
                qualityPopup.addTrack(new Track(TrackPopover.TrackType.TYPE_QUALITY, qualityList.get(i).getId(), getQualityLabel(qualityList.get(i).getQualityType())));
            }
            // The currently selected quality is then removed by id, leaving only the alternatives
            // to choose from. An index outside the list removes nothing.
            for (int i = 0; i < qualityList.size(); ++i)
            {
                if (i == qualityIndex)
                {
                    qualityPopup.removeTrackById(qualityList.get(i).getId(), TrackPopover.TrackType.TYPE_QUALITY);
                }
            }
        }
    }


    /*****************************************
     * Audio-subtitle methods
     *****************************************/

    public void updateTrackLists(String audioCode, List<Track> audioList, String subtitleCode, List<Track> subtitleList)
    {
        // The popover is cleared once, then the audio section is added before the subtitle
        // section, so both share one popover in that order.
        audioSubtitlePopup.clearTracks();
        boolean hasAudio = updateAudioItems(audioList, audioCode);
        updateSubtitleButton(updateSubtitleItems(subtitleList, subtitleCode), hasAudio);
    }

    public final boolean updateAudioItems(List<Track> audioList, String audioLabel)
    {
        if (audioList.size() > 0)
        {
            audioSubtitlePopup.addHeader(getResources().getString(R.string.player_audio));

            for (Track actualTrack : audioList)
            {
                audioSubtitlePopup.addTrack(actualTrack);
            }
            // The current audio track is removed from the choices: by name when a non-blank label
            // is given, otherwise the first track in the list is removed by its id.
            if (audioLabel != null && !audioLabel.trim().isEmpty())
            {
                audioSubtitlePopup.removeTrackByName(audioLabel, TrackPopover.TrackType.TYPE_AUDIO);
            }
            else
            {
                audioSubtitlePopup.removeTrackById((int) audioList.get(0).getId(), TrackPopover.TrackType.TYPE_AUDIO);
            }
        }
        // Reports whether any audio tracks exist, even though the current one was just removed
        // from the popover.
        return (audioList.size() > 0);
    }

    public final boolean updateSubtitleItems(List<Track> subtitleList, String subtitleLabel)
    {
        if (subtitleList.size() > 0)
        {
            audioSubtitlePopup.addHeader(getResources().getString(R.string.player_subtitles));
            String logMessage = "[updateSubtitleItems] loading subtitles: " + subtitleList.size();

            for (Track actualTrack : subtitleList)
            {
                audioSubtitlePopup.addTrack(actualTrack);
            }
        }
        // This runs even when the subtitle list is empty, removing the track that matches the
        // given label.
        audioSubtitlePopup.removeTrackByName(subtitleLabel, TrackPopover.TrackType.TYPE_SUBTITLE);

        return (subtitleList.size() > 0);
    }

    public void updateSubtitleButton(boolean hasSubtitle, boolean hasAudio)
    {
        // The icon shows subtitles when any exist and audio otherwise. This method only ever sets
        // the button to VISIBLE, so with neither kind of track the button keeps its previous
        // visibility.
        if (hasSubtitle)
        {
            subtitleButton.setImageDrawable(getResources().getDrawable(R.drawable.subtitles));
        }
        else
        {
            subtitleButton.setImageDrawable(getResources().getDrawable(R.drawable.audio));
        }
        if (hasSubtitle || hasAudio)
            subtitleButton.setVisibility(View.VISIBLE);
    }

    /*****************************************
     * Popups methods
     *****************************************/

    public void dismissQualityPopup()
    {
        qualityPopup.dismiss();
    }

    public void dismissAudioSubtitlePopup()
    {
        audioSubtitlePopup.dismiss();
    }


    public void setVolumeIcon(boolean isMuted)
    {
        volumeButton.setImageDrawable(getResources().getDrawable(isMuted ? R.drawable.volume_control_mute : R.drawable.volume_control));
    }


    public void updateTimeline(LiveSchedule schedule, long currentTimeMs)
    {
        // A result of -1 takes the else branch, where the labels are not refreshed and may be
        // hidden.
        int progressResult = seekBar.updateProgress(schedule, currentTimeMs, true);
        if (progressResult != -1)
        {
            setStartTimeFromSchedule(schedule);
            setEndTimeFromSchedule(schedule);
            // The labels are re-shown only while the bar itself is not VISIBLE; while the bar is
            // on screen they keep the visibility they had.
            if (getVisibility() != View.VISIBLE)
            {
                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // The labels are hidden whenever the bar is not GONE, so a -1 result removes them from
            // a visible or invisible bar.
            if (getVisibility() != View.GONE)
            {
                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
            }
        }
    }

}
