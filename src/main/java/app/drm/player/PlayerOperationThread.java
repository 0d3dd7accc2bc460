/*
 * Performs one queued player operation on the pool worker and reports the outcome to the
 * main-thread handler as a Message. The constructor holds the activity, player and handler weakly,
 * together with the URLs and the error. run() resolves them first, and if any is gone or the
 * player has no VideoPlayer instance, it does nothing and sends no message. Most branches fill the
 * preallocated message and send it at the end, but DRM_INIT sends its own message later from the
 * startDrm callback.
 */
package app.drm.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.drm.StatusCallback;
import app.model.PlayerError2;
import app.util2.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class PlayerOperationThread extends Thread {
	public static final String TAG = PlayerOperationThread.class.getSimpleName();

	public WeakReference<Activity> activityRef;
	public WeakReference<Handler> handlerRef;
	public Operation operation;
	public Message message;
	public String url;
	public String srtUrl;
	public PlayerError2 playerError;
	public WeakReference<VideoPlayer2> playerRef;

	public PlayerOperationThread(Activity activity, VideoPlayer2 player, Handler handler, Operation oper, String url, String srtUrlValue, PlayerError2 error) {
		activityRef = new WeakReference<>(activity);
		playerRef = new WeakReference<>(player);
		handlerRef = new WeakReference<>(handler);
		operation = oper;
		this.url = url;
		srtUrl = srtUrlValue;
		playerError = error;
		message = new Message();
	}

	@Override
	public void run() {
		VideoPlayer2 player = playerRef.get();
		Activity activity = activityRef.get();
		Handler handler = handlerRef.get();
		VideoPlayer player2 = player != null ? player.getPlayerInstance() : null;

		if (activity != null && player != null && handler != null && player2 != null) {
			message.what = operation.getValue();

			switch (operation) {
				case DRM_INIT:
					// the result is delivered asynchronously through the callback
					player.getCacheManager().startDrm(activity, new StatusCallback() {
						@Override
						public void onResult(int i) {
							boolean result = i == 0;
							Message message2 = new Message();

							// arg1 follows the handler's rule: 0 (success) when the callback
							// reports 0, 1 otherwise. obj carries srtUrl.
							message2.arg1 = result ? 0 : 1;
							message2.obj = srtUrl;
							message2.what = Operation.DRM_INIT.getValue();
							handler.sendMessage(message2);
						}
					});
					break;
				case DRM_PREPARE:
					String msg2 = "[PlayerOperationThread.DRM_PREPARE] prepare DRM for " + url + "...";

					boolean license = !player2.isReady();
					message.arg1 = !license ? 1 : 0;
					message.obj = srtUrl;
					break;
				case DOWNLOAD_SRT:
					String msg = "[PlayerOperationThread.DOWNLOAD_FILE] download " + srtUrl + "...";

					if (srtUrl == null) {
						message.arg1 = 1;
					} else {
						long current = System.currentTimeMillis();
						String fullSrtUrl = FileUtils.getCacheFilePath(activity, ".srt", srtUrl);
						File file = new File(fullSrtUrl);
						// lastModified returns 0 for a missing file, which makes delta the current
						// epoch time, far beyond a week, so a download follows.
						long delta = current - file.lastModified();

						// The reuse window is 604,800,000 ms. A file written 3 days ago is reused,
						// while a future timestamp gives a negative delta and forces a download.
						if (delta > 0L && delta < 1000l * 60 * 60 * 24 * 7) {  // one week
							message.arg1 = 0;
							message.obj = fullSrtUrl;
						} else {
							message.arg1 = !FileUtils.downloadFile(srtUrl, fullSrtUrl) ? 1 : 0;
							// obj holds the local path even when the download fails. The handler
							// then passes null to onSRTDownloaded.
							message.obj = fullSrtUrl;
						}
					}
					break;
				case DRM_RELEASE:
					try {
						// Exceptions are swallowed and arg1 stays at its default of 0, so the
						// listener still receives onDRMReleased.
						player2.release();
					} catch (Exception e) {
						// ignored
					}
					break;
				case STOP:
					try {
						player2.stopPlayer(playerError);
					} catch (Exception e) {
						// ignored
					}
					break;
				default:
					message.what = Operation.UNKNOWN.getValue();
			}

			if (message.what != Operation.UNKNOWN.getValue() && message.what != Operation.DRM_INIT.getValue()) {
				handler.sendMessage(message);
			}
		}
	}

	public Operation getOperation() {
		return operation;
	}

	public String getUrl() {
		return url;
	}

	public String getSrtUrlValue() { return srtUrl; }

	public enum Operation {
		UNKNOWN(0),
		DRM_INIT(1),
		DRM_PREPARE(2),
		DRM_RELEASE(3),
		DOWNLOAD_SRT(4),
		STOP(5);

		public int value;

		Operation(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Indexes values() by ordinal, which equals each constant's value. fromInt(9) or
		 * fromInt(-1) throws, and the exception is caught to return UNKNOWN.
		 */
		public static Operation fromInt(int value) {
			try {
				return Operation.values()[value];
			} catch (Exception e) {
				return Operation.values()[0];
			}
		}
	}
}
