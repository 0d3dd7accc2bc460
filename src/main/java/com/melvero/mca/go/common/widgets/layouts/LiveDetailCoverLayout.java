/*
 * Fills a detail-screen cover for one live program. The constructors inflate a fixed layout and
 * cache its children, and setSize stores the caller's width and height and sizes the frame and
 * channel logo. setCoverView writes the logo, title and start and end times, then picks the cover
 * from the channel's mode. The PVR and non-subscribed modes reset, reuse the airing-state
 * dispatch, and then add a shadow or an upsell icon on top; every other case goes straight to the
 * dispatch. Every cover method first runs resetCover, which hides the progress container, icon and
 * shadow, so each state shows only what it turns back on.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.DeviceUtils;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveScheduleKt;
import com.tid.enjoy.R;

public class LiveDetailCoverLayout extends FrameLayout {

	/**
	 * These colours are static and shared across instances, and each initViews call overwrites
	 * them from that instance's resources.
	 */
	public static int unavailableColor;
	public static int detailCoverColor;

	public View coverFrame;
	public View progressContainer;
	public ChannelImageView channelImage;
	public CoverImageView coverImage;
	public DecoratorTextView titleText;
	public DecoratorTextView startTimeText;
	public DecoratorTextView endTimeText;
	public CommercializationIconView commercializationIcon;
	public ProgramProgressBar progressBar;
	public View pvrShadow;
	
	/**
	 * Read by every cover loader; changed through setCoverAnimate.
	 */
	public boolean coverAnimate = false;
	
	public int coverWidth = 0;
	public int coverHeight = 0;

	public LiveDetailCoverLayout(Context context) {
		super(context);
		initViews(context);
	}

	public LiveDetailCoverLayout(Context context, AttributeSet screenArrtrs) {
		super(context, screenArrtrs);
		initViews(context);

	}

	public LiveDetailCoverLayout(Context context, AttributeSet screenArrtrs, int defStyle) {
		super(context, screenArrtrs, defStyle);
		initViews(context);
	}

	public final void initViews(Context context) {
		unavailableColor = context.getResources().getColor(R.color.background_plain_unavailable_image_upcoming);
		detailCoverColor = context.getResources().getColor(R.color.background_detail_cover);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_cover_live_detail, this, true);
		coverFrame = findViewById(R.id.framelayout_widget_cover_live);
		coverImage = (CoverImageView) findViewById(R.id.image_cover);
		commercializationIcon = (CommercializationIconView) findViewById(R.id.image_commercialization_icon);
		pvrShadow = findViewById(R.id.shadow_pvr);
		channelImage = (ChannelImageView) findViewById(R.id.image_channel_cover);
		titleText = (DecoratorTextView) findViewById(R.id.text_title_cover);
		// Only tablets override the title size, using a dimension resource. Phones keep the size
		// set in the inflated layout, and setSize does not scale text here.
		if(DeviceUtils.isTablet(getContext())) {
			int xlargeTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_xxlarge);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, xlargeTextSize);
		}
		progressContainer = findViewById(R.id.progress_bar_container_cover);
		progressBar = (ProgramProgressBar) findViewById(R.id.progress_bar_cover);
		startTimeText = (DecoratorTextView) findViewById(R.id.text_start_time_cover);
		endTimeText = (DecoratorTextView) findViewById(R.id.text_end_time_cover);
	}
	
	/**
	 * Easily Get coverWitdth
	 */
	public int getCoverWidth() {
		return this.coverWidth;
	}
	
	
	/**
	 * Easily Get coverHeight
	 */
	public int getCoverHeight() {
		return this.coverHeight;
	}

	/**
	 * Configuration for the cover
	 * @param coverWidth
	 * @param coverHeight
	 */
	public void setSize(int coverWidth, int coverHeight) {
		
		this.coverWidth = coverWidth;
		// Unlike LiveCoverLayout, the height is taken as given and not derived from a ratio.
		this.coverHeight = coverHeight;
		
		ViewGroup.LayoutParams coverLayoutParams = coverFrame.getLayoutParams();
		if(coverLayoutParams != null) {
			coverLayoutParams.width = this.coverWidth;
			coverLayoutParams.height = this.coverHeight;
		}
		
		// The cast requires a ConstraintLayout parent for the logo. Only the logo height is
		// derived here, with no margins.
		ConstraintLayout.LayoutParams channelImageLayoutParams = (ConstraintLayout.LayoutParams) channelImage.getLayoutParams();
		if(channelImageLayoutParams != null) {
			// With a cover height of 400 and a percent constraint of 0.25, the logo is 100 px
			// tall.
			int channelHeigth = (int) (this.coverHeight * channelImageLayoutParams.matchConstraintPercentHeight);
			channelImage.setHeight(channelHeigth); //Get length of ImageView in percent of LiveCoverLayout
		}
	}
	
	/**
	 * Sets if cover must be animated
	 * 
	 * @param value
	 */
	public void setCoverAnimate(boolean value){
		
		this.coverAnimate = value;
	}
	

	/**
	 * This method allows to set the channel view
	 */
	public void setCoverView(final LiveSchedule liveProgram, LiveChannel channel) {
		
		//IMAGE
		channelImage.setChannelImage(channel, ImageView.ScaleType.FIT_END);
		
		//TEXT INFO
		titleText.setTitleText(liveProgram);
		startTimeText.setText(DeviceUtils.formatStartTime(liveProgram));
		endTimeText.setText(DeviceUtils.formatEndTime(liveProgram));
	
		//COVER IMAGE and PROGRAM PROGRESS BAR
		LiveChannelMode channelMode = LiveChannelMode.NONE;
		if(channel != null) {
			channelMode = channel.mode;
		} 
			
		// A channel whose mode is null skips the switch and gets the same plain dispatch as NONE.
		if(channelMode != null) {
				
			switch (channelMode) {
				case SUBSCRIBED_PLAYABLE: {
					setCoverViewByAiringState(liveProgram);
					break;
				}
				case SUBSCRIBED_NON_PLAYABLE: {
					setPvrCover(liveProgram);
					break;
				}
				case NON_SUBSCRIBED: {
					setNonSubscribedCover(liveProgram);
					break;
				}
				case NONE:
				default: {
					setCoverViewByAiringState(liveProgram);
					break;
				}
			}
		} else {
			setCoverViewByAiringState(liveProgram);
		}
	}
	
	private void setCoverViewByAiringState(LiveSchedule program) {
		// Any state other than ON_NOW, UPCOMING and JUST_AIRED shows the empty-program cover.
		switch(LiveScheduleKt.getAiringState(program)){
		case ON_NOW:
			setOnNowCover(program);
			break;
		case UPCOMING:
			setUpcomingCover(program);
			break;
		case JUST_AIRED:
			setJustAiredCover(program);
			break;
		default:
			setEmptyProgram();
		}
	}
	

	// ////////////////////////////////
	// SET COVERS
	// ////////////////////////////////

	public void setEmptyProgram(){

		resetCover(detailCoverColor);
		coverImage.setImageDrawableError();
		progressContainer.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the program progress bar when the program is on now.
	 * 
	 * @param liveProgram
	 *            the program being played or shown.
	 * @return the progress, or -1 when the program is empty or not on now.
	 */
	public int getProgress(LiveSchedule liveProgram) {
		// -1 is returned for an empty program or one not on now. In that case the container is
		// left as it is, and the caller's resetCover has already hidden it.
		int progress = -1;
		if (!LiveScheduleKt.isEmpty(liveProgram) && LiveScheduleKt.isOnNowProgram(liveProgram)){
			progress = progressBar.calculateProgress(liveProgram);
			progressContainer.setVisibility(View.VISIBLE);
		}
		return progress;
	}
	
	/**
	 * Sets Drawable when Program is ON.
	 * 
	 * @param program
	 */
	private void setOnNowCover(LiveSchedule program) {
		
		resetCover(detailCoverColor);
		
		coverImage.setLiveScheduleCoverDefault(program, coverWidth, coverHeight, coverAnimate);
		// This call is made for its side effect of showing the progress container; the returned
		// value is not used.
		getProgress(program);
	}
	
	/**
	 * Sets Drawable when Program is Just Aired.
	 * 
	 * @param program
	 */
	private void setJustAiredCover(LiveSchedule program){
		
		resetCover(detailCoverColor);
		// A just-aired program uses the same image loader as an on-now program but shows no
		// progress.
		coverImage.setLiveScheduleCoverDefault(program, coverWidth, coverHeight, coverAnimate);
		progressContainer.setVisibility(View.GONE);
	}

	
	/**
	 * Sets Drawable when Program is Upcoming.
	 * 
	 * @param program
	 */
	private void setUpcomingCover(LiveSchedule program){
		
		// Upcoming programs use the unavailable colour, while the other covers use
		// detailCoverColor.
		resetCover(unavailableColor);

		coverImage.setLiveScheduleCover(program, coverWidth, coverHeight, coverAnimate);
		progressContainer.setVisibility(View.GONE);
	}
	
	private void setPvrCover(LiveSchedule program) {
		
		resetCover(detailCoverColor);
		setCoverViewByAiringState(program);
		// The shadow must be shown after the dispatch, because the dispatch's own resetCover hides
		// it.
		pvrShadow.setVisibility(View.VISIBLE);
	}
	
	private void setNonSubscribedCover(LiveSchedule program) {
		
		resetCover(detailCoverColor);
		setCoverViewByAiringState(program);
		// This comes after the dispatch for the same reason: resetCover inside it hides the
		// commercialization icon.
		commercializationIcon.setUpsellingIcon();
	}

	/** Resets the cover image and shadow to their initial state. **/
	public void resetCover(int colorBackgroundDefaultCover) {
		// The background colour goes on coverImage itself, not on the surrounding frame.
		coverImage.setBackgroundColor(colorBackgroundDefaultCover);
		coverImage.cancelLoad();
		progressContainer.setVisibility(GONE);
		commercializationIcon.hide();
		pvrShadow.setVisibility(View.GONE);
	}
}
