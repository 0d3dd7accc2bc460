/*
 * Receives Firebase push messages, turns their string data map into a GcmNotification, and posts a
 * system notification unless InternalController reports the message as handled. Building the
 * notification may synchronously download an image sized to the screen. It stores the
 * notification's id, type and event start in default shared preferences. A tap is wrapped in a
 * one-shot PendingIntent whose target createIntent picks: NotificationActivity, the splash screen
 * or a view of a URL. A second "create reminder" action is added for live content when
 * isCalendarPermissionGranted allows. New push tokens are forwarded for registration, and each
 * received message is passed to two analytics trackers.
 */
package com.melvero.mca.go.notifications.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.melvero.mca.go.login.activities.SplashActivity;
import com.melvero.mca.go.notifications.activities.NotificationActivity;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.tid.enjoy.R;

import app.messaging.sdk.InternalController;
import analytics2.AnalyticsTracker;
import app.common.DeviceUtils;
import app.config.env.AppPreferences;
import app.di.provider.DependencyProvider;
import app.notification.GcmNotification;
import app.push.register.NotificationRegisterDelegate;
import app.core.settings.PermissionRequester;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.gvp.util.ImageUrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * GCM Notification Service
 * 
 */
public class NotificationService extends FirebaseMessagingService {

	public static final String TAG = NotificationService.class.getSimpleName();

	/**
	 * FirebaseMessagingService method, called when a new message is received.
	 */
	@Override
	public void onMessageReceived(final RemoteMessage message) {
		String msg = "[onMessageReceived]: " + message + "; data: " +  message.getData();

		// Parsing happens before InternalController sees the data, so the parsed object is still
		// available for tracking below even when no notification is posted.
		GcmNotification notification = parseExtras(message.getData());

		// When handleMessage returns true the message counts as handled elsewhere and nothing is
		// shown.
		if (!InternalController.handleMessage(this, message.getData()) && notification != null) {
			Notification notificationBuilder = buildNotification(notification).build();
			showNotification(notificationBuilder);
		}

		// Runs for every received message, whether or not a notification was posted.
		trackNotification(notification);

	}

	/**
	 * FirebaseMessagingService method, called when a new token is created.
	 */
	@Override
	public void onNewToken(final String token) {
		super.onNewToken(token);
		String msg = "[onNewToken]: " + token;

		NotificationRegisterDelegate.registerToken(token);

	}

	/**
	 * Build GCM notification
	 *
	 * @param gcmNotification
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NotificationCompat.Builder buildNotification(GcmNotification gcmNotification) {
		NotificationCompat.Builder builder = null;

		if (gcmNotification != null) {
			// Returns null when there is no image URL or the download fails, and that null selects
			// the big-text layout below.
			Bitmap image = loadImage(gcmNotification.image);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);

			// The id, type and event start are written before any tap, so they describe the latest
			// notification even if it is never opened; NotificationActivity later sets
			// "notification_clicked" back to true.
			saveNotificationPrefs(gcmNotification);

			// This intent and the reminder intent both use request code 0, but their actions
			// differ, so the system keeps them as separate PendingIntents.
			PendingIntent pendingIntent = createPendingIntent(gcmNotification.id, gcmNotification.type, gcmNotification.eventStart,
					gcmNotification.url, gcmNotification.freeUrl, false);

			String msg = "[getNotificationBuilder] pendingIntentClass:" + pendingIntent.getClass().getSimpleName();

			String title = gcmNotification.title;
			if (title == null) {
				title = getAppName();
			}

			String text = gcmNotification.description;
			if (text == null) {
				text = "";
			}

			// The channel id must match the channel that showNotification creates on Android O and
			// newer.
			builder = new NotificationCompat.Builder(this, "channel-01")
						.setSmallIcon(R.drawable.notification_flat_icon)
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.setContentTitle(title)
						.setContentText(text);

			if (gcmNotification.subtext != null) {
				builder.setSubText(gcmNotification.subtext);
			}

			// With a downloaded image, it fills both the expanded picture and the large icon;
			// otherwise the bundled notification_icon is the large icon and the description is
			// shown as big text.
			if (image != null) {
				builder.setStyle(buildBigPictureStyle(gcmNotification, image, icon));
				builder.setLargeIcon(image);
			} else {
				builder.setStyle(buildBigTextStyle(gcmNotification));
				builder.setLargeIcon(icon);
			}

			// "See details" reuses the tap PendingIntent, so both open the same target.
			builder.addAction(R.drawable.ic_info_outline_white_24dp, getString(R.string.notifications_see_details), pendingIntent);

			if (isCalendarPermissionGranted()) {
				// Live programs always get the reminder button, but live channels get it only when
				// eventStart is later than the server time in seconds; for example, eventStart
				// 1000 with server time 900 shows it, while 1000 with 1000 does not.
				if (gcmNotification.type == ProductType.LIVEPROGRAM.value() || (gcmNotification.type == ProductType.LIVECHANNEL.value() && gcmNotification.eventStart > GvpConfiguration.getServerTimeSeconds())) {
					PendingIntent pendingIntentWithAction = createPendingIntent(gcmNotification.id, gcmNotification.type, gcmNotification.eventStart,
							gcmNotification.url, gcmNotification.freeUrl, true);
					builder.addAction(R.drawable.ic_alarm_add_white_24dp, getString(R.string.notifications_create_reminder), pendingIntentWithAction);
				}
			}
		}

		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		builder.setCategory(NotificationCompat.CATEGORY_PROMO);

		return builder;
	}

	/**
	 * Extract the extras from the GCM notification
	 *
	 * @param gcm_extras the extras
	 * @return the GCM notification
	 */
	@VisibleForTesting
	public GcmNotification parseExtras(Map<String, String> gcm_extras) {

		String msg = "[parseExtras] -> Extras: " + gcm_extras;

		GcmNotification gcmNotification = new GcmNotification();

		// "_sw" holds a JSON object. JSONObject.get throws when a key is absent, so a missing
		// title also skips the subtitle, and any failure leaves both fields unchanged.
		if (gcm_extras.containsKey("_sw")) {
			try {
				JSONObject gcmData = new JSONObject(gcm_extras.get("_sw"));
				if (gcmData.get("title") != null) {
					gcmNotification.title = gcmData.get("title").toString();
				} 
				if (gcmData.get("subtitle") != null) {
					gcmNotification.subtext = gcmData.get("subtitle").toString();
				}
			} catch (Exception ex) {
				// PARSER EXCEPTION
			}
		}

		// A non-numeric value is ignored and the default notificationId is kept.
		if (gcm_extras.containsKey("notificationid")) {
			try {
				String notificationId = gcm_extras.get("notificationid");
				if (notificationId != null) {
					int idNotification = Integer.valueOf(notificationId);
					gcmNotification.notificationId = idNotification;
				}
			} catch (Exception ex) {
				// PARSER EXCEPTION
			}
		}

		// Applied after "_sw", so a plain "title" key overrides the JSON title.
		if (gcm_extras.containsKey("title")) {
			gcmNotification.title = gcm_extras.get("title");
		}
		if (gcm_extras.containsKey("desc")) {
			gcmNotification.description = gcm_extras.get("desc");
		}
		// When both "desc" and "text" are present, "text" wins because it is assigned last.
		if (gcm_extras.containsKey("text")) {
			gcmNotification.description = gcm_extras.get("text");
		}
		if (gcm_extras.containsKey("img")) {
			gcmNotification.image = gcm_extras.get("img");
		}
		if (gcm_extras.containsKey("url")) {
			gcmNotification.url = gcm_extras.get("url");
		}

		if (gcm_extras.containsKey("id")) {
			try {
				final String id = gcm_extras.get("id");
				// The value is trimmed before parsing, so " 42 " gives 42 and a null value gives
				// -1; a non-numeric value leaves the field at its default.
				final long ni = id != null ? Long.valueOf(id.trim()) : -1L;
				gcmNotification.id = ni;
			} catch (NumberFormatException e) {
				msg = "[parseExtras]: NumberFormatException " + e.getMessage();
			}
		}
		if (gcm_extras.containsKey("type")) {
			try {
				final String type = gcm_extras.get("type");
				// A null type becomes CatalogItemType.UNKNOWN's value, and createIntent's free-URL
				// path needs type -1.
				final int t = type != null ? Integer.valueOf(type.trim()) : CatalogItemType.UNKNOWN.value();
				gcmNotification.type = t;
			} catch (NumberFormatException e) {
				msg = "[parseExtras]: NumberFormatException " + e.getMessage();
			}
		}
		if (gcm_extras.containsKey("eventstart")) {
			try {
				final String triggerTime = gcm_extras.get("eventstart");
				// A null value falls back to the current server time in seconds.
				final long ts = (triggerTime != null) ? Long.valueOf(triggerTime.trim()) : GvpConfiguration.getServerTimeSeconds();
				gcmNotification.eventStart = ts;
			} catch (NumberFormatException e) {
				msg = "[parseExtras]: NumberFormatException " + e.getMessage();
			}
		}

		if (gcm_extras.containsKey("freeurl")) {
			gcmNotification.freeUrl = gcm_extras.get("freeurl");
		}


		return gcmNotification;
	}

	/**
	 * Save Notification Prefs
	 *
	 * @param gcmNotification
	 */
	public final void saveNotificationPrefs(GcmNotification gcmNotification) {
		if (gcmNotification == null) {
			return;
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (pref != null) {

			SharedPreferences.Editor editor = pref.edit();
			// Each key overwrites the previous notification's value, so only the most recent
			// notification is kept.
			editor.putLong("id", gcmNotification.id);
			editor.putInt("type", gcmNotification.type);
			editor.putLong("eventstart", gcmNotification.eventStart);
			editor.putInt("notificationid", gcmNotification.notificationId);
			editor.putBoolean("notification_clicked", false);
			// Combines the current time in milliseconds, the type and the id; for example time
			// 5000, type 3 and id 42 give "5000_3_42".
			editor.putString("notificationProcessingId", System.currentTimeMillis() + "_" + gcmNotification.type + "_" + gcmNotification.id);
			// commit() writes synchronously before building continues.
			editor.commit();
		}

	}

	/**
	 * Send Notification to the system
	 * 
	 * @param notification
	 */
	@VisibleForTesting
	public void showNotification(Notification notification) {
		if (notification != null) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				// Notifications need a channel from Android O on. The channel is created on every
				// post, and an existing channel with the same id is reused.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Create the NotificationChannel with all the parameters.
					NotificationChannel notificationChannel =
							new NotificationChannel("channel-01", "Channel Name",
													NotificationManager.IMPORTANCE_HIGH);

					nm.createNotificationChannel(notificationChannel);
				}
				// The fixed id 1 replaces any earlier notification from this service.
				nm.notify(1, notification);
			}
		}
	}

	/**
	 * Get Bitmap Image
	 * 
	 * @param spotlightImageURL
	 * @return Bitmap with image
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final Bitmap loadImage(String spotlightImageURL) {
		Bitmap bitmap = null;

		if (spotlightImageURL != null) {
			URL imageUrl = null;

			try {
				// The URL is rewritten against the spotlight host at a screen-based size, falling
				// back to the raw URL.
				String spotlightImageURLWithFallback = getSpotlightImageURL(spotlightImageURL);
				String msg = " [getImage] spotlightImageURLWithFallback:" + spotlightImageURLWithFallback;

				imageUrl = new URL(spotlightImageURLWithFallback);
				// A malformed URL is also an IOException and is caught below; data that cannot be
				// decoded yields a null bitmap.
				bitmap = BitmapFactory.decodeStream((InputStream) FirebasePerfUrlConnection.getContent(imageUrl));

			} catch (IOException e) {
				String msg = " [getImage] Error on image: " + e.getMessage();
			}
		}

		return bitmap;
	}

	/**
	 * Get API Spotlight image with size available
	 * 
	 * @param spotlightImageURL
	 * @return spotlight image with specified size
	 */
	public final String getSpotlightImageURL(String spotlightImageURL) {
		String spotlightHost = AppPreferences.getSpotlightHost(getApplicationContext());
		String msg = "[getSpotlightImageURL] spotlightHost:" + spotlightHost;
		// The base URL is set through a static call just before ratioImageUrl builds the sized URL
		// from it.
		ImageUrlBuilder.setBaseUrl(spotlightHost);
		String spotlightImageURLWithFallback = ImageUrlBuilder.ratioImageUrl(spotlightImageURL, getSpotlightImageSize(), 0);

		// A null or empty result keeps the original URL.
		if (spotlightImageURLWithFallback == null || spotlightImageURLWithFallback.isEmpty()) {
			spotlightImageURLWithFallback = spotlightImageURL;
		}

		return spotlightImageURLWithFallback;
	}

	/**
	 * Get the size for notification image based on the device size
	 * 
	 * @return size of the image
	 */
	public final int getSpotlightImageSize() {
		// Phones use 80% of the screen width and tablets 30%; for example, 1080 px gives 864, and
		// 1600 px on a tablet gives 480, with the cast dropping any fraction.
		double sizeFactor = 0.8;
		
		if (DeviceUtils.isTablet(getApplicationContext())) {
			sizeFactor = 0.3;
		}

		return (int) (DeviceUtils.getScreenWidth(getApplicationContext()) * sizeFactor);
	}

	/**
	 * Create Notification PendingIntent
	 * 
	 * @param id
	 * @param url 
	 * @param withReminder flag to show the Reminder action button
	 * @return the PendingIntent
	 */
	public final PendingIntent createPendingIntent(long id, int type, long eventStart, String url, String freeurl, boolean withReminder) {

		Intent intent = createIntent(id, type, eventStart, url, freeurl, withReminder, NotificationActivity.class);

		// With FLAG_ONE_SHOT the PendingIntent can be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), /* context */
				0, /* requestcode */
				intent, /* intent */
				PendingIntent.FLAG_ONE_SHOT);

		return pendingIntent;
	}

	/**
	 * Build the intent for a particular type of notification
	 * 
	 * @param id
	 * @param type
	 * @param eventStart
	 * @param url
	 * @param freeUrl
	 * @param withReminder
	 * @param classIntent
	 * @return Intent for that concrete notification
	 */
	@VisibleForTesting
	public final Intent createIntent(long id, int type, long eventStart, String url, String freeUrl, boolean withReminder, Class<?> classIntent) {

		// The VOD channel flag is set as soon as the intent is built, before any tap.
		if (type == ProductType.VODCHANNEL.value()){
			AppPreferences.setOnVodChannelNotification(true);
		}
		Intent intent;

		// A free-URL notification returns here, so no action, reminder flag, SINGLE_TOP flag or
		// id, type and eventstart extras are added; NotificationActivity reads only "freeurl".
		if (type == -1 && freeUrl != null && !freeUrl.isEmpty()){
			intent = new Intent(getApplicationContext(), classIntent);
			intent.putExtra("freeurl", freeUrl);
			return intent;
		}
		else {
			GvpSession session = GvpSessionManager.getSession();
			// Without a session, or with an expired access token, every type goes to
			// SplashActivity.
			if (session == null || session.getAccessToken().isExpired()) {
				intent = new Intent(getApplicationContext(), SplashActivity.class);
			}
			else {
				ProductType productType = ProductType.fromInt(type);
				switch (productType) {
					case VODCHANNEL:
					case LIVECHANNEL:
					case LIVEPROGRAM:
					case MOVIE:
					case SEASON:
					case SERIE:
					case SUBSCRIPTION:
						intent = new Intent(getApplicationContext(), classIntent);
						break;
					// Other types open a non-empty url as an ACTION_VIEW intent and otherwise fall
					// back to classIntent.
					default:
						if (url != null && !url.isEmpty()) {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						} else {
							intent = new Intent(getApplicationContext(), classIntent);
						}
						break;
				}
			}
		}

		// The action is the only difference between the reminder intent and the tap intent, and
		// NotificationActivity tests for the reminder action string.
		if (withReminder) {
			intent.setAction("GCM_NOTIFICATION_REMINDER");
		} else {
			intent.setAction("GCM_NOTIFICATION");
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("notification_clicked", true);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("eventstart", eventStart);


		return intent;
	}

	/**
	 * Get App name
	 * 
	 * @return Application name
	 */
	public final String getAppName() {
		return getApplicationContext().getString(R.string.app_name);
	}

	/**
	 * Build Big Picture notification image
	 * 
	 * @param gcmNotification
	 * @param image
	 * @param icon
	 * @return Big Picture notification image
	 */
	public final NotificationCompat.BigPictureStyle buildBigPictureStyle(GcmNotification gcmNotification, Bitmap image, Bitmap icon) {
		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle(gcmNotification.title);
		bigPictureStyle.setSummaryText(gcmNotification.description);
		// buildNotification only calls this with a non-null image, but the check also allows calls
		// without one.
		if (image != null) {
			bigPictureStyle.bigPicture(image);
		}
		bigPictureStyle.bigLargeIcon(icon);

		return bigPictureStyle;
	}

	/**
	 * Build Big Text style
	 * 
	 * @param gcmNotification
	 * @return Big Text style
	 */
	public final NotificationCompat.BigTextStyle buildBigTextStyle(GcmNotification gcmNotification) {
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(gcmNotification.title);
		bigTextStyle.bigText(gcmNotification.description);

		return bigTextStyle;
	}

	/**
	 * Called for every message, including ones InternalController handled, and reports to both
	 * analytics trackers.
	 */
	public final void trackNotification(GcmNotification gcmNotification) {
		analytics.AnalyticsTracker.INSTANCE.sendNotificationReceived(gcmNotification);
		AnalyticsTracker.trackNotificationReceived(getApplicationContext(), gcmNotification);
	}

	public final boolean isCalendarPermissionGranted() {
		// Defaults to true. Only when the overlay permission is missing or battery optimization is
		// not ignored does the stored "calendar_permissions" flag, itself defaulting to true,
		// decide the result.
		boolean isGranted = true;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		PermissionRequester permissionRequester = DependencyProvider.getBillingRepository();

		if (!permissionRequester.isOverlayPermissionGranted() || !permissionRequester.isBatteryOptimizationIgnored()) {
			isGranted = pref.getBoolean("calendar_permissions", true);
		}

		return isGranted;
	}

}
