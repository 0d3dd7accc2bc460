/*
 * Inflates the playback layout and exposes its video container and subtitle label. setPlayerMode
 * only ever makes the subtitle visible, and only for VOD and VOD_DTP. For other modes the label
 * keeps whatever visibility the layout or an earlier call gave it.
 */
package com.melvero.mca.go.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.player.source.ContentType2;

import com.tid.enjoy.R;

public class PlaybackView extends LinearLayout {

	
	// Control plane.
	public RelativeLayout	videoLayout;
	public TextView subtitleText;
	
	
	// region ************** Constructors **************

	
	@SuppressLint("NewApi")		// To avoid the lint error of use newApi
	public PlaybackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}
	
    public PlaybackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public PlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public PlaybackView(Context context) {
        super(context);
        initViews();
    }
	
    // endregion
    // region ************** INIT HELPERS **************

    
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.widget_playbackview, this);

		// Looked up once at init; getVideoLayout returns this same instance.
		videoLayout = (RelativeLayout)findViewById(R.id.video_view);
		subtitleText = (TextView)findViewById(R.id.text_subtitle_player);
    }

    
    public RelativeLayout getVideoLayout() {
		return videoLayout;
	}


	public void setPlayerMode(ContentType2 playerMode) {

		if (playerMode == ContentType2.VOD || playerMode == ContentType2.VOD_DTP) {
			subtitleText.setVisibility(VISIBLE);
		}
	}

	// endregion
}
