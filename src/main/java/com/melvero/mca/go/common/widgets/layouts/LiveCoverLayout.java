/*
 * Builds and fills a landscape card for one live-schedule program. The constructors inflate a
 * fixed child layout and cache its views. setSize derives the card height from a single width and
 * scales the channel logo, its margins, the text sizes and the padding from that size. setView
 * resolves the channel mode, looking it up through ServiceLocator when it is passed NONE, then
 * either shows an editorial image or goes through updateViews and updateCover, which pick a cover
 * method for the airing state. Each cover method starts with resetCover, so a card shown again
 * with another program drops the previous texts, shadows and icon first. setSize should run before
 * setView because the image loaders read the stored coverWidth and coverHeight.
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
import androidx.core.content.ContextCompat;

import app.gvp.util.ServiceLocator;
import app.ui.drawable.TextDrawable;
import app.ui.factory.CoverTextDrawableFactory;
import app.player.callbacks.LiveScheduleCallback;
import app.ui.typography.CoverPlaceholder;
import app.analytics.model2.ContentType2;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveScheduleKt;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem;
import com.tid.enjoy.R;

import java.util.List;

public class LiveCoverLayout extends FrameLayout {

	public static final String TAG = LiveCoverLayout.class.getSimpleName();

	public View coverFrame;
	public ChannelImageView channelImage;
	public CoverImageView coverImage;
	public DecoratorTextView titleText;
	public DecoratorTextView timeText;
	public ImageView recordingImage;
	public CommercializationIconView commercializationIcon;
	public ProgramProgressBar progressBar;
	public View shadowView;
	public View miniguideView;
	public View pvrLayout;
	
	/**
	 * Passed to every coverImage loader call. Nothing in this class sets it to true, so any change
	 * comes from outside through the public field.
	 */
	public boolean coverAnimate = false;
	/**
	 * These colours are static, so all instances share them, and each initViews call overwrites
	 * them with values resolved from that instance's context.
	 */
	public static int unavailableColor;
	public static int coverBackgroundColor;
	
	/**
	 * Stay 0 until setSize runs, so cover loaders called before then receive a 0x0 size.
	 */
	public int coverWidth = 0;
	public int coverHeight = 0;

	
	public LiveCoverLayout(Context context) {
		super(context);
		initViews(context);
	}

	public LiveCoverLayout(Context context, AttributeSet screenArrtrs) {
		super(context, screenArrtrs);
		initViews(context);

	}

	public LiveCoverLayout(Context context, AttributeSet screenArrtrs, int defStyle) {
		super(context, screenArrtrs, defStyle);
		initViews(context);
	}

	/**
	 * Inflates with attachToRoot true, so the inflated children become children of this frame and
	 * findViewById finds them. Inside the constructor the view has no parent yet, so getRootView()
	 * returns this layout and the shadow lookup searches the same subtree.
	 */
	public final void initViews(Context context) {
		unavailableColor = ContextCompat.getColor(context, R.color.background_plain_unavailable_image_upcoming);
		coverBackgroundColor = ContextCompat.getColor(context, R.color.background_plain_cover_image_epg);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.widget_cover_live, this, true);
		coverImage = (CoverImageView) findViewById(R.id.image_cover_live);
		shadowView = getRootView().findViewById(R.id.shadow_cover_live);
		progressBar = (ProgramProgressBar) findViewById(R.id.progress_bar_cover_live);
		titleText = (DecoratorTextView) findViewById(R.id.text_title_miniguide_cover_live);
		timeText = (DecoratorTextView) findViewById(R.id.text_time_miniguide_cover_live);
		channelImage = (ChannelImageView) findViewById(R.id.image_channel_cover_live);
		recordingImage = (ImageView) findViewById(R.id.image_recording_search);
		miniguideView = findViewById(R.id.widget_miniguide_cover_live);
		coverFrame = findViewById(R.id.framelayout_widget_cover_live);
		pvrLayout = findViewById(R.id.pvr_linearLayout);
		commercializationIcon = (CommercializationIconView) findViewById(R.id.image_commercialization_icon_cover_live);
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
	 * Configuration for the cover: the height follows a 1.78 aspect ratio and
	 * the channel image and texts are scaled to the cover size.
	 * @param coverWidth
	 */
	public void setSize(int coverWidth) {
		
		this.coverWidth = coverWidth;
		// The height follows a 1.78 ratio and is truncated to an int: a width of 640 gives 640 /
		// 1.78 = 359.55, which is stored as 359.
		this.coverHeight = (int) (this.coverWidth / 1.78);
		
		
		ViewGroup.LayoutParams coverLayoutParams = coverFrame.getLayoutParams();
		// When the frame has no layout params this step is skipped, but the stored size is still
		// updated and later loaders use it.
		if(coverLayoutParams != null) {
			coverLayoutParams.width = this.coverWidth;
			coverLayoutParams.height = this.coverHeight;
		}
		
		// The cast requires channelImage to sit directly in a ConstraintLayout; any other parent
		// makes it throw ClassCastException.
		ConstraintLayout.LayoutParams channelImageLayoutParams = (ConstraintLayout.LayoutParams) channelImage.getLayoutParams();
		if(channelImageLayoutParams != null) {
			// The logo height is a share of the cover height taken from the layout's percent
			// constraint. With a height of 359 and a percent of 0.3 it is 107, and the margin
			// below is (int)(107 * 0.2) = 21.
			int channelHeigth = (int) (this.coverHeight * channelImageLayoutParams.matchConstraintPercentHeight);
			channelImage.setHeight(channelHeigth); //Get length of ImageView in percent of LiveCoverLayout
			
			int channelMarginRightAndTop = (int) (channelHeigth * .2); //Margin is 20 percent of the channel image height
			channelImageLayoutParams.setMargins(0, channelMarginRightAndTop, channelMarginRightAndTop, 0); // right margin equals top margin
		}
	
		
		//We need to resize the program title and program time
		
		//textTitle size has to be bigger 
		final int yAxisWithBalance = (int) (this.coverWidth *.06);
		// Sizes are set in raw pixels, so they track the cover width and not the user's font
		// scale. A width of 640 gives a 38 px title.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, yAxisWithBalance);
		
		//textTime value and balanced
		final int yAxisWithBalanceTime = (int) (this.coverWidth *.045);
		// At 4.5% of the width, a 640 px cover gives (int) 28.8 = 28 px.
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, yAxisWithBalanceTime);
		
		//We need to display programInfo near the progress bar (with a padding)
		final int paddingInfo = (int) (this.coverHeight * .07);
		// Only the bottom padding is set. With a height of 359, paddingInfo is (int) 25.13 = 25,
		// and the integer halving gives 12 px.
		this.miniguideView.setPadding(0, 0, 0, paddingInfo/2); 
		
	}

	/**
	 * This method allows to set the channel view
	 */
	public void setView(final LiveSchedule schedule, LiveChannelMode channelMode, final LiveScheduleCallback callback, final int position, ContentType2 type) {
		
		// A null schedule returns before anything is touched, so the card keeps its previous
		// content and click listener.
		if(schedule == null) {		
			return;
		}

		//Cases when this is needed
		if(channelMode == LiveChannelMode.NONE) {
			// The lookup can itself return NONE, in which case the branches below treat the
			// channel like any other non-playable mode.
			channelMode = getChannelMode(schedule.channelId);
		}
		
		if(channelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE) {
			// Only an upcoming program on a subscribed, playable channel with a non-empty
			// editorial image URL takes the editorial path. Every other combination goes through
			// updateViews.
			if(LiveScheduleKt.getAiringState(schedule) == LiveSchedule.LiveProgramAiringState.UPCOMING) {
				if(schedule.getEditorialImageUrl() != null && !schedule.getEditorialImageUrl().isEmpty()){
					setEditorialView(schedule);
				} else {
					updateViews(schedule, channelMode);
				}
			} else {
				updateViews(schedule, channelMode);
			}
		} else {
			updateViews(schedule, channelMode);
		}
		
		// Every path above ends in resetCover, which hides this icon, so the icon appears only
		// when the mode is NON_SUBSCRIBED.
		setCommercializationInfo(channelMode);
		// The listener goes on coverFrame and replaces any earlier one, so a card shown again
		// reports the latest schedule and position.
		setClickListener(schedule, callback, position, type);
	}

	private void setEditorialView(LiveSchedule schedule) {		
		resetCover(unavailableColor);
		// This relies on the schedule also being an EditorialItem; otherwise the cast throws
		// ClassCastException. This path fills no title, time, logo or recording icon.
		coverImage.setEditorialCoverSized((EditorialItem) schedule, coverWidth, coverHeight, coverAnimate);
	}

	private void setCommercializationInfo(LiveChannelMode channelMode) {
		
		if(channelMode == LiveChannelMode.NON_SUBSCRIBED) {
			commercializationIcon.setUpsellingIcon();
		}
	}

	public final void setClickListener(final LiveSchedule schedule, final LiveScheduleCallback callback, final int position, final ContentType2 type) {
		
		// The listener captures schedule, callback, position and type at the time it is built.
		// With a null callback a click does nothing, although the frame stays clickable.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				getLogTag();
				String logMessage = "[onClick] liveProgram.id - " + schedule.getId();
				if(callback != null){
					callback.onItemAction(schedule, position, type);
				}
			}
		};

		coverFrame.setOnClickListener(onClickListener);
		coverFrame.setClickable(true);
	}
	
	/**
	 * It sets programs on public LiveCoverViews from ServiceLocator
	 */
	public final void updateViews(LiveSchedule liveProgram, LiveChannelMode channelMode){
		
		// The cover must be set first: its resetCover blanks titleText and timeText, so text
		// written before this call would be erased.
		updateCover(liveProgram, channelMode);
		titleText.setTitleText(liveProgram);
		timeText.setEPGTimeText(liveProgram, true);

		//IMAGE
		LiveChannel channel = ServiceLocator.getAnalyticsService().selectLiveChannelById(liveProgram.channelId, false);
		channelImage.setChannelImage(channel, ImageView.ScaleType.FIT_END);

		//REC
		PVRRecordingSchedule recording = ServiceLocator.getCacheService().toRecordingSchedule(liveProgram);
		setRecordingImageView(recording);
	}
	
	
	/**
	 * It sets a Drawable depending on airstate of the program (updateViews, show different images)
	 */
	public final void updateCover(LiveSchedule liveProgram, LiveChannelMode channelMode){
		
		// Any state other than the three named ones falls to setDefaultCover.
		switch(LiveScheduleKt.getAiringState(liveProgram)){
		case ON_NOW:
			setOnNowCover(liveProgram, channelMode);
			break;
		case UPCOMING:
			setUpcomingCover(liveProgram, channelMode);
			break;
		case JUST_AIRED:
			setJustAiredCover(liveProgram, channelMode);
			break;
		default:
			setDefaultCover(liveProgram, channelMode);
		}
		
		// Show the landscape shadow over the cover.
		setShadowVisible();
	}

	private void setRecordingImageView(PVRRecordingSchedule recording) {
		
		// A conflicted recording shows the warning icon even when it belongs to a series; the
		// series icon comes next, then the plain recording icon.
		if((recording != null) && (recording.isStateDefined())) {
			
			if (recording.conflicted){
				recordingImage.setImageResource(R.drawable.ic_warning);
			} else if (recording.isRecordingScheduleSerieType()) {
				recordingImage.setImageResource(R.drawable.ic_series_recording);
			} else {
				recordingImage.setImageResource(R.drawable.ic_recording);
			}
			recordingImage.setVisibility(View.VISIBLE);
		} else {
			recordingImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets default cover
	 */
	public final void setDefaultCover(final LiveSchedule program, final LiveChannelMode channelMode){
		
		resetCover(coverBackgroundColor);	
		coverImage.setImageDrawableError(coverWidth, coverHeight);

		// Only subscribed channels, playable or not, get a progress bar here. Other modes keep it
		// hidden.
		if (channelMode == LiveChannelMode.SUBSCRIBED_PLAYABLE || channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
			setProgressBar(program);
		} else {
			hideProgressBar();
		}

		if (channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
			setPVRShadow(program);
		}
	}
	
	/**
	 * Sets Drawable when Program is ON.
	 */
	public final void setOnNowCover(LiveSchedule program, LiveChannelMode channelMode){
		
		resetCover(coverBackgroundColor);			
		// Unlike setDefaultCover, an on-now program gets the progress bar whatever the channel
		// mode is.
		setProgressBar(program);
		coverImage.setLiveScheduleCoverDefault(program, coverWidth, coverHeight, coverAnimate);

		if (channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
			setPVRShadow(program);
		}
	}
	
	/**
	 * Sets Drawable when Program is Just Aired.
	 */
	public final void setJustAiredCover(LiveSchedule program, LiveChannelMode channelMode){
		
		resetCover(coverBackgroundColor);
		hideProgressBar();
		
		// A just-aired program shows a generated placeholder drawable instead of loading a remote
		// image.
		TextDrawable drawable = CoverTextDrawableFactory.create(CoverPlaceholder.JUST_AIR_LANDSCAPE, getContext());
		coverImage.setImageDrawable(drawable);	
		
		if(channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
			setPVRShadow(program);
		}
	}
	
	/**
	 * Sets Drawable when Program is Upcoming.
	 */
	
	public final void setUpcomingCover(LiveSchedule program, LiveChannelMode channelMode){
		
		// Upcoming programs use the unavailable colour behind the image, while the other airing
		// states use coverBackgroundColor.
		resetCover(unavailableColor);
		hideProgressBar();
		
		coverImage.setLiveScheduleCover(program, coverWidth, coverHeight, coverAnimate);

		if (channelMode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE) {
			setPVRShadow(program);
		}
	}

	/** Resets the cover image and shadow to their initial state. **/
	public void resetCover(int colorBackgroundDefaultCover) {
		// This returns each child to a blank or hidden state. The cover methods rely on it so that
		// they only need to turn back on what their state shows.
		coverFrame.setBackgroundColor(colorBackgroundDefaultCover);
		coverImage.cancelLoad();
		shadowView.setVisibility(GONE);
		progressBar.setVisibility(View.INVISIBLE);
		titleText.setText("");
		timeText.setText("");
		recordingImage.setBackground(null);
		channelImage.cancelLoad();
		pvrLayout.setVisibility(View.GONE);
		commercializationIcon.hide();
	}
	
	public void resetCoverColor() {
		resetCover(coverBackgroundColor);
	}

	/**
	 * Updates the program progress bar.
	 * @param liveProgram
     */
	private void setProgressBar(
			final LiveSchedule liveProgram) {
		// The computed progress is discarded here; getProgress returns the same calculation to
		// callers.
		progressBar.calculateProgress(liveProgram);
	}

	/** Hides the program progress bar. **/
	public final void hideProgressBar() {
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the PVR shadow, tinted by the airing state of the program.
	 */
	private void setPVRShadow(LiveSchedule program) {
		
		int colorId;
		// Only upcoming programs get their own tint; every other airing state uses the standard
		// PVR shadow colour.
		switch(LiveScheduleKt.getAiringState(program)) {
			case UPCOMING:
				colorId = R.color.shadow_pvr_upcoming;
				break;
			default:
				colorId = R.color.shadow_pvr;
				break;
		}

		pvrLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
		pvrLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the landscape shadow over the cover.
	 */
	public final void setShadowVisible() {
		
		shadowView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shadow_landscape_cover));
		
		shadowView.setVisibility(View.VISIBLE);
	}

	public int getProgress(LiveSchedule liveProgram) {
		return progressBar.calculateProgress(liveProgram);
	}

	/**
	 * The mode comes from the cached channel first. A missing channel, or one whose mode is NONE,
	 * falls back to the list of subscribed playable ids. For example, with a missing channel and a
	 * list of [5, 7], id 7 gives SUBSCRIBED_PLAYABLE and id 9 gives NON_SUBSCRIBED. An empty list
	 * leaves NONE. A found channel whose mode is null returns null.
	 */
	public static LiveChannelMode getChannelMode(long channelId){
		LiveChannelMode channelMode = LiveChannelMode.NONE;
		LiveChannel channel = ServiceLocator.getAnalyticsService().selectLiveChannelById(channelId, false);
		if (channel != null){
			channelMode = channel.mode; 
		}
		
		/** Fallback: decide the mode from the list of channel ids. **/
		if (channelMode == LiveChannelMode.NONE){
			List<Long> liveChannelsIds = ServiceLocator.getAnalyticsService().selectSubscribedPlayableChannelIds();
			if (!liveChannelsIds.isEmpty()) {
				// The long id is autoboxed to Long, and List.contains compares by equals, so this
				// matches on the numeric value.
				if (liveChannelsIds.contains(channelId)) {
					channelMode = LiveChannelMode.SUBSCRIBED_PLAYABLE;
				} else {
					channelMode = LiveChannelMode.NON_SUBSCRIBED;
				}
			}
		}
		
		String logMessage = "[getChannelMode] channelId[" + channelId + "] -> channelMode[" + channelMode + "]";
		return channelMode;
	}

	public static String getLogTag() {
		return TAG;
	}
}
