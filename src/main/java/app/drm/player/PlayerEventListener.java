package app.drm.player;

@SuppressWarnings("unused")
public interface PlayerEventListener {
	void onPrepared();

	void onError(int errorCode);

	void onComplete();
	
	void onSeek();
	
	void onPause();

	void onResume();

	void onStop();
}
