/*
 * Runs the cancellation of a subscription through a chain of asynchronous steps and dialogs.
 * cancelSubscription stores the item. The catalog repository's user callback then checks the
 * purchase-control PIN, a trusted-device session is opened, and a PIN confirmation dialog sends
 * CancelProductRequest. Results appear in further dialogs, and their DismissListener reports
 * onConfirm or onCancel to the ConfirmationListener and removes the shadow overlay that the
 * constructor added to the container. The stored subscription is read by later steps, so it must
 * be set before the chain starts.
 */
package app.purchase.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.melvero.mca.gvpclient.model.CancelProduct;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.purchase.CancelProductRequest;
import com.tid.enjoy.R;

import app.ui.dialog.alert.DialogHelper;
import app.pin.PinResetViews;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.common.dialog.confirm.ConfirmationListener;

public class SubscriptionCancelPresenter {

	private static final String TAG = "i";

    /**
     * Set by cancelSubscription and read later by the confirmation dialog and the request, after
     * several asynchronous callbacks.
     */
    private Subscription subscription;
    private Activity activity;
    /**
     * Holds shadowView for the whole flow; DismissListener.dismiss is the only place that removes
     * it again.
     */
    private FrameLayout container;
    private View shadowView;
    /**
     * Optional: every use is null-checked, so without a listener the dialogs still run and only
     * the notifications are skipped.
     */
    private ConfirmationListener listener;

    public SubscriptionCancelPresenter(final Activity activity, final FrameLayout container) {
        super();

        this.activity = activity;
        shadowView = LayoutInflater.from(activity).inflate(R.layout.widget_shadow, null);
        this.container = container;

        // The overlay appears as soon as the presenter is built, before any dialog, and stays
        // until one of the dismiss listeners runs.
        container.addView(shadowView);
    }

    public void setListener(final ConfirmationListener listener) {
        this.listener = listener;
    }

    /**
     * Entry point: each call replaces the stored subscription and starts the chain again from the
     * PIN check.
     */
    public void cancelSubscription(final Subscription item) {
        final String logMessage = "[executeCancellation] -> item [" + item + "]";

        this.subscription = item;
        checkPurchaseControl();
    }

    private void checkPurchaseControl() {
        // Registers a new anonymous listener on every call; the flow continues only from one of
        // its two callbacks.
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {

            @Override
            public void onUserLoaded(User user) {
                final String userMessage = "[executeCancellation.onGetUserSuccess] user[" + user + "]";
                final String enabledMessage = "[executeCancellation.onGetUserSuccess] isEnabled - " + user.isEnabled(PinType.PURCHASECONTROL);
                final String firstUseMessage = "[executeCancellation.onGetUserSuccess] isFirstUse - " + user.isFirstUse(PinType.PURCHASECONTROL);
                // Both conditions are needed. A PIN that is disabled, or enabled but still on
                // first use, leads to the configure-PIN message instead of the session step.
                if (user.isEnabled(PinType.PURCHASECONTROL) && user.isFirstUse(PinType.PURCHASECONTROL) == false) {
                    verifySession();

                } else {
                    // Shown with DismissListener(true), so closing this message reports onConfirm,
                    // not onCancel.
                    showErrorDialog(activity.getString(R.string.dialog_message_configure_pin_subscription_cancellation));
                }
            }

            @Override
            public void onError(GvpError error) {
                showCancelError();
            }

        });
    }

    private void verifySession() {
        // The session is used only to build the confirmation dialog and, through it, the cancel
        // request; a session error ends the flow with the generic error dialog.
        GvpSessionManager.signInTrustedDevice(activity, new SessionListener() {

            @Override
            public void onSessionReady(GvpSession gvpSession) {
                showConfirmationDialog(gvpSession);
            }

            @Override
            public void onSessionError(GvpError error) {
                showCancelError();
            }
        });
    }

    private void showConfirmationDialog(GvpSession gvpSession) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_title_subscription_cancellation);
        // The format string receives the subscription title as its only argument.
        builder.setMessage(String.format(activity.getString(R.string.dialog_message_subscription_cancellation), subscription.title));

        final View customView = activity.getLayoutInflater().inflate(R.layout.pref_dialog_edittext, null);

        builder.setView(customView);

        // The PIN typed here is read only when the positive button is clicked and is passed as it
        // stands to cancelProduct.
        final PayTVTextInputLayout input = (PayTVTextInputLayout) customView.findViewById(R.id.input_text);

        builder.setPositiveButton(R.string.dialog_button_confirm_subscription_cancelation,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Reset BACK key
                    builder.setCancelable(false);
                    final String pin = input.getText();
                    cancelProduct(gvpSession, pin);
                }
            }
        );

        // Used for both the Cancel button and a back-key cancel, so either path goes through this
        // subclass's notifications and removes the overlay.
        final DismissListener dismiss = new CancelDismissListener(false);

        builder.setNegativeButton(R.string.dialog_button_cancel, dismiss);

        builder.setCancelable(true);
        builder.setOnCancelListener(dismiss);

        final AlertDialog dialog = builder.create();

        TextView resetPinText = (TextView) customView.findViewById(R.id.reset_pin_text);
        // The reset-PIN link is bound after create() because it takes the dialog instance, not the
        // builder.
        PinResetViews.bindResetPinText(activity, dialog, resetPinText);

        DialogHelper.disableAutofill(dialog);

        dialog.show();
    }

    private void cancelProduct(final GvpSession session, final String pin) {
        // The request carries the session, the stored subscription id, the SUBSCRIPTION product
        // type and the raw PIN text.
        final CancelProductRequest request = new CancelProductRequest(session, subscription.getId(),
            ProductType.SUBSCRIPTION, pin);

        GvpSessionManager.executeSpiceRequest(request, new GVPRequestListener<CancelProduct>() {

            @Override
            public void onGvpRequestSuccess(CancelProduct data) {
                // onConfirm is sent as soon as the request succeeds, before the confirmation
                // dialog is shown. Closing that dialog then runs DismissListener(false), which
                // reports onCancel and removes the overlay.
                if (listener != null) {
                    listener.onConfirm();
                }

                final String title = activity.getString(R.string.dialog_title_confirm_subscription_cancellation);
                final String message = activity.getString(R.string.dialog_message_confirm_subscription_cancellation);
                final DismissListener dismiss = new DismissListener(false);

                DialogHelper.showListenerDialog(activity, title, message, dismiss, true, dismiss);
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                final int errorCode = error.getErrorCode();

                final String logMessage = "[cancelProduct]: onGvpRequestFailure: errorCode[" + errorCode + "]" + error;

                // Only error codes 128 and 62 offer a retry with the same session; any other code
                // ends in the generic error dialog.
                if ((errorCode == 128)
                    || (errorCode == 62)) {
                    showRetryDialog(session, error.getLocalizedMessage());
                } else {
                    showCancelError();
                }
            }
        });
    }

    private void showCancelError() {
        // Guards the getString call below; with no activity nothing is shown and the overlay stays
        // in place.
        if (activity == null) {
            return;
        }

        final String errorMessage = activity.getApplicationContext().getString(
            R.string.dialog_error_message_subscription_cancellation);
        // true means that closing the error dialog reports onConfirm to the listener.
        final DismissListener dismiss = new DismissListener(true);

        DialogHelper.showTitleResDialog(activity, R.string.dialog_error_title_subscription_cancellation, errorMessage,
            dismiss, true, dismiss);
    }

    private void showErrorDialog(final String message) {
        final DismissListener dismiss = new DismissListener(true);

        DialogHelper.showTitleResDialog(activity, R.string.dialog_title_subscription_cancellation, message, dismiss,
            true, dismiss);
    }

    /**
     * Retry reopens the PIN confirmation dialog with the existing session instead of restarting
     * from the PIN check. Cancel or back runs DismissListener(false).
     */
    private void showRetryDialog(final GvpSession session, final String errorMessage) {
        final String title = activity.getString(R.string.dialog_error_title_subscription_cancellation);
        final DismissListener dismiss = new DismissListener(false);

        DialogHelper.showIconDialog(activity, title, errorMessage,
            R.string.dialog_button_retry,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showConfirmationDialog(session);
                }
            }, R.string.dialog_button_cancel, dismiss, true, dismiss);
    }

    /**
     * Shared close handler for button clicks and back-key cancels; the confirmed flag fixed at
     * construction picks which listener callback is sent.
     */
    private class DismissListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        private boolean confirmed = false;

        public DismissListener(final boolean confirmed) {
            this.confirmed = confirmed;
        }

        protected void dismiss() {
            if (listener != null) {
                if (confirmed) {
                    listener.onConfirm();
                } else {
                    listener.onCancel();
                }
            }

            // Runs whether or not a listener exists, so every path that reaches a dismiss listener
            // removes the overlay.
            container.removeView(shadowView);
        }

        // OnCancelListener

        @Override
        public void onCancel(DialogInterface dialog) {
            dismiss();
        }

        // OnClickListener

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    }

    /**
     * Used only by the PIN confirmation dialog; it adds a listener.onCancel call after the base
     * notification and overlay removal.
     */
    private class CancelDismissListener extends DismissListener {

        public CancelDismissListener(boolean confirmed) {
            super(confirmed);
        }

        @Override
        protected void dismiss() {
            super.dismiss();

            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
