/*
 * Second listener in the VoD chain: it keeps the ContentByIdListener, which holds the activity,
 * content id and media type, together with the fetched item, and on success posts a PlayVodTask to
 * the UI thread.
 */
package com.melvero.mca.go.common.activities;

import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteListener;
import com.melvero.mca.go.send2tv.view.error.ErrorState;

import app.model.vod.VodPlayableItem;

public class VodControlRemoteListener implements CanControlRemoteListener {
	public final ContentByIdListener contentListener;
	public final VodPlayableItem vodItem;

	public VodControlRemoteListener(ContentByIdListener contentListener, VodPlayableItem vodItem) {
		this.contentListener = contentListener;
		this.vodItem = vodItem;
	}

	@Override
	public void success() {
		contentListener.activity.runOnUiThread(new PlayVodTask(this));
	}

	@Override
	public void error(ErrorState error) {
		BaseActivity.getLogTag();
		String message = "[checkCanControlRemoteContent] error " + error;
		// On error no playback starts, and the layout is only refreshed.
		contentListener.activity.updateLayoutOnUiThread();
	}
}
