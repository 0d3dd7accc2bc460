/*
 * Handles a tap on a posted notification. It first clears the notification with id 1. A "freeurl"
 * extra is then routed either to the splash screen as a stored deep link or to an external URL
 * intent; otherwise the click is recorded in default shared preferences and the splash screen is
 * started when this activity is alone in its task. Every path ends in finish(), so no screen of
 * its own stays open.
 */
package com.melvero.mca.go.notifications.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.melvero.mca.go.login.activities.SplashActivity;

import analytics2.AnalyticsTracker;
import app.catalog.DeepLinkHandler;
import app.common.DeviceUtils;
import app.config.env.AppPreferences;

/**
 * 
 * Notification Activity
 * 
 */
public class NotificationActivity extends Activity {
	public static String TAG = NotificationActivity.class.getSimpleName();

	/**
	 * Cancelar Notificacion
	 */
	public final void cancelNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// Id 1 is the fixed id NotificationService.showNotification posts with, so this
			// removes the notification that was tapped.
			nm.cancel(1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String link = null;

		cancelNotification();

		if (getIntent().getExtras() != null) {
			link = getIntent().getExtras().getString("freeurl");
		}

		if (link != null) {
			AnalyticsTracker.trackFreeUrlNotification(getApplicationContext(), link);

			// Supported links are not opened here; they are saved in preferences and picked up
			// after SplashActivity starts the app.
			if (DeepLinkHandler.INSTANCE.isSupportedUrl(link)) {
				AppPreferences.setDeepLinkingUri(link);
				Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			else {
				// If no activity can handle the URL, the exception is caught and control falls
				// through to the preference path below.
				try {
					startActivity(DeviceUtils.createUrlIntent(link, getApplicationContext()));
					finish();
					return;
				}
				catch (ActivityNotFoundException ex) {
					// activity not found, fall back to the default handling below
					String msg = ex.getMessage();
				}
			}
		}	

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("notification_clicked", true);
			if (getIntent() != null && getIntent().getAction() != null) {
				// True only when createIntent built the intent for the reminder action button,
				// which sets this exact action string.
				editor.putBoolean("CREATE_REMINDER_ACTION", getIntent().getAction().equals("GCM_NOTIFICATION_REMINDER"));
			}
			editor.commit();
		}

		// When other activities sit below this one, finishing reveals them; only a fresh task
		// needs the splash screen.
		if (isTaskRoot()) {
			Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
			startActivity(intent);
		}

		finish();

	}


}
