package app.drm.player;

import app.model.type.ErrorType;

/**
 * Defines callback interface to be run on view, e.g. Fragment or Activity
 *
 */
@SuppressWarnings("unused")
public interface ViewCallback {
	/**
	 * Will be called when player has been reset
	 */
	void onReset();
	
	/**
	 * Will be called when player has been prepared
	 */
	void onPrepared();

	/**
	 * Will be called when player switched to paused mode
	 */
	void onPausedChanged(boolean value);

	/**
	 * Will be called when player switched to playing mode
	 * @param value {@code true} if player is playing
	 */
	void onPlayingChanged(boolean value);
	
	/**
	 * Will be called when video rendering has been started
	 */
	void onStart();
	
	/**
	 * Will be called when seek has been performed
	 */
	void onSeekDone();
	
	/**
	 * Will be called when playback has been completed
	 */
	void onCompletion();
	
	/**
	 * Will be called when player is being released
	 */
	void onRelease();

	/**
	 * Will be called when video buffering started
	 */
	void onBuffering();
	
	/**
	 * Will be called when duration has been obtained
	 */
	void onDuration();
	
	/**
	 * Will be called when subtitle has been downloaded and prepared for an internal use
	 */
	void onSubtitle();

	/**
	 * Will be called when subtitle track has been selected/unselected
	 */
	void onTrackChanged(int index, String language, boolean selected);
	
	/**
	 * The last two arguments come unchanged from ViewCallbackDispatcher.notifyPlayerError, where
	 * they are named severalError and errorSource.
	 */
	void onPlayerError(ErrorType errorCode, String description, boolean severaleError, String url);
	
	/**
	 * Will be called when an error occurred on DRM provider side
	 */
	void onDrmError();

	/**
	 * ViewCallbackDispatcher delivers these on the UI thread. They are dropped when its activity
	 * is gone.
	 */
	void onSurfaceChanged();

	void onSurfaceReady();

	void onResume2();
	
	void onStop();

	/**
	 * progress is the value given to notifyProgress, where it is named length.
	 */
	void onProgress(int progress);
}
