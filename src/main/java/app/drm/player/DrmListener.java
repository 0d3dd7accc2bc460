package app.drm.player;

import app.model.type.ErrorType;

/**
 * Defines DRM interface
 *
 */
public interface DrmListener {
	/**
	 * PlayerOperationQueue's main-thread handler drives these: DRM_PREPARE calls onDrmPrepared and
	 * DRM_INIT calls onSrtDownloaded.
	 */
	void onDrmPrepared(boolean result, String localSrtUrl);

	void onSrtDownloaded(boolean result, String localSrtUrl);
	
	boolean handleDrmError(ErrorType errorCode, String description, String srtUrl, boolean drmInitiated, String drmProvider);
	
	void onDrmEnd();
	
	void onDrmRelease();
	
	void onDrmFailure();
	
	void onDrmInit();
	
	void onDrmStart();
	
	void onDrmUrl(String url);
	
	void onDrmResult(boolean value);
}
