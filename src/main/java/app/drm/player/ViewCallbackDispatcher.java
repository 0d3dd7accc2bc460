/*
 * Forwards player events to a ViewCallback on the activity's UI thread. Each notify method wraps
 * one ViewCallback call in a Runnable and hands it to postToUi, which calls runOnUiThread on the
 * weakly held activity. The callback is also held weakly and is checked again when the Runnable
 * runs. If the activity is gone the event is dropped, and if the callback is collected before the
 * Runnable runs, the call is skipped. Events posted from one background thread run in posting
 * order.
 */
package app.drm.player;

import android.app.Activity;

import app.model.type.ErrorType;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class ViewCallbackDispatcher {
	/**
	 * Held weakly so that a pending or late event keeps neither the activity nor the view alive.
	 */
	public WeakReference<Activity> activityRef;
	public WeakReference<ViewCallback> playerRef;
	
	public ViewCallbackDispatcher(Activity activity, ViewCallback player) {
		activityRef = new WeakReference<>(activity);
		playerRef = new WeakReference<>(player);
	}
	
	public void notifySurfaceReady() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onSurfaceReady();
				}
			}
		});
	}

	public void notifySurfaceChanged() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onSurfaceChanged();
				}
			}
		});
	}

	public void notifyStop() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onStop();
				}
			}
		});
	}
	
	/**
	 * Maps to onResume2.
	 */
	public void notifyResume() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onResume2();
				}
			}
		});
	}
	
	public void notifyReset() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onReset();
				}
			}
		});
	}
	
	public void notifyDuration() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null) {
					if (playerRef.get() != null) {
						playerRef.get().onDuration();
					}
				}
			}
		});
	}
	
	public void notifySubtitle() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onSubtitle();
				}
			}
		});
	}
	
	public void notifyPrepared() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onPrepared();
				}
			}
		});
	}

	public void notifyBuffering() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onBuffering();
				}
			}
		});
	}
	
	public void notifyCompletion() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null) {
					if (playerRef.get() != null) {
						playerRef.get().onCompletion();
					}
				}
			}
		});
	}

	public void notifyRelease() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null) {
					if (playerRef.get() != null) {
						playerRef.get().onRelease();
					}
				}
			}
		});
	}
	
	/**
	 * Signals only that a DRM-side error occurred, with no code or description, unlike
	 * notifyPlayerError.
	 */
	public void notifyDrmError() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null) {
					if (playerRef.get() != null) {
						playerRef.get().onDrmError();
					}
				}
			}
		});
	}

	public void notifySeekDone() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onSeekDone();
				}
			}
		});
	}

	/**
	 * isPlaying is effectively final, so the Runnable captures its value at call time.
	 */
	public void notifyPlayingChanged(boolean isPlaying) {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onPlayingChanged(isPlaying);
				}
			}
		});
	}

	public void notifyPausedChanged(boolean isPaused) {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onPausedChanged(isPaused);
				}
			}
		});
	}

	public void notifyStart() {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onStart();
				}
			}
		});
	}

	/**
	 * The arguments are captured at call time, and the callback receives them later on the UI
	 * thread in the same order.
	 */
	public void notifyPlayerError(final ErrorType errorCode, final String description, final boolean severalError, final String errorSource) {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onPlayerError(errorCode, description, severalError, errorSource);
				}
			}
		});
	}

	/**
	 * isSubtitleTrack arrives as onTrackChanged's selected argument, and title arrives as its
	 * language.
	 */
	public void notifyTrackChanged(final int index, final String title, final boolean isSubtitleTrack) {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onTrackChanged(index, title, isSubtitleTrack);
				}
			}
		});
	}

	/**
	 * length is passed unchanged as the progress value of onProgress.
	 */
	public void notifyProgress(final int length) {
		postToUi(new Runnable() {
			@Override
			public void run() {
				if (playerRef != null && playerRef.get() != null) {
					playerRef.get().onProgress(length);
				}
			}
		});
	}
	
	/**
	 * When called on the UI thread, runOnUiThread runs the Runnable immediately, so the callback
	 * fires before notify returns. From other threads the Runnable is queued on the main looper.
	 */
	public final void postToUi(Runnable run) {
		if (activityRef != null) {
			// A cleared activity means the event is dropped, not held for later.
			if (activityRef.get() != null) {
				activityRef.get().runOnUiThread(run);
			}
		}
	}
}
