/*
 * Runnable posted by VodControlRemoteListener that opens the VoD player for the fetched item,
 * using the media type kept by ContentByIdListener and the activity's current title and subtitle.
 */
package com.melvero.mca.go.common.activities;

import app.analytics.model2.TrackingEvent;

public class PlayVodTask implements Runnable {
	public final VodControlRemoteListener listener;

	public PlayVodTask(VodControlRemoteListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		BaseActivity.getLogTag();
		String message = "[onCastPlayingVod] Playing VOD: " + listener.contentListener.contentId;
		// A VoD player that is already open is left as it is, and nothing new is started.
		if (!listener.contentListener.activity.isVodPlayerOpen()) {
			BaseActivity.getLogTag();
			// Apply geoblock state
			BaseActivity.applyGeoblockState(listener.contentListener.activity, true);
			BaseActivity.startVodPlayback(
					listener.contentListener.activity,
					listener.vodItem,
					listener.contentListener.mediaType,
					BaseActivity.getContentTitle(listener.contentListener.activity),
					BaseActivity.getContentSubtitle(listener.contentListener.activity),
					TrackingEvent.UNKNOWN,
					false);
		}
	}
}
