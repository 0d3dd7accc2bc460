/*
 * Runnable posted by ChannelControlRemoteListener that starts live playback of its channel on the
 * listener's activity, using the activity's pending track id, UX reference and current timestamp.
 */
package com.melvero.mca.go.common.activities;

import app.analytics.model2.TrackingEvent;

public class PlayChannelTask implements Runnable {
	public final ChannelControlRemoteListener listener;

	public PlayChannelTask(ChannelControlRemoteListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		BaseActivity.getLogTag();

		// Start the Live playback only if not already started
		if (!listener.activity.isPlayingLive()) {
			BaseActivity.getLogTag();
			// Apply geoblock state
			BaseActivity.applyGeoblockState(listener.activity, true);
			BaseActivity.startChannelPlayback(
					listener.activity,
					listener.channelId,
					BaseActivity.getPendingTrackId(listener.activity),
					BaseActivity.getPendingUxReference(listener.activity),
					BaseActivity.getCurrentTimestampMs(listener.activity),
					TrackingEvent.UNKNOWN,
					false);
		}
	}
}
