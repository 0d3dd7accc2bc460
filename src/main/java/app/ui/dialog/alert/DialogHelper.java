/*
 * Builds and shows android.app.AlertDialog instances for errors, updates, playback prompts and
 * confirmations through static methods. Most methods fill a builder, either directly or through
 * createIconBuilder (resource-id buttons) or createTextBuilder (string buttons), and hand it to
 * showBuilder or showBuilderOnUiThread. That method drops the request while the static
 * currentDialog is still showing, then creates and shows the dialog on the activity's UI thread
 * and stores it back into currentDialog. dismissDialog closes that dialog and clears the
 * reference. Button choices are reported through the nested callback interfaces, and a few dialogs
 * are built or shown outside the currentDialog path and returned to the caller instead.
 */
package app.ui.dialog.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.StringRes;

import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem;
import com.tid.enjoy.R;

import app.common.DeviceUtils;
import app.config.env.AppPreferences;
import app.pin.prefs.QualityPreferences;
import app.model.Track;
import app.security.DeviceSecurityStatus;
import app.upgrade.PlayStoreLauncher;
import app.util.CommonUtilsKt;
import app.util.DialogsKt;
import app.util.StringFormatter;
import app.gvp.error.GvpError;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Helper for generation of dialogs in app
 * <p/>
 */
public class DialogHelper {

    /**
     * Holds the dialog most recently created by showBuilderOnUiThread. It is assigned only inside
     * the UI-thread runnable and is set to null again by dismissDialog.
     */
    public static AlertDialog currentDialog;

    /**
     * Uses the info icon, a Close button with no listener and a cancelable dialog.
     */
    public static void showMessage(Context context, String title, String message) {
        showListenerDialog(context, title, message, null, true, null);
    }

    /**
     * Passing -1 as the icon makes createTextBuilder add no icon, and a null text leaves out that
     * button.
     */
    public static void showTwoButtonDialog(Context context, String title, String message,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           boolean cancellable, DialogInterface.OnCancelListener cancelListener) {
        showBuilder(createTextBuilder(context, title, message,
                -1, positiveText, positiveListener,
                negativeText, negativeListener, cancellable, cancelListener), context);
    }

    /**
     * The OK button goes through dismissDialog, so currentDialog is cleared and the next request
     * is not blocked.
     */
    public static void showNoConnectionError(Context context) {
        final Context mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.downloads_error_no_connection);
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });
        showBuilder(builder, mContext);
    }

    /**
     * The dialog cannot be cancelled by back or by touching outside, so the OK button is the only
     * way to close it.
     */
    public static void showConnectionError(Context context) {
        showOkDialogWithCancel(context, R.string.login_error_dialog_title, context.getApplicationContext().getString(R.string.dialog_connection_text), R.string.dialog_button_ok, false);
    }

    /**
     * Returns without showing anything once the user has opted out through the checkbox. The
     * dialog is not cancelable, so it closes only through one of its two buttons, and both of them
     * pass through the dismiss listener that saves the checkbox state.
     */
    public static void showVersionUpdateDialog(Context context) {
        final Context mContext = context;
        if (AppPreferences.isDontAskMeAgain(context)) {
            return;
        }

        View checkboxLayout = View.inflate(context, R.layout.dialog_version_update_available, null);
        final CheckBox dontAskAgainCheckbox = (CheckBox) checkboxLayout.findViewById(R.id.checkbox_dialog_update_available_dont_ask_me_again);

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_version_update_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayStoreLauncher.INSTANCE.launchStore(mContext);
                dismissDialog();
            }
        });

        builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });

        // Runs for every dismissal, whichever button was pressed, and saves the opt-out only when
        // the box is ticked at that moment.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dontAskAgainCheckbox.isChecked()) {
                    AppPreferences.setDontAskMeAgain(mContext);
                }
            }
        });


        builder.setView(checkboxLayout);
        // Passing true excludes the dialog's views from autofill.
        showBuilderOnUiThread(builder, context, true);
    }

    /**
     * Builds the dialog with the info icon and a Close button wired to the given listener. The -1
     * negative id leaves out the second button.
     */
    public static void showListenerDialog(Context context,
                                          String title,
                                          String message,
                                          DialogInterface.OnClickListener listener,
                                          boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener
    ) {


        final Context mContext = context;
        if (context == null) return;

        AlertDialog.Builder builder = createIconBuilder(context, title, message, android.R.drawable.ic_dialog_info, R.string.dialog_button_close, listener, -1, null, cancelable, cancelListener);

        if (builder != null) {
            builder.setTitle(title);
            builder.setMessage(message);
            showBuilder(builder, mContext);
        }
    }

    /**
     * The dialog is not cancelable, and its layout's action view opens the store without
     * dismissing the dialog.
     */
    public static void showMandatoryUpdateDialog(Context context, BackPressCallback callback) {
        final Context mContext = context;
        View view = View.inflate(context, R.layout.dialog_version_mandatory_update, null);
        View action = view.findViewById(R.id.text_dialog_version_mandatory_update_action);

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        // Consumes the back key by returning true, so back cannot close the dialog; the press is
        // forwarded to the callback. Any other key returns false and keeps its default handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    callback.onBackPressed();
                }
                return KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
        builder.setCancelable(false);
        builder.setView(view);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStoreLauncher.INSTANCE.launchStore(mContext);
            }
        });

        showBuilderOnUiThread(builder, context, true);
    }

    /**
     * Returns null when the context is null. Resource ids of 0 or less are treated as absent: -1
     * passed for a button or the icon leaves it out. The cancel listener is set even when it is
     * null.
     */
    public static AlertDialog.Builder createIconBuilder(Context context,
                                                        String title,
                                                        String message,
                                                        int icon,
                                                        int positiveButton, DialogInterface.OnClickListener positiveListener,
                                                        int negativeButton, DialogInterface.OnClickListener negativeListener,
                                                        boolean cancelable,
                                                        DialogInterface.OnCancelListener cancelListener
    ) {

        if (context == null) return null;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }

        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        }

        if (icon > 0) {
            builder.setIcon(icon);
        }

        if (positiveButton > 0) {
            builder.setPositiveButton(positiveButton, positiveListener);
        }

        if (negativeButton > 0) {
            builder.setNegativeButton(negativeButton, negativeListener);
        }
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(cancelListener);

        return builder;
    }

    public static void showNoSpaceError(Context context) {
        final Context mContext = context;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(R.string.downloads_error_no_space);
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });
        showBuilder(builder, mContext);
    }

    /**
     * Unlike createIconBuilder, buttons are left out only when their text is null, so an empty
     * string still produces a button. The icon > 0 test alone already excludes the -1 marker.
     */
    public static AlertDialog.Builder createTextBuilder(Context context,
                                                        String title,
                                                        String message,
                                                        int icon,
                                                        String positiveText, DialogInterface.OnClickListener positiveListener,
                                                        String negativeText, DialogInterface.OnClickListener negativeListener,
                                                        boolean cancelable,
                                                        DialogInterface.OnCancelListener cancelListener
    ) {
        if (context == null) return null;
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }

        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        }

        if (icon > 0 && icon != -1) {
            builder.setIcon(icon);
        }

        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }

        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(cancelListener);

        return builder;
    }

    /**
     * Same as showFlaggedDialog with no Cancel button, so only OK appears.
     */
    public static void showTitleResDialog(Context context,
                                          @StringRes int title,
                                          String message,
                                          DialogInterface.OnClickListener onClickListener,
                                          boolean cancellable, DialogInterface.OnCancelListener onCancelListener) {
        boolean cancelButton = false;
        showFlaggedDialog(context, title, message, cancelButton, onClickListener, cancellable, onCancelListener);
    }

    /**
     * Lets the caller choose the positive label. The optional Cancel button has no listener, so
     * pressing it only closes the dialog.
     */
    public static void showResDialog(Context context, @StringRes int title, String message, @StringRes int positiveButton,
                                     boolean showCancelButton, DialogInterface.OnClickListener onClickListener,
                                     boolean cancellable, DialogInterface.OnCancelListener onCancelListener) {
        if (context == null) return;
        AlertDialog.Builder builder = createIconBuilder(context, context.getString(title), message,
                DeviceUtils.getDialogIcon(context.getApplicationContext()), positiveButton,
                onClickListener, showCancelButton ? R.string.dialog_button_cancel : -1, null, cancellable, onCancelListener);
        showBuilder(builder, context);
    }

    /**
     * Always uses OK as the positive label; showCancelButton adds a Cancel button without a
     * listener.
     */
    public static void showFlaggedDialog(Context context, @StringRes int title, String message, boolean showCancelButton,
                                         DialogInterface.OnClickListener onClickListener,
                                         boolean cancellable, DialogInterface.OnCancelListener onCancelListener) {
        if (context == null) return;
        AlertDialog.Builder builder = createIconBuilder(context, context.getString(title), message,
                DeviceUtils.getDialogIcon(context.getApplicationContext()), R.string.dialog_button_ok,
                onClickListener, showCancelButton ? R.string.dialog_button_cancel : -1, null, cancellable, onCancelListener);
        showBuilder(builder, context);
    }


    public static void showDetailError(Context context, String message) {
        showOkDialog(context, R.string.detail_error_dialog_title, message);
    }


    /**
     * The title is always the detail-error title; the message is resolved from the given resource
     * id.
     */
    public static void showDetailErrorRes(Context context, int messageRes) {
        showDetailErrorResText(context, R.string.detail_error_dialog_title, messageRes);
    }

    public static void showDetailErrorResText(Context context, int titleRes, int messageRes) {
        showOkDialog(context, titleRes, context.getResources().getString(messageRes));
    }

    /**
     * ROOTED and INSECURE each get their own message; any other status falls to the
     * personalisation message.
     */
    public static void showDrmError(Context context, int titleRes, DeviceSecurityStatus deviceStatus) {
        int stringId;
        switch (deviceStatus) {
            case ROOTED:
                stringId = R.string.player_incompatible_drm_rooted;
                break;
            case INSECURE:
                stringId = R.string.player_incompatible_drm_insecure;
                break;
            default:
                stringId = R.string.player_incompatible_drm_personalisation;
                break;
        }
        showOkDialog(context, titleRes, context.getApplicationContext().getString(stringId));
    }

    /**
     * Start of the chain showOkDialog, showOkDialogWithCancel, showOkDialogWithListener,
     * showTitleIdDialog, which gives a single OK button, the device dialog icon and a
     * non-cancelable dialog.
     */
    public static void showOkDialog(Context context, int titleResId, String message) {
        showOkDialogWithCancel(context, titleResId, message, R.string.dialog_button_ok, false);
    }

    public static void showOkDialogWithCancel(Context context, int titleResId, String message, int okResId, boolean isCancelable) {
        showOkDialogWithListener(context, titleResId, message, okResId, null, isCancelable);
    }

    /**
     * Adds the device-specific dialog icon from DeviceUtils before handing on to
     * showTitleIdDialog.
     */
    public static void showOkDialogWithListener(Context context, int titleResId, String message, int okResId, DialogInterface.OnClickListener listener, boolean isCancelable) {
        showTitleIdDialog(context, DeviceUtils.getDialogIcon(context.getApplicationContext()), titleResId, message, okResId, listener, isCancelable);
    }

    /**
     * No second button and no cancel listener are set; the title resource is resolved with the
     * given context.
     */
    public static void showTitleIdDialog(Context context, int icon_id, int titleResId, String message, int okResId, DialogInterface.OnClickListener listener, boolean isCancelable) {
        if (context == null) return;

        AlertDialog.Builder builder = createIconBuilder(context, context.getString(titleResId), message, icon_id, okResId, listener, -1, null, isCancelable, null);

        showBuilder(builder, context);
    }

    /**
     * Uses the device dialog icon, and passing -1 for a button id leaves that button out.
     */
    public static void showIconDialog(Context context,
                                      String title,
                                      String message,
                                      int positiveButton, DialogInterface.OnClickListener positiveListener,
                                      int negativeButton, DialogInterface.OnClickListener negativeListener,
                                      boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        Context appcontext = context.getApplicationContext();
        showBuilder(createIconBuilder(context, title, message, DeviceUtils.getDialogIcon(appcontext), positiveButton,
                positiveListener, negativeButton, negativeListener, cancelable, cancelListener), context);
    }

    public static void showTextIconDialog(Context context,
                                          String title,
                                          String message,
                                          String positiveText, DialogInterface.OnClickListener positiveListener,
                                          String negativeText, DialogInterface.OnClickListener negativeListener,
                                          boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        showBuilder(createTextBuilder(context, title, message, DeviceUtils.getDialogIcon(context.getApplicationContext()),
                positiveText, positiveListener, negativeText, negativeListener, cancelable, cancelListener), context);
    }

    /**
     * Resolves the message from a resource id through the application context and shows it with a
     * single positive button.
     */
    public static void showIdsDialog(Context context,
                                     int titleId,
                                     int contentId,
                                     int okId,
                                     DialogInterface.OnClickListener listener, boolean isCancelable) {
        showOkDialogWithListener(context,
                titleId,
                context.getApplicationContext().getString(contentId),
                okId,
                listener, isCancelable);

    }

    /**
     * Passes false, so autofill on the dialog is left untouched.
     */
    public static void showBuilder(AlertDialog.Builder builder, Context context) {
        showBuilderOnUiThread(builder, context, false);
    }

    /**
     * Returns silently on a null builder or context, while another dialog from this helper is
     * still showing (the request is dropped, not queued), or when the activity is finishing. A
     * context that is not an Activity throws ClassCastException, which the catch block absorbs, so
     * nothing is shown. The builder is created inside the runnable, so creation, the autofill
     * change and show() all happen on the UI thread; isFromFilmCover turns on the autofill
     * exclusion.
     */
    public static void showBuilderOnUiThread(final AlertDialog.Builder builder, final Context context, final boolean isFromFilmCover) {
        if (builder == null || context == null) return;

        // only one dialog is shown at a time
        if (null != currentDialog && currentDialog.isShowing())
            return;

        try {
            Activity activity = (Activity) context;

            if (activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(() -> {
                currentDialog = builder.create();

                if (isFromFilmCover) {
                    disableAutofill(currentDialog);
                }

                currentDialog.show();
            });
        } catch (Exception e) {
            String errorMsg = "[show]: Exception - " + e.getMessage();
        }

    }

    /**
     * Shows the error's message under the detail-error title with an OK button; the dialog is not
     * cancelable.
     */
    public static void showErrorInfo(Context context, GvpError error) {
        showOkDialogWithCancel(context, R.string.detail_error_dialog_title, error.getMessage(), R.string.dialog_button_ok, false);
    }

    public static void showErrorInfoWithId(Context context, int titleId, GvpError error, boolean isCancelable) {
        showOkDialogWithCancel(context, titleId, error.getMessage(), R.string.dialog_button_ok, isCancelable);
    }

    /**
     * Guards against a null context before resolving the message, unlike the other error helpers.
     */
    public static void showGenericError(Context context) {
        if (context == null)
            return;

        showOkDialogWithCancel(context, R.string.login_error_dialog_title, context.getString(R.string.generic_error_message), R.string.dialog_button_ok, false);
    }

    /**
     * Newline escapes in the resource text are unescaped first, then the template is filled with
     * the formatted resume time. Resume and Restart each report a choice, and back or a touch
     * outside reports onResumeCancel.
     */
    public static void showResumeDialog(Context context, int time, ResumeCallback callback) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        String message = CommonUtilsKt.unescapeNewlines(context.getResources().getString(R.string.dialog_message_player_resume_time));

        builder.setMessage(StringFormatter.format(message, DeviceUtils.formatDuration(time, true)))
                .setPositiveButton(R.string.dialog_button_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResumeSelected();
                    }
                })
                .setNegativeButton(R.string.dialog_button_restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRestart();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onResumeCancel();
            }
        });

        showBuilderOnUiThread(builder, context, true);
    }

    /**
     * Build.VERSION_CODES.O_MR1 is API 27; on older versions the call is skipped. The flag
     * excludes the decor view and all its descendants from autofill.
     */
    public static void disableAutofill(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            dialog.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    /**
     * OK reports onPinConfirm and cancelling reports onPinCancel; there is no negative button.
     */
    public static void showParentalPinDialog(final Context context, final PinCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.dialog_title_player_parental_pin_never_configured);
        DialogsKt.setMessageRes(builder, R.string.dialog_message_player_parental_pin_never_configured);

        builder.setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> callback.onPinConfirm());
        builder.setOnCancelListener(dialog -> callback.onPinCancel());

        showBuilderOnUiThread(builder, context, true);
    }

    /**
     * Creates the dialog but does not show it, and it never goes through currentDialog, so the
     * caller must call show() and the one-at-a-time guard does not apply. Each service becomes a
     * radio button whose view id is the service id cast to int, and whose title and bottom padding
     * come from resources. The positive button only dismisses and does not report which option was
     * chosen.
     */
    public static AlertDialog showSubscriptionsChoice(
            Context context,
            List<? extends SubscriptionItem> services
    ) {

        View layout = View.inflate(context, R.layout.dialog_subscriptions_choice, null);
        RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radiogroup_dialog_subscriptions_choice_options);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(true);
        builder.setView(layout);

        final AlertDialog dialog = builder.create();

        for (SubscriptionItem serv : services) {
            int margin_top = context.getResources().getDimensionPixelOffset(R.dimen.spacing_mid);
            final int textSize = context.getResources().getDimensionPixelSize(R.dimen.textsize);

            RadioButton radioButton = new RadioButton(context);
            radioButton.setId((int) serv.getId());
            radioButton.setText(serv.getTitle());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setPadding(0, 0, 0, margin_top);

            radioGroup.addView(radioButton);
        }

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_subscriptions_choice_select).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });

        return dialog;
    }

    /**
     * No buttons are added; the dialog is not cancelable and the back key is consumed and
     * forwarded to the callback.
     */
    public static void showIncompatibleDeviceDialog(Context context, BackPressCallback callback) {
        View view = View.inflate(context, R.layout.dialog_version_incompatible_device, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    callback.onBackPressed();
                }
                return KeyEvent.KEYCODE_BACK == keyCode;
            }
        });

        builder.setCancelable(false);
        builder.setView(view);

        showBuilderOnUiThread(builder, context, true);
    }

    /**
     * Ticking the checkbox stores false under key_quality_show_alert, and unticking stores true,
     * so the preference holds the opposite of the box. OK, Cancel and dismissal by back or outside
     * touch each map to their own callback method. The return value is whatever currentDialog
     * holds after the show request, which is the new dialog only when the runnable has already run
     * and the request was not dropped.
     */
    public static AlertDialog showMobileConnectionDialog(final Context context, final ConnectionCallback callback) {
        View view = View.inflate(context, R.layout.checkbox, null);

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QualityPreferences.putBooleanPreference(context, "key_quality_show_alert", !isChecked);
            }
        });

        checkbox.setText(R.string.dialog_message_player_mobile_connection_checkbox);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(R.string.dialog_message_player_mobile_connection_warning)
                .setView(view)
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onMobileConfirm();
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDecline();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onMobileCancel();
            }
        });

        showBuilderOnUiThread(builder, context, true);
        return currentDialog;
    }

    /**
     * OK calls onConfirm; Cancel closes the dialog through dismissDialog without notifying the
     * callback.
     */
    public static void showActionDialog(Context context, String title, String message, ActionCallback callback) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                    }
                });

        showBuilderOnUiThread(builder, context, true);
    }

    /**
     * The positive Delete button runs the caller's listener, and Cancel closes the dialog through
     * dismissDialog.
     */
    public static void showNoLicenceError(Context context, DialogInterface.OnClickListener onClickListener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(R.string.downloads_error_no_licence);
        builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });
        builder.setPositiveButton(R.string.dialog_button_delete, onClickListener);
        showBuilder(builder, context);
    }

    /**
     * Shows a single-choice track dialog
     *
     * @param activity      - parent activity for dialog attach
     * @param title         - dialog title
     * @param items         - items list
     * @param onItemSelect  - listener that delivers back selected item
     * @param onCloseDialog - listener for closing the dialog
     * @return AlertDialog       instance
     */
    public static AlertDialog showSingleChoice(Activity activity, String title,
                                               List<Track> items,
                                               Function1<Track, Unit> onItemSelect,
                                               Function0<Unit> onCloseDialog) {
        // Shown through SubtitleDialog rather than showBuilder, so currentDialog is neither
        // checked nor updated.
        return new SubtitleDialog(activity, title, items, onItemSelect, onCloseDialog).show();
    }

    /**
     * Shown through AudioSubtitleDialog, which receives the initially selected tracks and a
     * two-track selection listener; currentDialog is not used.
     */
    public static AlertDialog showMultiChoice(Activity activity, String title, List<Track> items, List<Track> initialItems, Function2<Track, Track, Unit> onItemSelect, Function0<Unit> onCloseDialog) {
        return new AudioSubtitleDialog(activity, title, items, initialItems, onItemSelect, onCloseDialog).show();
    }

    /**
     * Any exception from dismiss() is swallowed, and the reference is cleared either way, so the
     * next show request is not blocked.
     */
    public static void dismissDialog() {
        if (currentDialog != null) {
            try {
                currentDialog.dismiss();
            } catch (Exception e) {
            }
            currentDialog = null;
        }
    }

    /**
     * Used by the update and incompatible-device dialogs, whose back key is consumed and reported
     * here.
     */
    public interface BackPressCallback {
        void onBackPressed();
    }

    /**
     * Receives exactly one outcome of the resume dialog: resume, restart, or cancel by back or
     * outside touch.
     */
    public interface ResumeCallback {
        void onResumeSelected();

        void onRestart();

        void onResumeCancel();
    }

    public interface PinCallback {
        void onPinCancel();

        void onPinConfirm();
    }

    /**
     * onMobileConfirm is called for OK, onDecline for Cancel, and onMobileCancel for back or an
     * outside touch.
     */
    public interface ConnectionCallback {
        void onMobileConfirm();

        void onMobileCancel();

        void onDecline();
    }

    public interface ErrorCallback {
        void onRetry();

        void onError(String message);
    }

    public interface ActionCallback {
        void onConfirm();
    }
}
