/*
 * Changes the account password. When external authentication is on, the user is pointed to an
 * external password-change address; otherwise the change happens in the app. The in-app flow
 * obtains a trusted-device session and loads registration fields to pick up the password
 * validation regex. It then asks for the current password and verifies it by logging in with the
 * user's email. Finally it asks for a new password and sends the change request. The
 * validationRegex field is the only state shared between steps: it is written when the fields
 * arrive and read when the new-password dialog is built.
 */
package app.pin.purchase;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.melvero.mca.go.common.widgets.preferences.NewPasswordDialogPreference;
import com.melvero.mca.go.common.widgets.preferences.PasswordDialogPreference;
import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.model.Field;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.type.FieldType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.authentication.LoginUserPasswordRequest;
import com.melvero.mca.gvpclient.request.uniapi.registration.ChangePasswordRequest;
import com.melvero.mca.gvpclient.request.uniapi.registration.GetRegistrationFieldsRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.common.DeviceUtils;
import app.aura.api.AppSettings;
import app.ui.dialog.alert.DialogHelper;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import app.settings.listeners.PairListener;
import app.settings.listeners.StringListener;
import app.d2p.events.BaseNavigator;
import app.gvp.error.GvpError;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

public class PasswordPresenter {

    private static final String TAG = "g";
    private final WeakReference<Activity> activityRef;
    private final PreferenceManager preferences;
    /**
     * Stays null if no run has found a password field. It is never reset, so a later run whose
     * fields request fails keeps the value from an earlier run.
     */
    private String validationRegex;

    public PasswordPresenter (final Activity activity, final PreferenceManager preferences){
        this.activityRef = new WeakReference<>(activity);
        this.preferences = preferences;
    }

    /**
     * With external authentication and a live activity, no password dialog appears. A password
     * change URL matching DeviceUtils.NULL_STRING gets a button that passes it to
     * BaseNavigator.showMessage, and any other value gets an error dialog. If the activity is gone
     * or finishing, the normal session flow runs even with external authentication.
     */
    public void checkPasswordDelegation() {
        if (AppSettings.instance.isExternalAuthEnabled() && getActivity() != null && !getActivity().isFinishing()) {
            final String userAgent = AppSettings.instance.getExternalAuthPasswordChangeUrl();
            final Pattern alphabetic = DeviceUtils.NULL_STRING;
            if (!DeviceUtils.isNullString(userAgent) && alphabetic.matcher(userAgent).matches()) {

                String message = getActivity().getString(R.string.pref_password_delegated_authentication_message);

                DialogHelper.showTitleIdDialog(getActivity(), -1, R.string.pref_password,
                        message, R.string.pref_password_submit_button, (dialog, which)
                                -> BaseNavigator.showMessage(userAgent), true);
            } else {
                String message = getActivity().getString(R.string.pref_password_delegated_authentication_error);

                DialogHelper.showTitleIdDialog(getActivity(), -1, R.string.pref_password,
                        message, R.string.pref_password_close_button, null, true);
            }
        } else {
            requestSessionForRegistration();
        }
    }

    /**
     * Returns null once the activity has been collected. Only showPasswordDialog checks for a live
     * activity before using it.
     */
    private Activity getActivity() {
        return activityRef.get();
    }

    private void requestSessionForRegistration() {
        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
            @Override
            public void onSessionReady(final GvpSession session) {
                loadRegistrationFields(session);
            }

            @Override
            public void onSessionError(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    /**
     * Both outcomes continue to the password dialog; a failure only means no new regex is picked
     * up.
     */
    private void loadRegistrationFields(final GvpSession session) {
        GvpSessionManager.executeSpiceRequest(new GetRegistrationFieldsRequest(session),
                new GVPRequestListener<List<Field>>(){
                    @Override
                    public void onGvpRequestSuccess(final List<Field> fields) {
                        if (fields != null && !fields.isEmpty()) {
                            for (Field field : fields) {
                                // Compares the field's type code with the PASSWORD code. If
                                // several fields match, the last one's regex wins.
                                if (field.field == FieldType.PASSWORD.value()) {
                                    validationRegex = field.validationRegex;
                                }
                            }
                        }
                        String message = getActivity().getString(R.string.pref_password_message);
                        showPasswordDialog(session, message);
                    }

                    @Override
                    public void onGvpRequestFailure(GvpError error) {
                        String message = getActivity().getString(R.string.pref_password_message);
                        showPasswordDialog(session, message);
                    }
                });
    }

    /**
     * message is either the default prompt or an error text from a failed login. If the activity
     * is gone or finishing, the flow stops without a dialog.
     */
    private void showPasswordDialog(final GvpSession session, String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            PasswordDialogPreference passwordDialogPreference = new PasswordDialogPreference(getActivity());
            passwordDialogPreference.bindPreferenceManager(preferences);
            passwordDialogPreference.setMessage(message);
            passwordDialogPreference.setCallback(new StringListener() {
                @Override
                public void onValueChanged(final String password) {
                    loginWithUserEmail(session, password);
                }

                @Override
                public void onCancelled() {
                }
            });
            passwordDialogPreference.configureDialog(true, true);
        }
    }

    /**
     * The email is not stored here; it is read from the user record that the catalog repository
     * listener delivers.
     */
    private void loginWithUserEmail(final GvpSession session, final String password) {
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(final User loadedUser) {
                loginWithPassword(session, password, loadedUser.email);
            }

            @Override
            public void onError(final GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    /**
     * The login only checks the current password. The returned token is not kept, and success
     * moves on to the new-password dialog.
     */
    private void loginWithPassword(final GvpSession session, final String password, final String email) {
        GvpSessionManager.executeSpiceRequest(
                new LoginUserPasswordRequest(session.getGvpConfiguration(), email, password),
                new GVPRequestListener<AccessToken>() {
                    @Override
                    public void onGvpRequestSuccess(final AccessToken result) {
                        showNewPasswordDialog(session, password);
                    }

                    @Override
                    public void onGvpRequestFailure(final GvpError error) {
                        // On a failed login, the password dialog reopens with the server's
                        // message, or the generic error text when there is none, so the user can
                        // retry.
                        String message = error.messageOrDefault(getActivity().getString(R.string.generic_error_message));
                        showPasswordDialog(session, message);
                    }
                });
    }

    private void showNewPasswordDialog(final GvpSession session, final String currentPassword) {
        // Passes in the regex captured when the registration fields loaded, which may be null.
        NewPasswordDialogPreference newPasswordDialogPreference = new NewPasswordDialogPreference(getActivity(), validationRegex);
        newPasswordDialogPreference.bindPreferenceManager(preferences);
        newPasswordDialogPreference.setListener(new PairListener() {

            @Override
            public void onResult(final String newPassword, final String newPasswordConfirm) {
                // currentPassword is the value just confirmed by the login, so the change request
                // pairs it with the new one.
                changePassword(session, currentPassword, newPassword);
            }

            @Override
            public void onCleared() {
            }
        });
        newPasswordDialogPreference.configureDialog(true, false);
    }

    /**
     * A true result shows nothing further; false or a request failure shows a generic error.
     */
    private void changePassword(final GvpSession session, final String currentPassword, final String newPassword) {
        GvpSessionManager.executeSpiceRequest(new ChangePasswordRequest(session, currentPassword, newPassword),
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
