/*
 * Runs the purchase PIN flow as a chain of asynchronous callbacks, each of which builds the next
 * dialog or request. The entry point waits for the user. If the purchase PIN is first-use or
 * disabled, it goes straight to choosing a new PIN. Otherwise it first checks the current PIN on
 * the server and then chooses a new one. Every path opens a trusted-device session first, and that
 * session is passed along all later steps. A new PIN must be typed twice, then the flow either
 * enables the PIN or changes it, depending on whether an old PIN was carried along. Errors show a
 * generic dialog and end the flow.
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

import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import app.ui.dialog.alert.DialogHelper;
import app.settings.listeners.StringListener;
import app.util.ResetPinNavigator;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;

import java.lang.ref.WeakReference;

/**
 * Controlador de PIN para las peticiones de compra.
 * Permite definir un PIN para controlar las compras efectuadas desde el dispositivo.
 */
public class PurchasePinController {

    public static final String TAG = "h";

    /**
     * The weak reference does not keep the activity alive while callbacks are pending. Once the
     * activity is collected, getActivity returns null and that null is what dialogs receive.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Bound to every PinDialogPreference this class builds.
     */
    public final PreferenceManager preferenceManager;

    /**
     * Set by each onUserLoaded callback, and null until the first one arrives.
     */
    public User user;

    public PurchasePinController(Activity activity, PreferenceManager preferenceManager) {
        this.activityRef = new WeakReference<>(activity);
        this.preferenceManager = preferenceManager;
    }

    /**
     * Comprueba si el PIN está activado e inicia el flujo de peticiones de PIN.
     */
    public void promptPurchasePin() {
        // Nothing runs after this call; the whole flow continues inside whichever callback fires.
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(User user) {
                PurchasePinController.this.user = user;

                // Example: a user whose PURCHASECONTROL PIN is enabled and past first use goes to
                // the current-PIN check. If either condition fails, the flow skips to the new-PIN
                // dialog with a null old PIN, which later makes the confirm step enable rather
                // than change.
                if (user.isFirstUse(PinType.PURCHASECONTROL)
                        || !user.isEnabled(PinType.PURCHASECONTROL)) {
                    requestNewPinDialog(null, R.string.pref_new_purchase_pin_message);

                } else {
                    requestPurchasePinDialog(R.string.pref_purchase_pin_message);
                }
            }

            @Override
            public void onError(GvpError error) {
                // A failed user load ends the flow with no retry.
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    public final Activity getActivity() {
        return activityRef != null
                ? activityRef.get()
                : null;
    }

    /**
     * oldPin null or empty leads to enablePurchasePin after confirmation; a non-empty value leads
     * to changePin.
     */
    public final void requestNewPinDialog(final String oldPin, final int messageResId) {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                showNewPurchasePinDialog(session, oldPin, messageResId);
            }

            @Override
            public void onSessionError(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    /**
     * Same session step as requestNewPinDialog, but it opens the current-PIN prompt instead.
     */
    public void requestPurchasePinDialog(final int messageResId) {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(GvpSession session) {
                showPurchasePinDialog(session, messageResId);
            }

            @Override
            public void onSessionError(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    /**
     * Asks for the current PIN and hands the typed value to checkPin. Cancelling does nothing,
     * which ends the flow.
     */
    public void showPurchasePinDialog(final GvpSession session, final int messageResId) {
        PinDialogPreference pinDialog = new PinDialogPreference(getActivity());
        pinDialog.bindPreferenceManager(preferenceManager);
        pinDialog.setTitle(R.string.pref_purchase_pin);
        pinDialog.setMessageResId(messageResId);
        pinDialog.setSummaryResId(R.string.reset_pin_call_center_message_remember);
        pinDialog.setHintResId(R.string.pref_reset_purchase_pin_text);
        pinDialog.setHintResId2(R.string.pref_purchase_pin_hint);
        // The reset action opens the PIN reset screen for the PURCHASECONTROL type.
        pinDialog.setResetListener(() -> ResetPinNavigator.startResetPinActivity(getActivity(), PinType.PURCHASECONTROL));
        pinDialog.setListener(new StringListener() {
            @Override
            public void onValueChanged(String value) {
                checkPin(session, value);
            }

            @Override
            public void onCancelled() {
            }
        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);
        pinDialog.configureDialog(true, false);
    }

    /**
     * The verified PIN is passed on as oldPin, so the confirm step later calls changePin. A false
     * result or a request failure reopens this prompt with an error message, and the code sets no
     * limit on retries.
     */
    public final void checkPin(final GvpSession session, final String pin) {

        CheckPinRequest purchasePinRequest = new CheckPinRequest(session, PinType.PURCHASECONTROL, pin);
        GvpSessionManager.executeRequest(purchasePinRequest, new GVPRequestListener<Boolean>() {
            @Override
            public void onGvpRequestSuccess(Boolean success) {
                if (success) {
                    // Example: a user typing 5678 correctly reaches the new-PIN dialog with oldPin
                    // 5678.
                    showNewPurchasePinDialog(session, pin, R.string.pref_new_purchase_pin_message);
                } else {
                    showPurchasePinDialog(session, R.string.pref_purchase_pin_message_check_pin_error);
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                showPurchasePinDialog(session, R.string.pref_purchase_pin_message_check_pin_error);
            }
        });
    }

    /**
     * Collects the new PIN with submit disabled at first, and forwards the typed value to the
     * confirm dialog without checking it here. oldPin is passed through unchanged, so a mismatch
     * that returns here keeps the enable-or-change choice.
     */
    public final void showNewPurchasePinDialog(final GvpSession session, final String oldPin, final int messageResId) {
        PinDialogPreference pinDialog = new PinDialogPreference(getActivity());
        pinDialog.bindPreferenceManager(preferenceManager);
        pinDialog.setTitle(R.string.pref_purchase_pin);
        pinDialog.setMessageResId(messageResId);
        pinDialog.setSummaryResId(R.string.reset_pin_call_center_message_remember);
        pinDialog.setHintResId(R.string.pref_category_purchase_pin);
        pinDialog.setHintResId2(R.string.pref_new_purchase_pin_hint);
        pinDialog.setPositiveEnabled(false);
        pinDialog.setListener(new StringListener() {
            @Override
            public void onValueChanged(String value) {
                showConfirmPinDialog(session, oldPin, value);
            }

            @Override
            public void onCancelled() {
            }
        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);
        pinDialog.configureDialog(true, false);
    }

    /**
     * currentPin is the verified old PIN, or null when the flow started from first use or a
     * disabled PIN.
     */
    public final void showConfirmPinDialog(final GvpSession session, final String currentPin, final String newPin) {
        PinDialogPreference pinDialog = new PinDialogPreference(getActivity());
        pinDialog.bindPreferenceManager(preferenceManager);
        pinDialog.setTitle(R.string.pref_purchase_pin);
        pinDialog.setMessageResId(R.string.pref_confirm_new_purchase_pin_message);
        pinDialog.setPositiveEnabled(false);
        pinDialog.setHintResId2(R.string.pref_confirm_new_purchase_pin_hint);
        pinDialog.setListener(new StringListener() {
            @Override
            public void onValueChanged(String confirmPin) {
                // Example: new 1234 confirmed as 1234 with currentPin null calls
                // enablePurchasePin. With currentPin 5678 it calls changePin(5678, 1234). A
                // confirmation of 1243 reopens the new-PIN dialog with a mismatch message.
                if (newPin.equals(confirmPin)) {
                    // An empty string is treated the same as null, so it enables instead of
                    // changing.
                    if (currentPin == null || currentPin.isEmpty()) {
                        enablePurchasePin(session, newPin);
                    } else {
                        changePin(session, currentPin, newPin);
                    }
                } else {
                    showNewPurchasePinDialog(session, currentPin, R.string.pref_purchase_pin_message_match_pin_error);
                }
            }

            @Override
            public void onCancelled() {
            }
        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);
        pinDialog.configureDialog(true, false);
    }

    /**
     * A true result records in the catalog repository that the PURCHASECONTROL PIN is required. No
     * dialog confirms that success.
     */
    public final void enablePurchasePin(final GvpSession session, final String pin) {
        EnablePinRequest enablePinRequest = new EnablePinRequest(session, PinType.PURCHASECONTROL, pin);
        GvpSessionManager.executeRequest(enablePinRequest, new GVPRequestListener<Boolean>() {
            @Override
            public void onGvpRequestSuccess(Boolean success) {
                if (success) {
                    // success is always true in this branch, so the flag set is always true.
                    DependencyProvider.getCatalogRepository().setPinRequired(success, PinType.PURCHASECONTROL);
                } else {
                    // A false result and a request failure both show the same generic error.
                    DialogHelper.showGenericError(getActivity());
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    // ========================== Lógica peticiones ========================== //

    public final void changePin(final GvpSession session, String currentPin, String newPin) {
        // Sends the old and new PIN in one request. Success returns silently, and only a false
        // result or a failure shows an error.
        ChangePinRequest changePinRequest = new ChangePinRequest(session, PinType.PURCHASECONTROL, currentPin, newPin);
        GvpSessionManager.executeRequest(changePinRequest, new GVPRequestListener<Boolean>() {
            @Override
            public void onGvpRequestSuccess(Boolean success) {
                if (!success)
                    DialogHelper.showGenericError(getActivity());
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

}
