/*
 * Runs one purchase through a chain of asynchronous steps, with dialogs shown over a shadow view
 * that the constructor adds to the caller's container. executePurchase stores the item, price,
 * payment and product type in fields, then checkPurchaseControl loads the user and checks the
 * purchase-control PIN. If the PIN is set up, ensureSession signs in and showPurchaseConfirmDialog
 * asks for the PIN, and createPurchase sends the request. Success tells the listener, shows a
 * confirmation and reports analytics; failure reports analytics and shows either an error or a
 * retry dialog that reopens the confirm step. Every later step reads the fields set by
 * executePurchase, so it must run first. DialogDismissListener closes the flow: it notifies the
 * listener and removes the shadow view.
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
import com.melvero.mca.gvpclient.model.PurchaseResponse;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.interfaces.SerieItem;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.RecurrenceType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.purchase.CreatePurchaseRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.pvr2.UserRightsCache;
import app.gvp.error.GvpError;
import analytics.ScreenEventListener;
import app.analytics.model2.TrackingEvent;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import app.tags.cache.UserTagManager;
import app.common.dialog.confirm.ConfirmationListener;
import app.ui.dialog.alert.DialogHelper;
import app.common.DeviceUtils;
import app.util.StringFormatter;
import app.pin.PinResetViews;

import java.util.Arrays;

/**
 * Utility class for purchase operations.
 */
public class PurchaseFlow2 {

	public static final String LOG_TAG = "g";

	/**
	 * Activity hosting the purchase dialogs.
	 */
	public Activity activity;

	/**
	 * Serie item to purchase.
	 */
	public SerieItem serieItem;

	/**
	 * Price item to purchase.
	 */
	public PriceItem priceItem;
	/**
	 * Payment type to use on the purchase.
	 */
	public PaymentType paymentType;
	/**
	 * Price with currency to show on dialog.
	 */
	public String priceCompose;
	/**
	 * Product type to use on the purchase.
	 */
	public ProductType productType;

	/**
	 * Gets onConfirm or onCancel from dismissal handlers and on purchase success; it may be null,
	 * and every call site in these files checks for null first.
	 */
	public ConfirmationListener listener;

	/**
	 * Stays in the container from construction until some DialogDismissListener dismissal removes
	 * it, so a dialog closed by any other means leaves it in place.
	 */
	public View shadowView;
	public FrameLayout container;

	/**
	 * Default construct to create PurchaseFlow.
	 */
	public PurchaseFlow2(Activity activity,  FrameLayout container) {
		this.activity = activity;
		// Inflated without a parent so it can be attached to the given container; the constructor
		// needs a non-null activity and container.
		shadowView = LayoutInflater.from(activity).inflate(R.layout.widget_shadow, null);
		this.container = container;
		container.addView(shadowView);
	}

	/**
	 * The purchase request needs a session, so sign-in as a trusted device comes before the
	 * confirm dialog; a sign-in error goes to the error dialog instead and the flow stops there.
	 */
	public void ensureSession() {
		GvpSessionManager.signInTrustedDevice(activity, new SessionListener() {

			@Override
			public void onSessionReady(GvpSession session) {
				showPurchaseConfirmDialog(session);
			}

			@Override
			public void onSessionError(GvpError error) {
				showPurchaseError(error.getLocalizedMessage());
			}
		});
	}

	/**
	 * Set purchase listener.
	 */
	public void setListener(ConfirmationListener listener) {
		this.listener = listener;
	}

	/**
	 * Show purchase pop up with message.
	 */
	public void showPurchaseMessage(String message) {
		// Passing true means closing this message, by button or by cancel, reports onConfirm to
		// the listener and removes the shadow view.
		DialogDismissListener dismissListener = new DialogDismissListener(true);
		DialogHelper.showTitleResDialog(activity, R.string.dialog_title_purchase, message, dismissListener, true,
				dismissListener);
	}

	/**
	 * Show purchase pop up with error message.
	 */
	public void showPurchaseError(String message) {
		// Error dialogs are also built with confirmed true, so dismissing an error reports
		// onConfirm rather than onCancel.
		DialogDismissListener dismissListener = new DialogDismissListener(true);
		DialogHelper.showTitleResDialog(activity, R.string.dialog_error_title_purchase, message, dismissListener,
				true, dismissListener);
	}

	/**
	 * Run purchase.
	 *
	 * @param serieItem    Serie item to purchase.
	 * @param priceItem    Price to purchase.
	 * @param paymentType  Payment type to purchase.
	 * @param productType  Product type to purchase.
	 * @param priceCompose Price with currency to show on dialog.
	 */
	public void executePurchase(SerieItem serieItem, PriceItem priceItem, PaymentType paymentType,
								ProductType productType, String priceCompose) {

		final String logInfo = new StringBuilder()
				.append("[executePurchase]")
				.append(" -> item [").append(serieItem).append("]")
				.append(" pricingModel [").append(priceItem).append("]")
				.append(" paymentType [").append(paymentType).append("]")
				.append(" priceCompose [").append(priceCompose).append("]")
				.toString();

		// These fields are read later by asynchronous callbacks (confirm dialog text, request ids,
		// analytics), so they are stored before checkPurchaseControl starts the chain.
		this.serieItem = serieItem;
		this.priceItem = priceItem;
		this.paymentType = paymentType;
		this.priceCompose = priceCompose;
		this.productType = productType;

		checkPurchaseControl();
	}

	/**
	 * Retry reopens the confirm dialog with the same session so the PIN can be entered again;
	 * Cancel or back go to a listener built with false, which reports onCancel and removes the
	 * shadow view.
	 */
	public void showRetryDialog(final GvpSession session, String msg) {
		String title = activity.getString(R.string.dialog_error_title_purchase);

		DialogDismissListener dismissListener = new DialogDismissListener(false);

		DialogHelper.showIconDialog(activity, title, msg, R.string.dialog_button_retry, new DialogInterface
				.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showPurchaseConfirmDialog(session);
			}
		}, R.string.dialog_button_cancel, dismissListener, true, dismissListener);
	}

	public void showGenericError() {
		// Returns without showing anything when no activity is held; otherwise the message string
		// comes from the application context.
		if(activity == null) return;

		showPurchaseError(activity.getApplicationContext().getString(R.string.generic_error_message));
	}

	/**
	 * Reports the payment screen for the current item with a one-element price list; serieItem and
	 * priceItem must already be set by executePurchase.
	 */
	public final void sendPurchaseEvent(){
		ScreenEventListener tracker = DependencyProvider.getPlaybackApi();
		TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.PURCHASE_TVOD_PAYMENT);
		builder.setContent(serieItem, Arrays.asList(priceItem));
		tracker.onScreenEvent(builder.build());
	}

	/**
	 * Registers a one-off user listener with the catalog repository; the rest of the purchase only
	 * continues from inside its callbacks.
	 */
	public void checkPurchaseControl() {
		DependencyProvider.getCatalogRepository().addListener(new UserListener() {
			@Override
			public void onUserLoaded(User user) {
				final String logInfo = new StringBuilder()
					.append("[executePurchase.onGetUserSuccess]")
					.append(" user[").append(user).append("]")
					.toString();

				final String enabledInfo = "[executePurchase.onGetUserSuccess] isEnabled - " + user.isEnabled(PinType.PURCHASECONTROL);
				final String firstUseInfo = "[executePurchase.onGetUserSuccess] isFirstUse - " + user.isFirstUse(PinType.PURCHASECONTROL);

				// Continues only when purchase control is enabled and not on first use. For
				// example, enabled true with first use false goes to ensureSession, while enabled
				// true with first use true shows the configure-PIN message and ends the flow.
				if (!user.isEnabled(PinType.PURCHASECONTROL) || user.isFirstUse(PinType.PURCHASECONTROL)) {
					showPurchaseMessage(activity.getString(R.string.dialog_message_configure_pin));
				} else {
					ensureSession();
				}
			}

			@Override
			public void onError(GvpError error) {
				showPurchaseError(error.getLocalizedMessage());
			}
		});
	}

	public void showPurchaseConfirmDialog(GvpSession session) {
		// Returns without a dialog when no activity is held, so the flow then ends with no
		// listener call.
		if(activity == null) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_title_purchase);

		String[] recurrenceArray = activity.getResources().getStringArray(R.array.recurrence_type_array);
		String content = serieItem.getTitle();
		MovieType movieType = serieItem.getMovieType();
		// Seasons and episodes show the serie label instead of the title
		if(movieType == MovieType.SEASON || movieType == MovieType.EPISODE) {
			content = DeviceUtils.getSerieLabel(serieItem, activity);
		}

		// The recurrence type's value() is used as an index into the resource array, so the array
		// order has to follow the enum values or the lookup picks the wrong text or goes out of
		// bounds.
		String recurrence = recurrenceArray[priceItem.getRecurrenceType().value()];
		// For CUSTOM, the array entry is treated as a template and formatted with the number of
		// recurrence days.
		if(priceItem.getRecurrenceType() == RecurrenceType.CUSTOM) {
			recurrence = StringFormatter.format(recurrenceArray[priceItem.getRecurrenceType().value()],
					priceItem.getRecurrenceDays());
		}
		String message = activity.getString(R.string.dialog_message_create_purchase);
		// The message template is filled in this order: content, recurrence text, quality enum
		// name, then the price string built by the caller.
		builder.setMessage(String.format(message, content, recurrence, priceItem.getQuality().name(), priceCompose));

		LayoutInflater inflater = activity.getLayoutInflater();
		View extendView = inflater.inflate(R.layout.pref_dialog_edittext, null);
		builder.setView(extendView);

		final PayTVTextInputLayout inputText = extendView.findViewById(R.id.input_text);
		// Reads the PIN as typed, with no local check, records the confirm and payment-screen
		// events, and then submits; the server's answer decides whether the PIN was right.
		builder.setPositiveButton(R.string.dialog_button_purchase, (dialog, which) -> {
			builder.setCancelable(false);
			String pin = inputText.getText().toString();

			AnalyticsTracker.trackPriceEvent(activity, serieItem.getId(), serieItem.getCatalogItemType(), null,
					TrackingEvent.BROWSE_PURCHASE_CONFIRM);
			sendPurchaseEvent();
			submitPurchase(session, pin);
		});

		// A single PurchaseCancelListener serves both the Cancel button and back or outside-touch
		// cancel, so both paths track the cancel event and notify the listener.
		DialogDismissListener cancelListener = new PurchaseCancelListener(this, false);
		builder.setNegativeButton(R.string.dialog_button_cancel, cancelListener);
		builder.setCancelable(true);
		builder.setOnCancelListener(cancelListener);

		final AlertDialog dialog = builder.create();
		final TextView resetPinView = extendView.findViewById(R.id.reset_pin_text);
		// The reset-PIN text gets the created dialog so it can act on this dialog, which is why it
		// is bound after create() and before show().
		PinResetViews.bindResetPinText(activity, dialog, resetPinView);
		DialogHelper.disableAutofill(dialog);

		dialog.show();
	}


	/**
	 * Sends the ids of the stored item and price with the stored payment and product types, so
	 * executePurchase must have run first.
	 */
	public final void submitPurchase(GvpSession session, String pin) {
		createPurchase(session, pin, serieItem.getId(), priceItem.getId(), paymentType, productType);
	}

	public void createPurchase(final GvpSession session, String pinCode, long contextId, long priceId, PaymentType paymentType,
							   final ProductType productType) {

		CreatePurchaseRequest request = new CreatePurchaseRequest(session,
				contextId,
				priceId,
				paymentType,
				productType,
				pinCode);

		GvpSessionManager.executeSpiceRequest(request, new GVPRequestListener<PurchaseResponse>() {

			@Override
			public void onGvpRequestSuccess(PurchaseResponse response) {

				// purchase done: clear cache
				UserRightsCache.clear();
				// The listener hears onConfirm as soon as the server accepts, before the
				// confirmation dialog is shown.
				if (listener != null) listener.onConfirm();

				// confirm purchase to user
				long expiryEpoch;
				String message;
				// Subscriptions show a fixed text with no expiry. Other products read
				// canWatch.expirationDate as seconds: formatDate gets the raw value and
				// formatDateTime gets it in milliseconds, so 100 becomes 100000.
				if(productType == ProductType.SUBSCRIPTION) {
					message = activity.getString(R.string.dialog_message_confirm_subscription_purchase);
				} else {
					expiryEpoch = response.product.canWatch.expirationDate;
					message = String.format(activity.getString(R.string.dialog_message_confirm_purchase),
							DeviceUtils.formatDate(expiryEpoch), DeviceUtils.formatDateTime(expiryEpoch * 1000L));
				}
				String title = activity.getString(R.string.dialog_title_confirm_purchase);
				// Closing the confirmation goes through a listener built with false, which calls
				// onCancel if a listener is set and removes the shadow view.
				DialogDismissListener dismissListener = new DialogDismissListener(false);
				DialogHelper.showListenerDialog(activity, title, message, dismissListener, true, dismissListener);
				// The server transaction id is sent as the title of the result-ok screen event.
				reportPurchaseSuccess(response.transactionID);

				// tag update
				UserTagManager.resetRightsTimestamp();
			}

			@Override
			public void onGvpRequestFailure(GvpError error) {

				// The rights cache is cleared on failure as well as on success, before the error
				// is handled.
				UserRightsCache.clear();

				int errorCode = error.getErrorCode();
				String logInfo = new StringBuilder()
						.append("[createPurchase]: ")
						.append("onGvpRequestFailure: ")
						.append("errorCode").append("[").append(errorCode).append("]")
						.append(error)
						.toString();

                // Failure is reported to analytics before the dialog is chosen, so every failure
                // is tracked whatever dialog follows.
                reportPurchaseFailure(errorCode, error.getLocalizedMessage());

				// SIA error messages are different
				if (paymentType == PaymentType.SIA) {
					// For SIA payments, only codes 0xFF and 0x10E show the server's own message;
					// any other code shows a fixed SIA error text.
					if (errorCode == 0xFF || errorCode == 0x10E) {
                        showPurchaseError(error.getLocalizedMessage());

					} else {
						showPurchaseError(activity.getString(R.string.dialog_message_sia_error_purchase));
					}

				} else {
					// For other payment types, the four codes listed below open a retry dialog
					// that reuses the same session; any other code shows the server's message in
					// the error dialog.
					switch (errorCode) {

						// Retry actions
						case 0x80:
						case 0x55:
						case 0x3E:
						case 0x57:
							showRetryDialog(session, error.getLocalizedMessage());
							break;

						default:
                            showPurchaseError(error.getLocalizedMessage());
							break;
					}
				}
			}

		});
	}

	/**
	 * Reports the result-ok screen with the current item and price, and uses the transaction id as
	 * the event title.
	 */
	public void reportPurchaseSuccess(String transactionID) {
		ScreenEventListener tracker = DependencyProvider.getPlaybackApi();
		TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.PURCHASE_TVOD_RESULT_OK);
		builder.setContent(serieItem, Arrays.asList(priceItem));
		builder.setTitle(transactionID);
		tracker.onScreenEvent(builder.build());
	}

	/**
	 * Reports the result-ko screen with the current item, its price, the numeric error code and
	 * the server message.
	 */
	public void reportPurchaseFailure(int errorCode, String localizedMessage) {
		ScreenEventListener tracker = DependencyProvider.getPlaybackApi();
		TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.PURCHASE_TVOD_RESULT_KO);
		builder.setContent(serieItem, Arrays.asList(priceItem), Integer.valueOf(errorCode), localizedMessage);
		tracker.onScreenEvent(builder.build());
	}


	/**
	 * Inner, non-static class, so it reaches the flow's listener, container and shadow view. Each
	 * instance is given both as click and cancel handler, so a button press and a back cancel both
	 * end in dismissAndNotify.
	 */
	public class DialogDismissListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

		/**
		 * Chooses which callback dismissal sends: true sends onConfirm and false sends onCancel.
		 */
		public boolean confirmed = false;

		public DialogDismissListener(boolean confirmed) {
			this.confirmed = confirmed;
		}

		public void dismissAndNotify() {
			if (listener != null) {
				if (confirmed) {
					listener.onConfirm();
				} else {
					listener.onCancel();
				}
			}

			// The shadow view is removed even when no listener is set.
			container.removeView(shadowView);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			dismissAndNotify();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismissAndNotify();
		}
	}
}
