/*
 * Ties a VideoPlayer2 to activity lifecycle events. On resume it registers the player's receiver,
 * on pause it unregisters it, and when the bound activity is destroyed it releases the player. The
 * player and the activity are held weakly, so a callback does nothing once the object it needs has
 * been collected.
 */
package app.drm.player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class PlayerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	public final String tag = PlayerLifecycleCallbacks.class.getSimpleName();
	public WeakReference<VideoPlayer2> playerRef;
	public WeakReference<Activity> activityRef;
	
	public PlayerLifecycleCallbacks(Activity activity, VideoPlayer2 player) {
		playerRef = new WeakReference<>(player);
		activityRef = new WeakReference<>(activity);
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	/**
	 * Application-level lifecycle callbacks receive every activity's events. Resume and pause do
	 * not compare against activityRef, so any activity triggers them.
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		VideoPlayer2 player = playerRef.get();
		
		if (player != null) {
			player.registerReceiverFor(activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		VideoPlayer2 player = playerRef.get();

		if (player != null) {
			player.unregisterReceiver2(activity);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		VideoPlayer2 player = playerRef.get();
		Activity targetActivity = activityRef.get();

		if (player != null && targetActivity != null) {
			// only release when the activity the player was bound to is destroyed
			if (targetActivity == activity) {
				player.releasePlayer();
			}
		}
	}
}
