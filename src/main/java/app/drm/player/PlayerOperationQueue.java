/*
 * Runs player DRM, subtitle-download and stop operations one at a time on a background pool and
 * passes their results to a DrmListener on the main thread. enqueue wraps each request in a
 * PlayerOperationThread and submits it to the static executor. The task posts a Message whose what
 * is the operation value and whose arg1 is the success flag, and handleMessage decodes it and
 * calls the matching listener method. The executor and its queue are static, so all instances
 * share one worker and their operations run in submission order.
 */
package app.drm.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.model.PlayerError2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class PlayerOperationQueue {
	public static final String TAG = "i";
	/**
	 * Holds at most two waiting tasks, so while one task is running a fourth submission is
	 * rejected.
	 */
	public static ArrayBlockingQueue<Runnable> operationQueue = new ArrayBlockingQueue<>(2);
	public static RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy() {
		@Override
		public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
			PlayerOperationThread thread = (PlayerOperationThread) runnable;
			
			String logMessage = "[RejectedExecutionHandler] thread initially rejected to be run when the pool is idle! " + thread.getOperation() + " [" + thread.getUrl() + "] " + thread.getSrtUrlValue();
		}
	};
	public static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
			5000, TimeUnit.MILLISECONDS,
			operationQueue,
			rejectedHandler) {
		@Override
		public void execute(Runnable runnable) {
			PlayerOperationThread thread = (PlayerOperationThread) runnable;
			String logMessage = "[ThreadPoolExecutor.execute] " + thread.getOperation() + " [" + thread.getUrl() + "] " + thread.getSrtUrlValue();
			
			super.execute(runnable);
		}
	};  // pool threads only when necessary. Idle threads are terminated after 5 seconds

	static {
		executor.allowCoreThreadTimeOut(true);
	}

	public DrmListener listener;
	public Handler handler;
	
	public PlayerOperationQueue(DrmListener listener) {
		this.listener = listener;
		
		initHandler();
	}
	
	public final void initHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (listener != null) {
						boolean result = msg.arg1 == 0;  // arg1 == 0 means success
						String url = (String) msg.obj;
						// fromInt maps msg.what back by ordinal, and an out-of-range value becomes
						// UNKNOWN and falls through to default.
						PlayerOperationThread.Operation operation = PlayerOperationThread.Operation.fromInt(msg.what);
						
						switch (operation) {
							case DOWNLOAD_SRT:
								String srtMessage = "[handler] SRT file downloaded! " + result;
								
								listener.onSRTDownloaded(result ? url : null);
								break;
							case DRM_PREPARE:
								String prepareMessage = "[handler] DRM prepared! " + result + " for " + url + "(" + listener + ")";

								listener.onDRMPrepared(result, url);
								break;
							case DRM_INIT:
								String initMessage = "[handler] DRM inited! " + result;
								
								listener.onDRMInitialized(result, url);
								break;
							case DRM_RELEASE:
								listener.onDRMReleased();
								break;
							case STOP:
								break;
							default:
						}
					}
				}
			};
		}
	}
	
	public void enqueue(Activity activity, VideoPlayer2 player, PlayerOperationThread.Operation operation, String url, String srtUrl, PlayerError2 error) {
		if (executor != null) {
			PlayerOperationThread task = new PlayerOperationThread(activity, player, handler, operation, url, srtUrl, error);
			
			executor.execute(task);
		}
	}
	
	public void enqueue(Activity activity, VideoPlayer2 player, PlayerOperationThread.Operation operation, String url, String srtUrl) {
		enqueue(activity, player, operation, url, srtUrl, null);
	}

	public void enqueue(Activity activity, VideoPlayer2 player, PlayerOperationThread.Operation operation, PlayerError2 error) {
		enqueue(activity, player, operation, null, null, error);
	}
}
