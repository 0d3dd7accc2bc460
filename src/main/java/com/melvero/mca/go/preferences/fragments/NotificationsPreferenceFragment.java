/*
 * Builds a settings screen with a link to the system notification settings and one checkbox per
 * available interest, then saves the ticked set. Loading is a chain: trusted-device sign-in, the
 * instance interests request, the user interests request, then populateInterests, each step
 * started from the previous callback. The ticked set lives in selectedInterests and is read by
 * collectInterestIds when submit is pressed. A failed load shows a retry dialog. A failed save
 * shows a generic error and turns submit back on.
 */
package com.melvero.mca.go.preferences.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.SparseArray;
import android.view.View;

import com.melvero.mca.go.common.widgets.preferences.ButtonPreference;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorCheckBoxPreference;
import com.melvero.mca.gvpclient.model.Interest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.interest.GetInstanceInterestsRequest;
import com.melvero.mca.gvpclient.request.uniapi.interest.GetUserInterestsRequest;
import com.melvero.mca.gvpclient.request.uniapi.interest.ManageUserInterestsRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.ui.dialog.alert.DialogHelper;

import java.util.List;

/**
 * Notifications settings fragment to manage subscribed notifications and interested areas.
 */
public class NotificationsPreferenceFragment extends BasePreferenceFragment {

	public static final String TAG = NotificationsPreferenceFragment.class.getSimpleName();

	/**
	 * Keyed by interest id, so the same id added twice keeps one entry. It is seeded from the
	 * server's user interests and then edited by the checkbox listeners.
	 */
	public SparseArray<Interest> selectedInterests = new SparseArray<>();
	/**
	 * Stays null until populateInterests runs, which is why setSubmitEnabled checks it.
	 */
	public ButtonPreference submitButton;

	/**
	 * Log tag.
	 */
	public static String getLogTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load preferences from XML file
		this.addPreferencesFromResource(R.xml.preferences_interested_areas);

		Preference notificationsPref = findPreference("key_notifications");
		notificationsPref.setTitle(R.string.pref_notification_title);
		notificationsPref.setSummary(R.string.pref_notification_summary);
		notificationsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				openNotificationSettings();
				return false;
			}
		});
		loadInterests();
	}

	/**
	 * A sign-in error offers a retry that calls this method again, so the chain restarts from
	 * sign-in.
	 */
	public final void loadInterests() {
		GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
			@Override
			public void onSessionReady(GvpSession session) {
				NotificationsPreferenceFragment.getLogTag();
				loadInstanceInterests(session);
			}

			@Override
			public void onSessionError(GvpError error) {
				NotificationsPreferenceFragment.getLogTag();
				showRetryDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadInterests();
					}
				});
			}
		});
	}

	/**
	 * The button starts disabled. A checkbox change or a save error turns it on, and tapping it
	 * turns it off before saving.
	 */
	public final void setupSubmitButton() {
		submitButton = new ButtonPreference(getActivity());
		submitButton.setTextResId(R.string.pref_interested_areas_submit_button);
		submitButton.setClickListener(new ButtonPreference.ButtonClickListener() {
			@Override
			public void onButtonClick(View v) {
				setSubmitEnabled(false);
				saveInterests();
			}
		});

		submitButton.setButtonEnabled(false);
		getPreferenceScreen().addPreference(submitButton);
	}

	/**
	 * The ids are read only once the session is ready, so ticks made while sign-in is pending are
	 * included.
	 */
	public final void saveInterests() {
		GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
			@Override
			public void onSessionReady(GvpSession session) {
				NotificationsPreferenceFragment.getLogTag();
				saveUserInterests(session, collectInterestIds());
			}

			@Override
			public void onSessionError(GvpError error) {
				NotificationsPreferenceFragment.getLogTag();
				dismissProgressAndEnableSubmit();
			}
		});
	}

	/**
	 * Ids come out in SparseArray key order, which is ascending. Ticking id 7 and then id 3 gives
	 * [3, 7]. An empty selection gives an empty array, which is still sent.
	 */
	public final int[] collectInterestIds() {
		int[] ids = new int[selectedInterests.size()];
		for (int i = 0; i < selectedInterests.size(); i++) {
			ids[i] = selectedInterests.valueAt(i).id;
		}
		return ids;
	}

	public final void openNotificationSettings() {
		Intent intent = new Intent();

		// Above N_MR1, on Android 8.0 and later, the package goes in the platform's
		// EXTRA_APP_PACKAGE key. Older releases read the app_package and app_uid extras instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());

		} else {
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", getActivity().getPackageName());
			intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
		}
		startActivity(intent);
	}

	public final void loadInstanceInterests(GvpSession session) {
		GetInstanceInterestsRequest interestsRequest = new GetInstanceInterestsRequest(session);
		GvpSessionManager.executeRequest(interestsRequest, new InstanceInterestsCallback(this, session));
	}

	/**
	 * The instance list rides in the callback so that populateInterests receives both lists and a
	 * retry can reuse the same list.
	 */
	public final void loadUserInterests(GvpSession session, List<Interest> interests) {
		GetUserInterestsRequest interestsRequest = new GetUserInterestsRequest(session);
		GvpSessionManager.executeRequest(interestsRequest, new UserInterestsCallback(this, session, interests));
	}

	public final void populateInterests(List<Interest> interestsList, List<Interest> userInterests) {
		// The fragment may be detached by the time the requests finish. Without an activity no
		// preferences can be built, so the results are dropped.
		if (getActivity() == null) {
			return;
		}

		if (userInterests != null && !userInterests.isEmpty()) {
			// Add selected interests
			for (Interest interest : userInterests) {
				// A user interest missing from the instance list stays selected and is still
				// saved, though it has no checkbox.
				this.selectedInterests.put(interest.id, interest);
			}
		}
		// Populate interests list
		for (final Interest interest : interestsList) {

			CheckBoxPreference interestCheck = new DecoratorCheckBoxPreference(getActivity());
			interestCheck.setTitle(interest.name);
			// Matching is by id, so user interests returned as separate objects still tick the
			// right box.
			if (selectedInterests.get(interest.id) != null) {
				interestCheck.setChecked(true);
			}
			interestCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object value) {
					setSubmitEnabled(true);
					if (value instanceof Boolean) {
						if ((Boolean) value) {
							selectedInterests.put(interest.id, interest);
						} else {
							selectedInterests.delete(interest.id);
						}
					}
					return true;
				}
			});

			getPreferenceScreen().addPreference(interestCheck);
		}

		setupSubmitButton();
	}

	/**
	 * Used when saving fails at sign-in or at the request. It shows the generic error and lets the
	 * user submit again.
	 */
	public final void dismissProgressAndEnableSubmit() {
		DialogHelper.showGenericError(getActivity());
		setSubmitEnabled(true);
	}

	public final void setSubmitEnabled(boolean enabled) {
		if (submitButton != null) {
			submitButton.setButtonEnabled(enabled);
		}
	}

	public final void saveUserInterests(GvpSession session, int[] interestsToSave) {
		ManageUserInterestsRequest manageInterestsRequest = new ManageUserInterestsRequest(session, interestsToSave);
		// On success the button stays disabled until the next checkbox change.
		GvpSessionManager.executeRequest(manageInterestsRequest, new GVPRequestListener<Boolean>() {
			@Override
			public void onGvpRequestFailure(GvpError e) {
				NotificationsPreferenceFragment.getLogTag();
				dismissProgressAndEnableSubmit();
			}

			@Override
			public void onGvpRequestSuccess(Boolean result) {
				NotificationsPreferenceFragment.getLogTag();
			}
		});
	}

	/**
	 * Shared by every load failure, and each caller passes the listener that repeats its own step.
	 * Cancel gets no listener, so nothing is retried.
	 */
	public final void showRetryDialog(DialogInterface.OnClickListener retryListener) {
		if (getActivity() == null) {
			return;
		}

		String title   = getActivity().getString(R.string.login_error_dialog_title);
		String message = getActivity().getString(R.string.generic_error_message);

		DialogHelper.showIconDialog(getActivity(), title, message,
				R.string.dialog_button_retry,  retryListener,
				R.string.dialog_button_cancel, null,
				true, null);
	}
}
