/*
 * Sets, changes or verifies the parental-control PIN through a chain of PIN dialogs and
 * asynchronous server requests. loadParentalPinState waits for the user record and chooses between
 * two branches. On first use, or when the PIN is disabled, it goes straight to the new-PIN flow;
 * otherwise it first asks for the current PIN. Both branches first obtain a trusted-device
 * session, which is passed to every later dialog and request. After new-PIN entry and
 * confirmation, a current PIN carried along leads to a change request, and its absence leads to an
 * enable request. Mismatches and failed checks reopen the earlier dialog with an error message.
 */
package app.pin.purchase;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.melvero.mca.go.common.widgets.preferences.PinDialogPreference;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.user.ChangePinRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.CheckPinRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.EnablePinRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.ui.dialog.alert.DialogHelper;
import app.di.provider.DependencyProvider;
import app.settings.listeners.StringListener;
import app.resume.listeners.UserListener;
import app.util.ResetPinNavigator;
import app.gvp.error.GvpError;

import java.lang.ref.WeakReference;

public class ParentalPinPresenter {

    private static final String TAG = "f";
    private final WeakReference<Activity> activityRef;
    private final PreferenceManager preferences;
    /**
     * Assigned in onUserLoaded and read only inside that callback.
     */
    private User user;

    public ParentalPinPresenter (final Activity activity, final PreferenceManager preferences){
        this.activityRef = new WeakReference<>(activity);
        this.preferences = preferences;
    }

    /**
     * Returns nothing directly; the dialog shown depends on the parental-control flags of the user
     * delivered to the listener. A load error ends the flow with a generic error.
     */
    public void loadParentalPinState() {
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(final User loadedUser) {
                ParentalPinPresenter.this.user = loadedUser;
                // Example: a first-use user, or one with the PIN disabled, goes to the new-PIN
                // dialog with a null current PIN, which later routes to enableParentalPin. Any
                // other user must enter the existing PIN first.
                if (ParentalPinPresenter.this.user.isFirstUse(PinType.PARENTALCONTROL) || !ParentalPinPresenter.this.user.isEnabled(PinType.PARENTALCONTROL)) {
                    showPinMessage(null, R.string.pref_new_parental_pin_message);
                } else {
                    showPinDialog(R.string.pref_parental_pin_message);
                }
            }

            @Override
            public void onError(final GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * currentPIN is passed through unchanged so the confirmation step can tell enabling from
     * changing. From loadParentalPinState it is always null.
     */
    private void showPinMessage(final String currentPIN, final int messageResId) {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(final GvpSession session) {
                showNewParentalPinDialog(session, currentPIN, messageResId);
            }

            @Override
            public void onSessionError(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    /**
     * Same session step as showPinMessage, but it leads to the dialog that verifies the current
     * PIN.
     */
    private void showPinDialog(final int messageResId) {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(final GvpSession session) {
                showParentalPinDialog(session, messageResId);
            }

            @Override
            public void onSessionError(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }


    /**
     * Collects the new PIN. Submitting only opens the confirmation dialog; nothing is sent to the
     * server yet.
     */
    private void showNewParentalPinDialog(final GvpSession session, final String currentPin, final int messageResId) {
        PinDialogPreference pinDialogPreference = new PinDialogPreference(getActivity());
        pinDialogPreference.bindPreferenceManager(preferences);
        pinDialogPreference.setTitle(R.string.pref_parental_pin);
        pinDialogPreference.setMessageResId(messageResId);
        pinDialogPreference.setHintResId2(R.string.pref_new_parental_pin_hint);
        pinDialogPreference.setPositiveEnabled(false);
        pinDialogPreference.setListener(new StringListener() {

            @Override
            public void onValueChanged(final String newPin) {
                showConfirmNewPinDialog(session, currentPin, newPin);
            }

            @Override
            public void onCancelled() {
            }
        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);
        pinDialogPreference.configureDialog(true, false);
    }

    /**
     * Public so it can be reopened with an error message. The entered PIN goes to checkPin along
     * with the same session.
     */
    public void showParentalPinDialog(final GvpSession session, final int messageResId) {
        PinDialogPreference pinDialogPreference = new PinDialogPreference(getActivity());
        pinDialogPreference.bindPreferenceManager(preferences);
        pinDialogPreference.setTitle(R.string.pref_parental_pin);
        pinDialogPreference.setMessageResId(messageResId);
        pinDialogPreference.setSummaryResId(R.string.reset_pin_call_center_message_remember);
        pinDialogPreference.setHintResId(R.string.pref_reset_parental_pin_text);
        pinDialogPreference.setHintResId2(R.string.pref_parental_pin_hint);
        pinDialogPreference.setListener(new StringListener() {

            @Override
            public void onValueChanged(final String pin) {
                checkPin(session, pin);
            }

            @Override
            public void onCancelled() {
            }
        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);
        // The reset action leaves this flow and opens the reset-PIN screen for the
        // parental-control PIN type.
        pinDialogPreference.setResetListener(() -> ResetPinNavigator.startResetPinActivity(getActivity(), PinType.PARENTALCONTROL));
        pinDialogPreference.configureDialog(true, false);
    }

    private void showConfirmNewPinDialog(final GvpSession session, final String currentPin, final String newPin) {
        PinDialogPreference pinDialogPreference = new PinDialogPreference(getActivity());
        pinDialogPreference.bindPreferenceManager(preferences);
        pinDialogPreference.setTitle(R.string.pref_parental_pin);
        pinDialogPreference.setMessageResId(R.string.pref_confirm_new_parental_pin_message);
        pinDialogPreference.setHintResId2(R.string.pref_confirm_new_parental_pin_hint);
        pinDialogPreference.setPositiveEnabled(false);
        pinDialogPreference.setListener(new StringListener() {
            @Override
            public void onValueChanged(final String newPinConfirm) {
                // Example: new "1234" confirmed as "1234" with currentPin "0000" goes to
                // changeParentalPin. The same pair with currentPin null or "" goes to
                // enableParentalPin. A confirmation of "1243" reopens the new-PIN dialog with the
                // mismatch message, keeping currentPin so the branch choice survives the retry.
                if (newPin.equals(newPinConfirm)) {
                    if (currentPin != null && !currentPin.isEmpty()) {
                        changeParentalPin(session, currentPin, newPin);
                    } else {
                        enableParentalPin(session, newPin);
                    }
                } else {
                    showNewParentalPinDialog(session, currentPin, R.string.pref_parental_pin_message_match_pin_error);
                }
            }

            @Override
            public void onCancelled() {
            }
        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);
        pinDialogPreference.configureDialog(true, false);
    }


    /**
     * A true result marks parental-control PIN as required in the catalog repository. A false
     * result or a request failure shows a generic error.
     */
    private void enableParentalPin(final GvpSession session, final String newPin) {
        GvpSessionManager.executeSpiceRequest(new EnablePinRequest(session, PinType.PARENTALCONTROL, newPin),
                new GVPRequestListener<Boolean>() {
                    @Override
                    public void onGvpRequestSuccess(final Boolean result) {
                        if (result) {
                            DependencyProvider.getCatalogRepository().setPinRequired(result, PinType.PARENTALCONTROL);
                        } else {
                            DialogHelper.showGenericError(getActivity());
                        }
                    }

                    @Override
                    public void onGvpRequestFailure(final GvpError error) {
                        DialogHelper.showGenericError(getActivity());
                    }
                });
    }

    /**
     * When the server accepts the PIN, it becomes currentPin for the new-PIN flow, so the later
     * change request carries the verified value.
     */
    private void checkPin(final GvpSession session, final String pin) {
        GvpSessionManager.executeSpiceRequest(new CheckPinRequest(session, PinType.PARENTALCONTROL, pin),
                new GVPRequestListener<Boolean>(){
                    @Override
                    public void onGvpRequestSuccess(final Boolean result) {
                        if (result) {
                            showNewParentalPinDialog(session, pin, R.string.pref_new_parental_pin_message);
                        } else {
                            showParentalPinDialog(session, R.string.pref_parental_pin_message_check_pin_error);
                        }
                    }

                    // A request failure is handled like a wrong PIN: the dialog reopens with the
                    // same check-error message.
                    @Override
                    public void onGvpRequestFailure(final GvpError error) {
                        showParentalPinDialog(session, R.string.pref_parental_pin_message_check_pin_error);
                    }
                });
    }

    /**
     * Only a false result or a failure is reported; success shows nothing further.
     */
    private void changeParentalPin(final GvpSession session, final String currentPin, final String newPin) {
        GvpSessionManager.executeSpiceRequest(new ChangePinRequest(session, PinType.PARENTALCONTROL, currentPin, newPin),
                new GVPRequestListener<Boolean>(){
                    @Override
                    public void onGvpRequestSuccess(final Boolean result) {
                        if (!result) {
                            DialogHelper.showGenericError(getActivity());
                        }
                    }

                    @Override
                    public void onGvpRequestFailure(final GvpError error) {
                        DialogHelper.showGenericError(getActivity());
                    }
                });
    }
}
