/*
 * First step of the VoD chain: once the content for the given id is fetched, it goes to the VoD
 * content use case, whose remote-control check reports to a VodControlRemoteListener that may then
 * start playback through PlayVodTask.
 */
package com.melvero.mca.go.common.activities;

import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCaseListener;
import com.melvero.mca.gvpclient.model.type.MediaType;

import app.model.vod.VodPlayableItem;
import app.di.provider.DependencyProvider;

public class ContentByIdListener implements GetContentByIDUseCaseListener {
	public final BaseActivity activity;
	public final long contentId;
	public final MediaType mediaType;

	public ContentByIdListener(BaseActivity activity, long contentId, MediaType mediaType) {
		this.activity = activity;
		this.contentId = contentId;
		this.mediaType = mediaType;
	}

	@Override
	public void onResultSuccess(VodPlayableItem vodPlayableItem) {
		DependencyProvider.getVodContentUseCase()
				.setVoDPlayableItem(vodPlayableItem)
				.invoke(new VodControlRemoteListener(this, vodPlayableItem));
	}

	@Override
	public void onResultError() {
		// On failure only the layout is refreshed, and nothing is played.
		activity.runOnUiThread(() -> {
			BaseActivity.getLogTag();
			activity.updateLayoutOnUiThread();
		});
	}
}
