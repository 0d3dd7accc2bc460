/*
 * Drives the subscription-purchase dialogs on top of the inherited PurchaseFlow2 steps.
 * startSubscriptionPurchase stores the subscription and chosen price, then calls the inherited
 * checkPurchaseControl. The overridden methods build the PIN confirmation dialog, show plain
 * messages, and send analytics screen events for the payment step and for its success or failure.
 * Every override reads the stored subscription and price, so they must be set before the flow
 * starts.
 */
package app.purchase.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.tid.enjoy.R;

import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.di.provider.DependencyProvider;
import app.pricing.PriceFormatter;
import app.ui.dialog.alert.DialogHelper;
import app.pin.PinResetViews;
import app.aura.profile.GvpSession;

public class SubscriptionPurchasePresenter extends PurchaseFlow2 {

    /**
     * Every purchase made through this presenter is sent with the BILLING payment type.
     */
    private static final PaymentType PAYMENT_TYPE = PaymentType.BILLING;

    private Subscription subscription;
    /**
     * The price chosen by the caller; its id is sent with the purchase, and it is attached to
     * every tracking event.
     */
    private PriceItem priceItem2;


    public SubscriptionPurchasePresenter(Activity activity, FrameLayout container) {
        super(activity, container);
    }

    public void startSubscriptionPurchase(final Subscription item, final PriceItem pricingModel) {
        final String logMessage = "[executePurchase] -> item [" + item + "] pricingModel [" + pricingModel + "]";

        this.subscription = item;
        this.priceItem2 = pricingModel;

        checkPurchaseControl();
    }

    @Override
    public void showPurchaseMessage(final String message) {
        final DialogDismissListener dismiss = new DialogDismissListener(false);
        DialogHelper.showTitleResDialog(activity, R.string.dialog_title_purchase, message, dismiss, true, dismiss);
    }

    private void executePurchase() {
        // The playback API provider serves here as the ScreenEventListener that receives analytics
        // events.
        final ScreenEventListener tracking = DependencyProvider.getPlaybackApi();

        final TrackingEventBuilder event = new TrackingEventBuilder();

        event.setScreen(ScreenName.PURCHASE_SVOD_PAYMENT);
        event.setSubscription(subscription, priceItem2);

        tracking.onScreenEvent(event.build());
    }

    @Override
    public void showPurchaseConfirmDialog(final GvpSession session) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_title_purchase);

        String contentTitle = subscription.title;
        String priceText = PriceFormatter.formatPrice(priceItem2);
        String recurrenceText = PriceFormatter.getRecurrenceLabel(activity, priceItem2);
        String taxes = activity.getString(R.string.taxes);
        String message = null;

        final String logMessage = "[showPurchasePopUp] contentTitle[" + contentTitle + "]";

        // The format string gets four arguments in order: title, formatted price, recurrence label
        // and the taxes text.
        message = String.format(activity.getString(R.string.dialog_message_create_subscription_purchase), contentTitle, priceText, recurrenceText, taxes);

        builder.setMessage(message);

        final View customView = activity.getLayoutInflater().inflate(R.layout.pref_dialog_edittext, null);

        builder.setView(customView);

        final PayTVTextInputLayout input = (PayTVTextInputLayout) customView.findViewById(R.id.input_text);

        builder.setPositiveButton(R.string.dialog_button_subscription_purchase, (dialog, which) -> {
            // Reset BACK key
            builder.setCancelable(false);
            // The payment tracking event is sent before the purchase request, so it is recorded
            // whatever the request's outcome.
            executePurchase();
            final String pin = input.getText();
            // The ids of both the subscription and the selected price go to the inherited
            // createPurchase, together with the typed PIN.
            createPurchase(session, pin, subscription.getId(), priceItem2.getId(), PAYMENT_TYPE, ProductType.SUBSCRIPTION);
        });

        // The Cancel button and a back-key cancel both use this subclass, which adds a
        // listener.onCancel call after the inherited dismiss handling.
        final DialogDismissListener dismiss = new PurchaseDismissListener(false);
        builder.setNegativeButton(R.string.dialog_button_cancel, dismiss);

        builder.setCancelable(true);
        builder.setOnCancelListener(dismiss);

        final AlertDialog dialog = builder.create();

        TextView resetPinText = (TextView) customView.findViewById(R.id.reset_pin_text);
        // Bound after create() because the reset-PIN link takes the dialog instance.
        PinResetViews.bindResetPinText(activity, dialog, resetPinText);

        DialogHelper.disableAutofill(dialog);

        dialog.show();
    }

    @Override
    public void reportPurchaseSuccess(String result) {
        final ScreenEventListener tracking = DependencyProvider.getPlaybackApi();

        final TrackingEventBuilder event = new TrackingEventBuilder();

        event.setScreen(ScreenName.PURCHASE_SVOD_RESULT_OK);
        event.setSubscription(subscription, priceItem2);
        // The result text is recorded as the event title.
        event.setTitle(result);

        tracking.onScreenEvent(event.build());
    }

    @Override
    public void reportPurchaseFailure(int errorCode, String message) {
        final ScreenEventListener tracking = DependencyProvider.getPlaybackApi();

        final TrackingEventBuilder event = new TrackingEventBuilder();

        event.setScreen(ScreenName.PURCHASE_SVOD_RESULT_KO);
        // The error code is boxed and sent with the message, so the failure event carries both.
        event.setSubscription(subscription, priceItem2, Integer.valueOf(errorCode), message);

        tracking.onScreenEvent(event.build());
    }

    /**
     * Only the purchase confirmation dialog uses this listener.
     */
    private class PurchaseDismissListener extends DialogDismissListener {

        public PurchaseDismissListener(boolean confirmed) {
            super(confirmed);
        }

        @Override
        public void dismissAndNotify() {
            super.dismissAndNotify();

            if (listener != null) {
                listener.onCancel();
            }
        }
    }

}
