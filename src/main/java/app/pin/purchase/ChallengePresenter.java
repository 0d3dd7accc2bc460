/*
 * Runs the two-dialog flow that registers this device as trusted. The user enters a challenge,
 * then a friendly name. A trusted-device session is then obtained and the confirm request is sent
 * with both values. The challenge is carried forward through closures, not fields. On request
 * failure the flow restarts at the challenge dialog with an error message. On success the
 * constructor's callback is invoked if it has not been collected. Both the activity and the
 * callback are held weakly, so either may be gone when an asynchronous result arrives.
 */
package app.pin.purchase;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.melvero.mca.go.common.widgets.preferences.ChallengeDialogPreference;
import com.melvero.mca.go.common.widgets.preferences.FriendlyNameDialogPreference;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.registration.ConfirmRegisterTrustedDeviceChallengeRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.ui.dialog.alert.DialogHelper;
import app.pin.listener.SimpleCallback;
import app.settings.listeners.StringListener;

import java.lang.ref.WeakReference;

public class ChallengePresenter {

    private static final String TAG = "e";
    private final WeakReference<Activity> activityRef;
    private final WeakReference<SimpleCallback> callbackRef;
    private final PreferenceManager preferences;

    public ChallengePresenter(final Activity activity, final PreferenceManager preferences,
                              final SimpleCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callbackRef = new WeakReference<>(callback);
        this.preferences = preferences;
    }

    /**
     * Public entry point; -1 is the sentinel that keeps the dialog's default message.
     */
    public void showChallengeDialogDefault() {
        showChallengeDialog(-1);
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * messageResId is a string resource id or -1. The failure branch of
     * confirmRegisterTrustedDevice passes R.string.pref_challenge_error here, so a retry shows the
     * error text.
     */
    private void showChallengeDialog(final int messageResId) {
        ChallengeDialogPreference channelChallengeDialogPreference = new ChallengeDialogPreference(getActivity());
        channelChallengeDialogPreference.bindPreferenceManager(preferences);
        // Override 'summary' message if required
        if (messageResId != -1) {
            channelChallengeDialogPreference.setMessageResId(messageResId);
        }
        channelChallengeDialogPreference.setCallback(new StringListener() {
            @Override
            public void onValueChanged(final String challenge) {
                showFriendlyNameDialog(challenge);
            }

            // Cancelling ends the flow with no further action.
            @Override
            public void onCancelled() {
            }
        });
        channelChallengeDialogPreference.configureDialog(true, false);

    }

    /**
     * Public, so a caller that already has a challenge can start at the friendly-name step and
     * skip the challenge dialog.
     */
    public void showFriendlyNameDialog(final String challenge) {
        FriendlyNameDialogPreference pref = new FriendlyNameDialogPreference(getActivity());
        pref.bindPreferenceManager(preferences);
        pref.setCallback(new StringListener() {
            @Override
            public void onValueChanged(final String friendlyName) {
                submitChallenge(challenge, friendlyName);
            }

            @Override
            public void onCancelled() {
            }
        });
        pref.configureDialog(true, false);
    }

    private void submitChallenge(final String challenge, final String friendlyName) {
        // A fresh trusted-device session is requested for each submission, and the confirm request
        // runs only once that session is ready.
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(final GvpSession session) {
                confirmRegisterTrustedDevice(session, challenge, friendlyName);
            }

            @Override
            public void onSessionError(final GvpError gvpError) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    private void confirmRegisterTrustedDevice(final GvpSession session, final String challenge, final String friendlyName) {
        GvpSessionManager.executeSpiceRequest(new ConfirmRegisterTrustedDeviceChallengeRequest(session, challenge, friendlyName),
                new GVPRequestListener<Boolean>() {
                    @Override
                    public void onGvpRequestSuccess(final Boolean result) {
                        // Any successful response, true or false, counts as success here. If the
                        // callback has been collected, nothing happens.
                        if (callbackRef != null && callbackRef.get() != null) {
                            callbackRef.get().onAction();
                        }
                    }

                    @Override
                    public void onGvpRequestFailure(final GvpError error) {
                        // Failure loops back to the first dialog, so the user re-enters both the
                        // challenge and the friendly name.
                        showChallengeDialog(R.string.pref_challenge_error);
                    }
                });
    }
}
