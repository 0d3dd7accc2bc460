package app.drm.player;

import app.model.type.ErrorType;

/**
 * Defines DRM interface
 *
 */
public interface DrmListener {
	/**
	 * PlayerOperationQueue's main-thread handler drives these: DRM_PREPARE calls onDRMPrepared and
	 * DRM_INIT calls onDRMInitialized.
	 */
	void onDRMPrepared(boolean result, String localSrtUrl);

	void onDRMInitialized(boolean result, String localSrtUrl);
	
	boolean onError(ErrorType errorCode, String description, String srtUrl, boolean drmInitiated, String drmProvider);
	
	void onPlaybackEnded();
	
	void onDRMReleased();
	
	void onPrepared();
	
	void onPlayerPrepared();
	
	void onPlaybackStarted();
	
	void onSRTDownloaded(String url);
	
	void onBuffering(boolean value);
}
