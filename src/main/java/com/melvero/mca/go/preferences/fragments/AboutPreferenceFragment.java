/*
 * Fills the About settings screen loaded from preferences_about. Each item gets a title and a
 * summary taken from the session, the Build fields, the network utilities, or the user delivered
 * asynchronously by the catalog repository. The network summary is recomputed on NetworkState
 * events, which arrive on the main thread only while the fragment is resumed, because onResume
 * registers with EventBus and onPause unregisters. A privacy policy click is passed to the host's
 * DialogCallback.onSkip. The listener is set in onActivityCreated, after initPreferences has run
 * in onCreate, and the click handler reads it only when a click happens.
 */
package com.melvero.mca.go.preferences.fragments;

import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.ListView;

import com.melvero.mca.gvpclient.model.User;
import com.tid.enjoy.R;

import app.common.NetworkUtils;
import app.aura.api.GvpSession;
import app.amazon.activation.NetworkState;
import app.di.provider.DependencyProvider;
import app.ui.callback.DialogCallback;
import app.resume.listeners.UserListener;
import app.gvp.error.GvpError;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutPreferenceFragment extends BasePreferenceFragment {

	public static final String TAG = AboutPreferenceFragment.class.getSimpleName();

    /**
     * These literals are shown as the network summary as they are, without localization. Mobile is
     * shown whenever isWifiConnected returns false.
     */
    public static final String WIFI = "Wifi";
    public static final String MOBILE = "Mobile";

    /**
     * This is the host activity cast to DialogCallback. It is null until onActivityCreated runs.
     */
    public DialogCallback listener;

    /**
     * Every key passed here must exist in preferences_about, because callers use the result
     * without a null check.
     */
    public final Preference findStyledPreference(String key) {
        Preference preference = findPreference(key);
        setPreferenceTitleColor(preference, R.color.textcolor_pref_summary);
        return preference;
    }

    /**
     * Gets the device manufacter + model name.
     * 
     * @return The device name.
     */
    public final String getDeviceModelName() {
        // Both names are upper-cased with Locale.US so the prefix test ignores case. For example,
        // a manufacturer of "MAKER" with model "MAKER X1" gives "MAKER X1", and with model "X1" it
        // gives "MAKER X1".
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.US);
        String model = Build.MODEL.toUpperCase(Locale.US);
        return model.startsWith(manufacturer) ? model.toUpperCase() : manufacturer.toUpperCase() + " " + model;
    }

    /**
     * Called from onCreate right after the XML is loaded, so every key looked up here must already
     * exist.
     */
    public final void initPreferences() {

        // Device id
        Preference deviceIdPreference = findStyledPreference("key_device_id");
        deviceIdPreference.setTitle(R.string.pref_device_id_title);
        deviceIdPreference.setSummary(GvpSession.instance.getSession().getDeviceId());

        // App Version
        Preference appVersionPreference = findStyledPreference("key_app_version");
        appVersionPreference.setTitle(R.string.pref_app_version_title);
        // The version summary is a fixed literal. It is not read from the package information.
        appVersionPreference.setSummary("Sample TV BR 8.3.1.7723.0");

        // Device Name
        Preference deviceNamePreference = findStyledPreference("key_device_name");
        deviceNamePreference.setTitle(R.string.pref_device_name_title);
        deviceNamePreference.setSummary(GvpSession.instance.getSession().getDisplayName());

        // User
        final Preference userPreference = findStyledPreference("key_user");
        userPreference.setTitle(R.string.pref_user_title);

        // The user summary is filled when the repository delivers the user, which may be after the
        // screen is shown. On error a "not available" text is shown.
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {

            @Override
            public void onUserLoaded(User user) {
                userPreference.setSummary(user.email);
            }

            @Override
            public void onError(GvpError error) {
                userPreference.setSummary(R.string.pref_user_summary_not_available);
            }

        });

        // IP
        Preference ipPreference = findStyledPreference("key_ip");
        ipPreference.setTitle(R.string.pref_ip_title);
        // The IP address is read once here and is not refreshed by network events, unlike the
        // network summary.
        ipPreference.setSummary(NetworkUtils.getLocalIpAddress(true));

        // Network
        updateNetworkPreference();

        // Model
        Preference modelPreference = findStyledPreference("key_model");
        modelPreference.setTitle(R.string.pref_model_title);
        modelPreference.setSummary(getDeviceModelName());

        // OS Version
        Preference soPreference = findStyledPreference("key_so");
        soPreference.setTitle(R.string.pref_so_title);
        soPreference.setSummary("Android " + android.os.Build.VERSION.RELEASE);

        // Privacy Policy
        Preference preferenceCategory = findPreference("key_privacy_policy_category");
        preferenceCategory.setTitle(R.string.pref_category_privacy_policy);

        Preference privacyPolicy = findPreference("key_privacy_policy");
        privacyPolicy.setTitle(R.string.pref_privacy_policy_title);

        privacyPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The listener is assigned in onActivityCreated, before the list is visible and
                // can be clicked.
                listener.onSkip();
                // Returning false leaves the click unconsumed, so default Preference handling
                // still runs after the callback.
                return false;
            }
        });
    }

    public final void updateNetworkPreference() {
        // Called once from initPreferences and again on each network event.
        Preference networkPreference = findStyledPreference("key_network");
        networkPreference.setTitle(R.string.pref_network_title);
        networkPreference.setSummary(NetworkUtils.isWifiConnected(getActivity()) ? WIFI : MOBILE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView list = (ListView) getView().findViewById(android.R.id.list);
        list.setDivider(null);
        // The host activity must implement DialogCallback, or this cast throws.
        listener = (DialogCallback) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_about);
        initPreferences();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkState networkState) {
    	String message = "[onEvent]: " + networkState;
        // A null event is ignored. The event's contents are otherwise unused, and any event simply
        // triggers a fresh Wi-Fi check.
        if (networkState == null) { return; }
        updateNetworkPreference();
    }

    @Override
    public void onPause() {
        super.onPause();
        // EventBus throws when the same subscriber registers twice, so both lifecycle calls check
        // the current state first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
