/*
 * Shows a miniguide strip with a title, an optional channel logo and a "go to channel" link.
 * setPlayerMode sets logo visibility by content type. showChannel fills the title and logo, and
 * enables the link only when the live channel's provider or lxd channel id parses and
 * ChannelManager knows it. showTitle fills only the title, for VOD items. initViews inflates the
 * layout, zeroes the title margins and wires the close button.
 */
package com.melvero.mca.go.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.gvp.util.ListStringUtils;
import app.model.vod.VodPlayableItem;
import app.channels.cache.ChannelManager;
import app.cast.events.dispatch.CastEventBusPoster;
import app.player.touch.DisallowInterceptTouchListener;
import app.player.source.ContentType2;

import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.tid.enjoy.R;

import app.ui.navigation.ChannelNavigator;

public class MiniguideView extends LinearLayout {
	
	// Channel data
	public DecoratorTextView titleText;
	public DecoratorTextView descriptionText;
	public View detailsLayout;
	public ChannelImageView channelImage;

	// region ************** Constructors **************
	@SuppressLint("NewApi")		// To avoid the lint error of use newApi
	public MiniguideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}
	
	
	public MiniguideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	
	public MiniguideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	
	public MiniguideView(Context context) {
		super(context);
		initViews();
	}


	// endregion// *************** PUBLIC ***************

	/**
	 * Hides the miniguide.
	 */
	public void hide() {
		setVisibility(INVISIBLE);
	}
	
	public void setPlayerMode(ContentType2 playerMode){
		// Modes other than the four listed leave the logo visibility unchanged.
		switch (playerMode) {
		case LIVE:
		case LIVE_ADVANCED_TV:
			channelImage.setVisibility(VISIBLE);
			break;
		case VOD:
		case VOD_DTP:
			channelImage.setVisibility(GONE);
			break;
		}
	}

	// endregion
	// region ************** UI HELPERS **************
	
	/**
	 * Shows the miniguide for a live schedule and its channel.
	 * 
	 * @param channelSelected the schedule to show
	 * @param liveChannel the channel of the schedule
	 */
	public void showChannel(LiveSchedule channelSelected, final LiveChannel liveChannel) {
		titleText.setTitleText(channelSelected);
		// Runs even when liveChannel is null, before the null check below.
		channelImage.setChannelImage(liveChannel, ImageView.ScaleType.FIT_CENTER);
		if (liveChannel == null) {
			descriptionText.setVisibility(INVISIBLE);
		} else {
			descriptionText.setText(String.format(getContext().getResources().getString(R.string.epg_go_to), liveChannel.name));

			// Set the redirection
			final long providerId = parseChannelId(liveChannel.providerChannel);
			final long lxdId = parseChannelId(liveChannel.lxdChannel);
			
			ChannelManager chManager = ChannelManager.getInstance(getContext());			
			// && binds tighter than ||, so the link is hidden when both ids are -1 or when
			// ChannelManager has neither id.
			if (providerId == -1 && lxdId == -1 || !chManager.hasChannel(providerId) && !chManager.hasChannel(lxdId)) {
				descriptionText.setVisibility(INVISIBLE);
			}
			else {
				descriptionText.setVisibility(VISIBLE);
				detailsLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The provider id wins when both are set; lxdId is used only when the
						// provider id is -1.
						if(providerId!=-1){
							ChannelNavigator.openVodChannel(getContext(), providerId);	
						} else if(lxdId!=-1){
							ChannelNavigator.openVodChannel(getContext(), lxdId);
						}
					}					
				});
			}

		}
	}
	
	/**
	 * Shows miniguide for any vod program.
	 * 
	 * @param selectedProgram the program to show
	 */
	public void showTitle(VodPlayableItem selectedProgram) {
		titleText.setTitleText(selectedProgram);
	}

	public final long parseChannelId(String channelId) {
		long id = -1;
		// Null or empty input never reaches ListStringUtils and yields -1.
		if(channelId!=null && !channelId.isEmpty()){
			id = ListStringUtils.parseId(channelId);
		}
		return id;
	}
	
	public void initViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.widget_miniguide, this);
		channelImage = (ChannelImageView) findViewById(R.id.image_channel_miniguide);
		titleText = (DecoratorTextView) findViewById(R.id.text_title_miniguide);
		// This cast requires the title's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
		layoutParams.setMargins(0,0,0,0);
		titleText.setLayoutParams(layoutParams);
		descriptionText = (DecoratorTextView) findViewById(R.id.text_description_miniguide);
		detailsLayout = findViewById(R.id.linear_layout_miniguide);
		ImageButton btnClose = (ImageButton) findViewById(R.id.close_button_miniguide);
		setOnTouchListener(new DisallowInterceptTouchListener());
		btnClose.setVisibility(VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CastEventBusPoster.postCastSessionStart();

			}
		});

	}
	
	/**
	 * Shows miniguide.
	 */
	public void show() {
		setVisibility(VISIBLE);
		requestLayout();
	}

	// endregion

}
