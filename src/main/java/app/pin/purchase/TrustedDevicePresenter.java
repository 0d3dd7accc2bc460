/*
 * Shows the details of one trusted device and removes it from the account if the user selects it.
 * Removal first obtains a trusted-device session, then sends the remove request with the device's
 * type id and device id. On success the constructor's callback is invoked. Dismissing the dialog
 * opens search instead.
 */
package app.pin.purchase;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.melvero.mca.go.common.widgets.preferences.TrustedDeviceDialogPreference;
import com.melvero.mca.gvpclient.model.Device;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.registration.RemoveTrustedDeviceRequest;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.ui.dialog.alert.DialogHelper;
import app.pin.listener.SimpleCallback;
import app.settings.listeners.DeviceListener;
import app.d2p.events.SectionNavigator;

import java.lang.ref.WeakReference;

public class TrustedDevicePresenter {

    private static final String TAG = "d";
    private final WeakReference<Activity> activityRef;
    private final PreferenceManager preferences;
    /**
     * Held strongly, unlike the activity. Null is allowed and is skipped on success.
     */
    private final SimpleCallback callback;

    public TrustedDevicePresenter(final Activity activity, final PreferenceManager preferences,
                                  final SimpleCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.preferences = preferences;
        this.callback = callback;
    }

    public void showTrustedDeviceDialog(final Device device) {
        final TrustedDeviceDialogPreference trustedDeviceDialogPreference = new TrustedDeviceDialogPreference(getActivity());
        trustedDeviceDialogPreference.bindPreferenceManager(preferences);
        trustedDeviceDialogPreference.setDevice(device);
        trustedDeviceDialogPreference.setListener(new DeviceListener() {
            @Override
            public void onDeviceSelected(Device d) {
                confirmRemoval(d);
            }

            @Override
            public void onDismissed() {
                // Dismissal navigates to the search section rather than leaving the user on the
                // current screen.
                SectionNavigator.openSearch();
            }
        });
        trustedDeviceDialogPreference.showDialogSafely();
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    private void confirmRemoval(Device d) {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(final GvpSession session) {
                removeTrustedDevice(session, d);
            }

            @Override
            public void onSessionError(final GvpError gvpError) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    private void removeTrustedDevice(GvpSession session, Device d) {
        // The numeric deviceTypeId is sent as its decimal string, for example 3 becomes "3".
        GvpSessionManager.executeSpiceRequest(new RemoveTrustedDeviceRequest(session, String.valueOf(d.deviceTypeId),
                        d.deviceId),
                new GVPRequestListener<Boolean>() {
                    @Override
                    public void onGvpRequestSuccess(final Boolean result) {
                        // The Boolean result is not inspected; any successful response triggers
                        // the callback.
                        if (callback != null) {
                            callback.onAction();
                        }
                    }

                    @Override
                    public void onGvpRequestFailure(final GvpError error) {
                        DialogHelper.showGenericError(getActivity());
                    }
                });
    }
}
