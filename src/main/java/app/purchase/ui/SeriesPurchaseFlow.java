/*
 * Buys one episode or its whole season through the base flow. startSeriesPurchase signs in, then a
 * chain of callbacks checks, for the season and then the episode, whether billing payment is
 * offered and which pricing models exist. Every request failure falls through to the next step, so
 * the chain always reaches showPurchaseOptions. Depending on which pricing lists were found, that
 * step offers a choice, goes straight to one of them, or shows an error. Picking a pricing model
 * in the list dialog leads to purchaseSerieItem, which hands over to executePurchase with billing
 * as the payment type.
 */
package app.purchase.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.melvero.mca.gvpclient.model.PaymentMethod;
import com.melvero.mca.gvpclient.model.PricingModel;
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem;
import com.melvero.mca.gvpclient.model.interfaces.SerieItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.purchase.GetAvailablePaymentMethodsRequest;
import com.melvero.mca.gvpclient.request.uniapi.purchase.GetAvailablePricingModelsRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.pricing.PriceFormatter;
import app.ui.dialog.alert.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for purchase operations.
 */
public class SeriesPurchaseFlow extends PurchaseFlow2 {

	public static final String SERIES_LOG_TAG = "h";
	/**
	 * Both lists stay null unless a pricing lookup finds at least one non-recurring model;
	 * startSeriesPurchase resets them, so results from an earlier series do not carry over.
	 */
	public ArrayList<PricingModel> seasonPricingModels;
	public ArrayList<PricingModel> episodePricingModels;
	public QuadezoSeason season;
	public QuadezoEpisode episode;

	/**
	 * Default construct to create PurchaseFlow.
	 */
	public SeriesPurchaseFlow(Activity activity, FrameLayout container) {
		super(activity, container);
	}

	/**
	 * Treats null and empty the same, which is how showPurchaseOptions decides which offers exist.
	 */
	public final boolean hasEpisodePricingModels() {
		return (episodePricingModels != null && !episodePricingModels.isEmpty());
	}

	public final boolean hasSeasonPricingModels() {
		return (seasonPricingModels != null && !seasonPricingModels.isEmpty());
	}

	/**
	 * Uses the episode and its list as loaded by the chain; it is called from showPurchaseOptions
	 * or its dialog.
	 */
	public final void startEpisodePurchase() {
		showPricingModelChoice(episode, episodePricingModels);
	}

	public final void startSeasonPurchase() {
		showPricingModelChoice(season, seasonPricingModels);
	}

	public void startSeriesPurchase(QuadezoSeason season, QuadezoEpisode episode) {

		// Both items are needed, since the chain queries the season first and then the episode; if
		// either is missing, the generic error is shown and nothing is requested.
		if ((season == null || episode == null)) {
			showGenericError();
			return;
		}

		this.season = season;
		seasonPricingModels = null;
		this.episode = episode;
		episodePricingModels = null;

		// Without a session nothing can be loaded, so a sign-in error ends at the generic error
		// dialog.
		GvpSessionManager.signInTrustedDevice(activity, new SessionListener() {

			@Override
			public void onSessionReady(GvpSession session) {
				loadSeasonPaymentMethods(session);
			}

			@Override
			public void onSessionError(GvpError error) {
				showGenericError();
			}
		});
	}

	public final void loadSeasonPaymentMethods(final GvpSession session) {

		// Payment methods are requested for the season id; the answer decides whether season
		// pricing is loaded at all.
		GetAvailablePaymentMethodsRequest request = new GetAvailablePaymentMethodsRequest(session, season.getId());
		GvpSessionManager.executeSpiceRequest(request, new GVPRequestListener<List<PaymentMethod>>() {

			@Override
			public void onGvpRequestSuccess(List<PaymentMethod> response) {

				boolean canUseBillingPaymentMethod = false;

				if (response != null && !response.isEmpty()) {
					for (PaymentMethod method : response) {
						// Compares the integer payment type with the billing type's value; one
						// match is enough, and a null or empty answer counts as no billing.
						if (method.paymentType == BILLING_PAYMENT_TYPE.value()) {
							canUseBillingPaymentMethod = true;
						}
					}
				}

				// Without billing on the season, season pricing is skipped and the chain goes on
				// to the episode.
				if (canUseBillingPaymentMethod) {
					loadSeasonPricingModels(session);
				} else {
					loadEpisodePaymentMethods(session);
				}
			}

			@Override
			public void onGvpRequestFailure(GvpError error) {
				loadEpisodePaymentMethods(session);
			}
		});
	}

	public final void loadSeasonPricingModels(final GvpSession session) {

		// The season is used through its CommercializationItem view, which supplies the commercial
		// id and product type id for the pricing request.
		CommercializationItem commercialItem = season;

		GetAvailablePricingModelsRequest request = new GetAvailablePricingModelsRequest(session,
				commercialItem.getCommercialId(), commercialItem.getProductTypeId());
		GvpSessionManager.executeSpiceRequest(request, new GVPRequestListener<List<PricingModel>>() {

			@Override
			public void onGvpRequestSuccess(List<PricingModel> response) {

				List<PricingModel> filteredPricingModels = new ArrayList<>();

				if (response != null && !response.isEmpty()) {
					for (PricingModel model : response) {
						// Only non-recurring models are counted when deciding whether the season
						// can be offered.
						if (!model.isRecurring) filteredPricingModels.add(model);
					}
				}

				if (!filteredPricingModels.isEmpty()) {
					// When at least one model is non-recurring, the whole response is stored,
					// recurring ones included. For example, [recurring A, one-off B] stores [A,
					// B], while [recurring A] alone leaves the list null.
					seasonPricingModels = new ArrayList<>(response);
				}

				// The episode step follows whether or not season pricing was found.
				loadEpisodePaymentMethods(session);
			}

			@Override
			public void onGvpRequestFailure(GvpError error) {
				loadEpisodePaymentMethods(session);
			}
		});
	}

	public final void loadEpisodePaymentMethods(final GvpSession session) {

		// Payment methods are requested again, this time for the episode id.
		GetAvailablePaymentMethodsRequest request = new GetAvailablePaymentMethodsRequest(session, episode.getId());
		GvpSessionManager.executeSpiceRequest(request, new GVPRequestListener<List<PaymentMethod>>() {

			@Override
			public void onGvpRequestSuccess(List<PaymentMethod> response) {

				boolean canUseBillingPaymentMethod = false;

				if (response != null && !response.isEmpty()) {
					for (PaymentMethod method : response) {
						if (method.paymentType == BILLING_PAYMENT_TYPE.value()) {
							canUseBillingPaymentMethod = true;
						}
					}
				}

				if (canUseBillingPaymentMethod) {
					loadEpisodePricingModels(session);
				} else {
					// When the episode offers no billing, the options are shown with whatever
					// season pricing was found.
					showPurchaseOptions();
				}
			}

			@Override
			public void onGvpRequestFailure(GvpError error) {
				showPurchaseOptions();
			}
		});
	}

	public final void loadEpisodePricingModels(final GvpSession session) {

		CommercializationItem commercialItem = episode;

		GetAvailablePricingModelsRequest request = new GetAvailablePricingModelsRequest(session,
				commercialItem.getCommercialId(), commercialItem.getProductTypeId());
		GvpSessionManager.executeSpiceRequest(request, new GVPRequestListener<List<PricingModel>>() {

			@Override
			public void onGvpRequestSuccess(List<PricingModel> response) {

				List<PricingModel> filteredPricingModels = new ArrayList<>();

				if (response != null && !response.isEmpty()) {

					for (PricingModel model : response) {
						if (!model.isRecurring) filteredPricingModels.add(model);
					}
				}

				// Same rule as for the season: the full response is kept only if at least one
				// model is non-recurring.
				if (!filteredPricingModels.isEmpty()) {
					episodePricingModels = new ArrayList<>(response);
				}

				showPurchaseOptions();
			}

			@Override
			public void onGvpRequestFailure(GvpError error) {
				showPurchaseOptions();
			}
		});
	}

	public final void showPurchaseOptions() {

		// Returns without a dialog when no activity is held, leaving the flow open.
		if (activity == null) return;

		// With both offers, a two-button dialog lets the user pick episode or season; with only
		// one, that purchase starts directly; with none, the generic error is shown.
		if (hasSeasonPricingModels() && hasEpisodePricingModels()) {

			String serieName = activity.getString(R.string.rent_series, episode.seriesName);
			String options = activity.getString(R.string.purchase_episode_or_season);
			String purchaseEpisode = activity.getString(R.string.purchase_episode,
					String.valueOf(episode.episodeNumber),
					String.valueOf(episode.seasonNumber));
			String purchaseSeason = activity.getString(R.string.purchase_season,
					String.valueOf(season.seasonNumber));

			// Built with false, so dismissing the choice dialog through this listener reports
			// onCancel and removes the shadow view.
			DialogDismissListener dismissListener = new DialogDismissListener(false);
			DialogHelper.showTwoButtonDialog(activity, serieName,
					options, purchaseEpisode, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startEpisodePurchase();
						}
					}, purchaseSeason, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startSeasonPurchase();
						}
					}, true, dismissListener);

		} else if (hasSeasonPricingModels()) {
			startSeasonPurchase();

		} else if (hasEpisodePricingModels()) {
			startEpisodePurchase();

		} else {
			showGenericError();
		}
	}

	public final void showPricingModelChoice(final SerieItem item, final List<PricingModel> pricingModels) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		String title;

		// Episodes are titled with their own title plus episode and season numbers; anything else
		// is titled with the series name plus season number.
		if (item.getMovieType() == MovieType.EPISODE) {

			String episodeTag = activity.getString(R.string.purchase_episode,
					String.valueOf(item.getOrderEpisode()), String.valueOf(item.getSeasonNumber()));
			title = item.getTitle() + " " + episodeTag;
		} else {

			String seasonTag = activity.getString(R.string.purchase_season,
					String.valueOf(item.getSeasonNumber()));
			title = item.getSerieName() + " " + seasonTag;

		}

		builder.setTitle(title);

		// The labels are kept parallel to pricingModels, so a clicked position indexes both arrays
		// alike.
		final String[] labels = new String[pricingModels.size()];
		for (int i = 0; i < pricingModels.size(); i++) {
			PricingModel model = pricingModels.get(i);
			labels[i] = PriceFormatter.formatPriceLabel(activity, model);
		}

		// A one-element array lets the anonymous click listener store the choice. It starts null
		// because the list opens with no item checked (-1).
		final PricingModel[] selected = new PricingModel[1];
		builder.setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				final String logInfo = new StringBuilder()
						.append("[showSerieItemPurchasePopUp.onClick]: ")
						.append(labels[which])
						.toString();

				selected[0] = pricingModels.get(which);
			}
		});

		builder.setPositiveButton(R.string.purchase_select_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Pressing Select without choosing passes null, which purchaseSerieItem answers
				// with the generic error.
				purchaseSerieItem(item, selected[0]);
			}
		});

		DialogDismissListener dismissListener = new DialogDismissListener(false);
		builder.setNegativeButton(R.string.purchase_cancel_button, dismissListener);
		builder.setCancelable(true);
		builder.setOnCancelListener(dismissListener);

		builder.create().show();
	}


	public final void trackPurchaseEntry(SerieItem item, PricingModel pricingModel) {

		TrackingEvent event;

		// Only the EPISODE catalog type records the episode-enter event; every other type records
		// the season-enter event.
		if (item.getCatalogItemType() == CatalogItemType.EPISODE) {
			event = TrackingEvent.BROWSE_PURCHASE_EPISODE_ENTER;
		} else {
			event = TrackingEvent.BROWSE_PURCHASE_SEASON_ENTER;
		}

		Context ctx = activity.getApplicationContext();
		AnalyticsTracker.trackPriceEvent(ctx, item.getId(), item.getCatalogItemType(), pricingModel, event);
	}

	public final void purchaseSerieItem(final SerieItem item, final PricingModel pricingModel) {

		// Guards against a missing item or no selected pricing model before any tracking or
		// purchase starts.
		if (item == null || pricingModel == null) {
			showGenericError();
			return;
		}

		trackPurchaseEntry(item, pricingModel);

		// Series purchases always use billing; the product type comes from the item's movie type,
		// and the price text comes from the chosen model.
		PaymentType paymentType = BILLING_PAYMENT_TYPE;
		ProductType productType = ProductType.fromMovieType(item.getMovieType());
		String priceCompose = PriceFormatter.formatPrice(pricingModel);

		// From here the base flow takes over: it stores these values, checks the purchase PIN and
		// shows the confirm dialog.
		executePurchase(item, pricingModel, paymentType, productType, priceCompose);
	}

	/**
	 * Being static and final, it is set when the class loads, before any instance method that
	 * reads it can run.
	 */
	public static final PaymentType BILLING_PAYMENT_TYPE = PaymentType.BILLING;
}
