/*
 * Callback interface for playback state changes, attached through VideoPlayer.setPlayerListener.
 */
package app.drm.player;

@SuppressWarnings("unused")
public interface PlayerEventListener {
	void onPrepared();

	void onStreamQualityChanged(int quality);

	void onComplete();
	
	void onSeek();
	
	void onPause();

	void onResume();

	void onStop();
}
