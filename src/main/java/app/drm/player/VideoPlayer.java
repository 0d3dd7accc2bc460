/*
 * Interface for the DRM-capable player engine that VideoPlayer2 returns from getPlayerInstance. It
 * adds data-source, DRM, surface, track and playback control to the PlayerBase hooks.
 */
package app.drm.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import analytics.player.monitor.SessionData;
import app.model.DrmData;
import app.model.PlayerError2;
import app.model.Range;
import app.model.Track;
import app.model.type.StreamKind;
import app.model.type.StreamProtocol;

import java.util.List;

@SuppressWarnings("unused")
public interface VideoPlayer extends PlayerBase {
	/**
	 * The STOP operation calls this on the pool worker with the error given to enqueue, which may
	 * be null, and discards any exception.
	 */
	void stopPlayer(PlayerError2 error);
	
	/**
	 * The DRM_PREPARE operation reads this on the pool worker to set the result it reports.
	 */
	boolean isReady();
	
	void setPlayerListener(PlayerEventListener listener2);
	
	void setEventListener(DrmListener listener);
	
	void setDataSource(String url, StreamKind streamType, Range bitrateRange) throws java.io.IOException;
	
	boolean init(Context context, StreamKind streamType, DrmData drmData,
	                   SessionData sessionData, StreamProtocol bitrateRange,
	                   boolean enableLiveExtention);
	
	long getDuration();

	long getMinPosition();
	
	SurfaceView createSurfaceView(Context context);
	
	void surfaceChanged(SurfaceView surfaceView, int width, int height);

	void setDisplay(SurfaceView surfaceView, SurfaceHolder holder);

	void updateDrmData(DrmData drmData);

	void setSubtitlePath(String subtitleUrl);

	void selectSubtitleTrack(int index);

	void deselectSubtitleTrack(int index);

	void setSubtitleLanguages(String languages);

	void setAudioLanguages(String languages);

	int getState();

	void prepare();
	
	void startDrm();
	
	boolean isPlaying();
	
	boolean isPaused();
	
	void start();
	
	void pause();
	
	void resume();
	
	void stopPlayback();
	
	long seekTo(long pos);

	void selectAudioTrack(int index);
	
	void reset();
	
	/**
	 * DRM_RELEASE calls this off the main thread, and onDRMReleased follows even if it throws.
	 */
	void release();
	
	long getPosition();
	
	boolean isLiveStreaming();

	java.util.List<Track> getSubtitleTracks();
	
	List<Track> getVideoTracks();
	
	void clearSurface();
}
