/*
 * Adds vertical swipe zapping to a PlayerView and forwards channel and cast queries to the
 * inherited playerUIView. setup installs TouchSwipeListener, which hides the overlay on every
 * event and records the Y position on finger down. On finger up it compares the distance with a
 * 75-pixel threshold to pick the next or previous channel. The chosen channel is scrolled to at
 * once, while the cast and analytics step waits one second in the shared handler and delayedAction
 * fields, so a later swipe can cancel it with cancelDelayedAction.
 */
package com.melvero.mca.go.player.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.cast.events.dispatch.CastEventBusPoster;
import e.g.playback.session.LivePlayerSession;

import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import java.util.List;

public class LivePlayerView extends PlayerView {

	public static final String TAG = LivePlayerView.class.getSimpleName();
	/**
	 * Replaced on each accepted swipe. cancelDelayedAction reads both fields, so they must be
	 * overwritten only after the cancel runs.
	 */
	public Handler handler;
	public Runnable delayedAction;

	// region ************** Constructors **************

	public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	public LivePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public LivePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public LivePlayerView(Context context) {
		super(context);
	}
	// region *************** PUBLIC ***************

	public void setup(Activity activity, app.player.source.ContentType2 playerMode) {
		setOnTouchListener(new TouchSwipeListener());

		setPlayerMode(playerMode);
	}


	public class TouchSwipeListener implements OnTouchListener {
		
		public float touchStartY;
		public float touchEndY;

		@Override
		public boolean onTouch(View theView, MotionEvent theEvent) {
			
			if (theView.getParent() != null) {
				// Stops parent views from intercepting the rest of the gesture.
				theView.getParent().requestDisallowInterceptTouchEvent(true);
			}

			
			// Hide the player controls
			LivePlayerView.this.hideOverlay();

			
			// run through what we care about
			switch (theEvent.getAction()) {	
			
				
			// Returning true on down is what keeps the matching up event coming to this listener.
			case MotionEvent.ACTION_DOWN :
				CastEventBusPoster.postCastHeartbeat();

				touchStartY = theEvent.getY();
				return true;
			case MotionEvent.ACTION_UP :
				touchEndY = theEvent.getY();
				// Positive when the finger moves up: a start of 500 and an end of 400 give 100,
				// which is above 75, so the next channel is chosen; -100 picks the previous one.
				float result = touchStartY - touchEndY;
				String message = "[LivePlayerDetector.onTouch] " + result;
				if (Math.abs(result) > 75.0F) {

					CastEventBusPoster.postCastStatusSync();
					// Drops any zap still pending from an earlier swipe before a new one is
					// scheduled.
					LivePlayerView.this.cancelDelayedAction();
			        
					final LiveChannel channelOriginal = getSelectedLiveChannel();
					LiveChannel channel = null;
	
					if (result < 0) {
						channel = getPreviousChannel();
					}
					if (result > 0) {
						channel = getNextChannel();
					}
					
			        // Delay the zapping so that a newer swipe can cancel it
			        if(channel!=null){
						String updateMessage = "[LivePlayerDetector.onTouch] swipe update ui to " + channel.getId() + " - " + channel.name;
			        	
			        	LivePlayerView.this.seekTo(channel.getId());

						// Created on the touch thread, so the runnable runs on that thread's
						// looper.
						LivePlayerView.this.handler = new Handler();

			        	final LiveChannel channelFinal = channel;
						LivePlayerView.this.delayedAction = new Runnable() {

							private LiveChannel copyChannel = channelFinal;

							@Override
							public void run() {

								// If the channel equals the one selected at swipe time, nothing is
								// cast and only the loading state is cleared.
								if (copyChannel == null || (copyChannel.getId() == channelOriginal.getId())) {
									LivePlayerView.this.hideLoading();
								} else {
									String playMessage = "LivePlayerDetector.[onTouch.handler.runnable] Execute swipe (PLAY) to " + copyChannel.getId() + " - " + copyChannel.name;
									CastEventBusPoster.postCastChannel(copyChannel);

									AnalyticsTracker.trackLiveChannelShort(getContext(), copyChannel, copyChannel.getNowProgram(), TrackingEvent.BROWSE_LIVE_ZAPPING, -1, ContentType2.UNKNOWN);
								}
							}
						};                        
			        	// The one-second delay is the window in which another swipe cancels this
			        	// one.
			        	LivePlayerView.this.handler.postDelayed(delayedAction, 1000L);
			        }
			        return true;
			        
				}
				String shortSwipeMessage = "[LivePlayerDetector.onTouch] :" + "Swipe was only " + Math.abs(result) + " long, need at least 75";
				CastEventBusPoster.postCastQueuePrevious();
				// Returning false reports a short swipe as not consumed.
				return false;

			case MotionEvent.ACTION_CANCEL :
				// Cancel and outside events fall through to return false and leave the stored
				// positions unchanged.
				break;
			case MotionEvent.ACTION_OUTSIDE :
				break;

			default :
				return false;
			}
			return false;
		}
	}
	
	public void setChannelList(List<LiveChannel> channels){
		super.playerUIView.setChannelList(channels);
	}
	

	public void setPlaybackLocation(LivePlayerSession playbackLocation) {
		super.playerUIView.updateLivePlayerView(playbackLocation);
	}
	
	public boolean isControlsShown(){
		return super.playerUIView.isBottomControlsShown();
	}
	
	public LiveChannel getNextChannel(){
		return super.playerUIView.getNextChannel();
	}


	public LiveChannel getPreviousChannel(){
		return super.playerUIView.getPreviousChannel();
	}
	
	public LiveChannel getSelectedLiveChannel(){
		return super.playerUIView.getSelectedLiveChannel();
	}


	/**
	 * The swipe handler passes a channel id as this value.
	 */
	public void seekTo (long duration) {
		super.playerUIView.scrollToTime(duration);
	}


	public void setChromeCastView(LiveSchedule liveSchedule) {
		super.playerUIView.setChromeCastView(liveSchedule);
	}


    public void setViewCCEmpty() {
        super.playerUIView.setViewCCEmpty();
	}


	public void setGoToLiveEnabled(boolean enabled){
		super.playerUIView.setGoToLiveEnabled(enabled);
	}


	public void cancelDelayedAction(){
		// Does nothing before the first accepted swipe, while both fields are still null.
		if(handler!=null && delayedAction!=null)
			handler.removeCallbacks(delayedAction);
	}


	public void hideOverlay(){
		super.playerUIView.hideControls();
	}
}
