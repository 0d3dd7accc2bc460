/*
 * Handles the answer to whether remote content can be controlled for one live channel: success
 * starts local channel playback, and an error only refreshes the layout.
 */
package com.melvero.mca.go.common.activities;

import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteListener;
import com.melvero.mca.go.send2tv.view.error.ErrorState;

public class ChannelControlRemoteListener implements CanControlRemoteListener {
	public final BaseActivity activity;
	public final long channelId;

	public ChannelControlRemoteListener(BaseActivity activity, long channelId) {
		this.activity = activity;
		this.channelId = channelId;
	}

	@Override
	public void success() {
		// PlayChannelTask reads the activity and channelId back from this listener when it runs on
		// the UI thread.
		activity.runOnUiThread(new PlayChannelTask(this));
	}

	@Override
	public void error(ErrorState error) {
		BaseActivity.getLogTag();
		String message = "[checkCanControlRemoteContent] error " + error;
		activity.updateLayoutOnUiThread();
	}
}
