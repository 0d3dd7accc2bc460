/*
 * Builds the manage-devices screen, which lists the user's trusted devices and offers an entry to
 * add a new one. Loading first signs in a trusted-device session, then requests all trusted
 * devices. It then rebuilds the trusted category as an explanation row followed by one row per
 * enabled device whose type id matches TRUSTED_DEVICE_TYPE_PATTERN. The add entry opens a
 * challenge dialog, and tapping a device opens a device dialog. Both dialogs get this fragment as
 * their SimpleCallback, and its onAction reloads the list so the screen reflects the change.
 */
package com.melvero.mca.go.preferences.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorPreference;
import com.melvero.mca.gvpclient.model.Device;
import com.melvero.mca.gvpclient.model.TrustedDevices;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.registration.GetAllTrustedDevicesRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.pin.purchase.ChallengePresenter;
import app.pin.purchase.TrustedDevicePresenter;
import app.pin.listener.SimpleCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DevicesPreferenceFragment extends com.melvero.mca.go.preferences.fragments.BasePreferenceFragment implements SimpleCallback {

    public static final String TAG = DevicesPreferenceFragment.class.getSimpleName();
    // Three-digit device type ids starting with 2 to 7, except 306, 402 and 403
    public static final Pattern TRUSTED_DEVICE_TYPE_PATTERN = Pattern.compile("^(?!306)(?!402)(?!403)[234567][0-9]{2}");

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource (R.xml.preferences_manage_devices);

        Preference category;

        category = findPreference("key_trusted_devices_category");
        category.setTitle (R.string.pref_category_trusted_devices);
        // The load is asynchronous; the category keeps its XML contents until a request succeeds
        // with at least one device.
        loadTrustedDevicesCategory();

        category = findPreference("key_new_trusted_device_category");
        category.setTitle (R.string.pref_category_new_trusted_device);

        Preference preference = findPreference("key_new_trusted_device");
        preference.setTitle (R.string.pref_new_trusted_device);
        preference.setSummary (R.string.pref_new_trusted_device_summary);
        preference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                new ChallengePresenter(getActivity(), getPreferenceManager(), DevicesPreferenceFragment.this).showChallengeDialogDefault();
                // Returning false leaves the click unconsumed, so the framework's default click
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onAction () {
        loadTrustedDevicesCategory();
    }


    public final void loadTrustedDevicesCategory () {
        final PreferenceCategory category = (PreferenceCategory) findPreference("key_trusted_devices_category");

        // Session errors are ignored, so on failure the category simply keeps whatever rows it
        // already had.
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
                    @Override
                    public void onSessionReady(final GvpSession gvpSession) {
                        addTrustedDevices(gvpSession, category);
                    }

                    @Override
                    public void onSessionError(GvpError error) {
                    }
                }
        );

    }

    public final void addTrustedDevices(final GvpSession gvpSession, final PreferenceCategory preferenceCategory) {
        final GetAllTrustedDevicesRequest getAllTrustedDevicesRequest = new GetAllTrustedDevicesRequest (gvpSession);
        GvpSessionManager.executeRequest(getAllTrustedDevicesRequest, new GVPRequestListener<TrustedDevices>() {
            @Override
            public void onGvpRequestSuccess(TrustedDevices data) {
                // The response can arrive after the fragment has detached, in which case
                // getActivity is null and no rows can be created.
                if (getActivity() == null) {
                    return;
                } else if (data != null && data.devices != null && !data.devices.isEmpty()) {

                    // Removing all rows first means repeated loads rebuild the list instead of
                    // appending duplicates. A null or empty device list skips this, leaving the
                    // old rows in place.
                    preferenceCategory.removeAll();

                    DecoratorPreference explanationPreference = new DecoratorPreference (getActivity());
                    explanationPreference.setSummary (R.string.pref_category_trusted_devices_summary);
                    preferenceCategory.addPreference(explanationPreference);

                    for (Device device : data.devices) {
                        Pattern pattern = getDeviceTypePattern();
                        // The type id is matched as a decimal string. For example, 205 matches,
                        // while 306, 801 and 21 do not; 21 fails because the pattern needs exactly
                        // three digits.
                        Matcher matcher = pattern.matcher("" + device.deviceTypeId);

                        // Only devices whose enabled flag is exactly 1 are shown.
                        if (device.enabled == 1 && matcher.matches()) {
                            addDevicePreference(device, preferenceCategory);
                        }
                    }
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
            }
        });
    }

    public final void addDevicePreference (final Device device, final PreferenceCategory preferenceCategory) {
        DecoratorPreference devicePreference = new DecoratorPreference (getActivity());
        devicePreference.setTitle(device.friendlyName);
        devicePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String message = "[addTrustedDevices.onPreferenceClick] " + device.friendlyName;
                TrustedDevicePresenter trustedDevicePresenter = new TrustedDevicePresenter(getActivity(), getPreferenceManager(), (SimpleCallback) DevicesPreferenceFragment.this);
                trustedDevicePresenter.showTrustedDeviceDialog(device);
                return false;
            }
        });
        // Rows are appended in response order after the explanation row, and each row's click
        // handler keeps its own device.
        preferenceCategory.addPreference(devicePreference);
    }

    private static Pattern getDeviceTypePattern() {
        return TRUSTED_DEVICE_TYPE_PATTERN;
    }
}
