/*
 * Detail screen for one subscription, named by the id given to newInstance, that acts as the view
 * of a SubscriptionPresenter. Each time content is shown, the fragment attaches itself to the
 * presenter and starts a load. Its PurchaseViewCallback methods then bind the subscription, switch
 * the single action button between subscribe, cancel and a join placeholder, list included
 * channels and recommendations, and send analytics. Purchase and cancel clicks branch on the
 * purchase type: API-purchasable subscriptions open an in-app presenter, and provisioning-only
 * ones open an external URL that is fetched on demand. A confirmed purchase or cancellation
 * reloads the presenter and refreshes user services.
 */
package app.vod.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.melvero.mca.go.common.widgets.layouts.LabelDetailLayout;
import com.melvero.mca.go.common.widgets.layouts.SubscriptionButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.SubscriptionDetailCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;
import com.melvero.mca.gvpclient.model.type.SubscriptionPurchaseType;
import com.tid.enjoy.R;

import app.activation.ui.AmazonDelegate;
import analytics.Breadcrumb;
import analytics.ScreenEventListener;
import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import app.analytics.model2.TrackingEvent;
import app.cover.adapter.BaseCoverAdapter;
import app.cover.adapter.CatalogCoverAdapter2;
import app.ui.card.CardFactory;
import app.ui.card.CardType;
import app.common.dialog.confirm.ConfirmationListener;
import app.ui.dialog.alert.CenterSnapHelper;
import app.ui.dialog.alert.DialogHelper;
import app.common.DeviceUtils;
import app.ui.decoration.LastItemSpacingDecoration;
import app.di.provider.DependencyProvider;
import app.d2p.events.BaseNavigator;
import app.netflix.NetflixHelper;
import app.subscription.adapter.LiveChannelAdapter;
import app.subscription.link.SubscriptionPresenter;
import app.subscription.link.SubscriptionUrlLoader;
import app.subscription.link.callback.ExternalUrlListener;
import app.subscription.link.callback.PurchaseViewCallback;
import app.purchase.ui.SubscriptionCancelPresenter;
import app.purchase.ui.SubscriptionPurchasePresenter;
import app.util.StringFormatter;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDetailFragment extends BaseDetailFragment implements PurchaseViewCallback
{
   public static final String TAG = SubscriptionDetailFragment.class.getSimpleName();
   public SubscriptionDetailCoverLayout coverLayout;
   public LabelDetailLayout labelLayout;
   public View infoContainer;
   public DecoratorTextView titleView;
   public DecoratorTextView shortDescriptionView;
   public DecoratorTextView descriptionView;
   public DecoratorTextView channelsIncludedView;
   public RecyclerView recyclerView;
   public View errorView;
   public SubscriptionButtonLayout buttonLayout;
   /**
    * Set by showSubscription. purchaseSubscription and cancelSubscription return early while it is
    * null, but the URL and error handlers read it without a check.
    */
   public Subscription subscription;
   /**
    * Created on the first showRecommendations call and reused after that. The user-rights listener
    * only updates it once it exists.
    */
   public CatalogCoverAdapter2 recommendationAdapter;
   public FrameLayout relatedContainer;
   /**
    * Read from the "id" argument in onCreate, or -1 if that key is absent. It is passed to every
    * presenter load and to price analytics.
    */
   public long contentId;
   public CardFactory relatedContentManager;
   public View relatedContentView;
   public SubscriptionPresenter presenter;
   /**
    * Last detail-screen event built by sendDetailAnalytics. releaseAnalytics sends it again each
    * time the fragment is un-hidden.
    */
   public AnalyticsGlobalEvent analyticsEvent;
   /**
    * Width of each live channel cover, set in updateSizes and read when the channel adapter is
    * created.
    */
   public int channelWidth;
   /**
    * Half of padding_detail. It is used as the spacing after the last channel in the list.
    */
   public int itemPadding;

   /**
    * Stores the id under the "id" key, which onCreate reads back with -1 as the fallback.
    */
   public static SubscriptionDetailFragment newInstance(long idDetail)
   {
      String logMessage = "[newInstance]: idDetail[" + idDetail + "]";
      SubscriptionDetailFragment response = new SubscriptionDetailFragment();
      Bundle arguments = new Bundle();
      arguments.putLong("id", idDetail);
      response.setArguments(arguments);
      return response;
   }

   /**
    * Sends the cached detail event again if one exists. It does nothing until sendDetailAnalytics
    * has built one.
    */
   public final void releaseAnalytics()
   {
      if (analyticsEvent != null)
      {
         DependencyProvider.getPlaybackApi().onScreenEvent(analyticsEvent);
      }
   }

   /**
    * Registers a one-shot user-rights listener that hands the subscriptions to the recommendation
    * adapter and then unregisters itself. On reset it only unregisters.
    */
   public final void subscribeToRecommendations()
   {
      UserRightsCache.getUserRights(getActivity(), new UserRightsListener()
      {
         @Override
         public void onUserRightsUpdated(List<UserRight> userRights, List<Subscription> subscriptions)
         {
            // While the adapter is null, the listener stays registered until a later update finds
            // an adapter or a reset arrives.
            if (recommendationAdapter != null)
            {
               // A new list is passed, so the adapter holds its own list rather than the one it
               // was given.
               List<Subscription> updatedSubscriptions = new ArrayList<>(subscriptions);
               recommendationAdapter.updateSubscriptions(updatedSubscriptions);
               removeSelfListener();
            }
         }

         @Override
         public void onReset()
         {
            removeSelfListener();
         }
         
         private void removeSelfListener()
         {
            // Passes this, so the same anonymous instance that was registered is removed.
            UserRightsCache.removeListener(this);
         }
      });
   }

   /**
    * Turns the action button into a primary join_netflix button that opens launchSettings instead
    * of starting a purchase.
    */
   @Override
   public void showPlaceholder()
   {
      buttonLayout.setText(R.string.join_netflix);
      buttonLayout.setPrimaryButton(true);
      buttonLayout.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            launchSettings();
         }
      });
      buttonLayout.setEnabled(true);
      buttonLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Shows the no-external-url error and tracks it along with the current URL. subscription must
    * already be set.
    */
   public final void showInvalidUrlError()
   {
      DialogHelper.showDetailErrorRes(getActivity(), R.string.detail_no_external_url_in_subscription);
      AnalyticsTracker.trackInvalidUrl(getActivity(), subscription.getId(), CatalogItemType.SUBSCRIPTION,
         subscription.externalUrl, "Subscription with invalid url");
   }

   public final void showErrorDialog()
   {
      // Once a session is ready, the user services are refetched with no callback. Sign-in errors
      // are ignored.
      SessionListener sessionListener = new SessionListener()
      {
         @Override
         public void onSessionReady(GvpSession session)
         {
            session.fetchUserServices((GvpSession.ServicesCallback) null);
         }

         @Override
         public void onSessionError(GvpError error)
         {
         }
      };
      // Starts a trusted-device sign-in. The listener above runs once the session is ready or has
      // failed.
      GvpSessionManager.signInTrustedDevice(getActivity(), sessionListener);
   }

   public final void showErrorView()
   {
      // The null check covers calls made before bindViews has found the error view.
      if (errorView != null)
      {
         errorView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void showError()
   {
      showErrorView();
   }

   /**
    * Valid URLs are passed to BaseNavigator.showMessage. Any other value shows the invalid-URL
    * error.
    */
   public final void openExternalUrl(String url)
   {
      if (DeviceUtils.isValidUrl(url))
      {
         BaseNavigator.showMessage(url);
      }
      else
      {
         showInvalidUrlError();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      Bundle arguments = getArguments();
      // getArguments is dereferenced directly, so the fragment must be created with arguments, as
      // newInstance does.
      contentId = arguments.getLong("id", -1);
      // Each fragment instance has its own presenter. Its view is attached only while content is
      // shown.
      presenter = new SubscriptionPresenter();

      String logMessage = "[onCreate]: mContentId[" + contentId + "] ";
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.fragment_detail_subscription,
         container, false);
   }

   @Override
   public void onHiddenChanged(boolean hidden)
   {
      super.onHiddenChanged(hidden);
      // The super call has already run onContentShown, which starts a reload. After that, the
      // cached detail event is sent again when the fragment becomes visible.
      if (!hidden)
      {
         releaseAnalytics();
      }
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
   {
      // Super computes sizes before bindViews runs, and bindViews uses screenWidth, coverHeight
      // and itemPadding.
      super.onViewCreated(view, savedInstanceState);
      bindViews(view);
   }

   /**
    * Clears the presenter's view while content is hidden. onContentShown sets it again.
    */
   @Override
   public void onContentHidden()
   {
      presenter.setView(null);
   }

   /**
    * Every show re-attaches this view and starts a new load of contentId, so each resume or
    * un-hide reloads the detail.
    */
   @Override
   public void onContentShown()
   {
      presenter.setView(this);
      presenter.initPresenter(getActivity(), contentId);
   }

   /**
    * Runs a cancel presenter over the fragment's root view and reloads on confirm. Dismissing does
    * nothing.
    */
   public final void showCancelConfirmation()
   {
      // getView() must be a FrameLayout, or this cast throws a ClassCastException.
      SubscriptionCancelPresenter cancelPresenter = new SubscriptionCancelPresenter(
         getActivity(), (FrameLayout) getView());
      cancelPresenter.setListener(new ConfirmationListener()
      {
         @Override
         public void onConfirm()
         {
            invokeReload();
         }

         @Override
         public void onCancel()
         {
         }
      });
      cancelPresenter.cancelSubscription(subscription);
   }

   /**
    * Restarts the detail load, then refreshes user services through a trusted-device sign-in. It
    * runs after a purchase or cancellation is confirmed.
    */
   public final void invokeReload()
   {
      presenter.initPresenter(getActivity(), contentId);
      showErrorDialog();
   }

   /**
    * Opens the subscription through NetflixHelper. Only the placeholder button calls this.
    */
   public final void launchSettings()
   {
      NetflixHelper.openSubscription(getActivity());
   }

   /**
    * Uses the cached externalUrl. If it is null or empty, the URL is loaded and stored on the
    * subscription, so later calls skip the load.
    */
   public final void handleExternalUrl()
   {
      String url = subscription.externalUrl;
      if (url == null || url.isEmpty())
      {
         // now we have to download the external url
         SubscriptionUrlLoader.loadExternalUrl(subscription, new ExternalUrlListener()
         {
            @Override
            public void onUrlLoaded(String externalUrl)
            {
               // The loaded URL is cached before it is opened. An invalid value is still cached
               // and will fail again on the next call.
               subscription.externalUrl = externalUrl;
               openExternalUrl(subscription.externalUrl);
            }

            @Override
            public void onError()
            {
               showInvalidUrlError();
            }
         });
      }
      else
      {
         openExternalUrl(subscription.externalUrl);
      }
   }

   /**
    * Clears the cover price and hides both the button and the label. The price, subscribe, status
    * and user-right views call this first, so only their own state stays visible.
    */
   public final void resetPurchaseState()
   {
      setCoverPrice(null);
      buttonLayout.setVisibility(View.GONE);
      labelLayout.setVisibility(View.GONE);
   }

   /**
    * Shows the price and the not-affordable label, with no action button.
    */
   @Override
   public void showPriceDetails(PriceItem priceItem)
   {
      resetPurchaseState();
      setCoverPrice(priceItem);
      labelLayout.setSubscriptionNotAffordable();
   }

   @Override
   public void showSubscribeButton(final PriceItem priceItem)
   {
      resetPurchaseState();
      setCoverPrice(priceItem);
      buttonLayout.setText(R.string.subscribe);
      buttonLayout.setPrimaryButton(true);
      buttonLayout.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            // Amazon subscriptions that are also API-purchasable get a confirmation dialog first.
            // Every other case goes straight to purchaseSubscription.
            if (isApiPurchasable(subscription) && AmazonDelegate.INSTANCE.isAmazonSubscription(subscription))
            {
               showAmazonCheckDialog(priceItem);
            }
            else
            {
               purchaseSubscription(priceItem);
            }
         }
      });
      buttonLayout.setEnabled(true);
      buttonLayout.setVisibility(View.VISIBLE);
   }

   /**
    * OK continues to purchaseSubscription with the same price item. Cancel only dismisses the
    * dialog.
    */
   public final void showAmazonCheckDialog(final PriceItem priceItem)
   {
      DialogHelper.showIconDialog(
         getContext(),
         null,
         getString(R.string.amazon_check_message),
         R.string.amazon_check_ok_button, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               purchaseSubscription(priceItem);
            }
         },
         R.string.dialog_button_cancel, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.dismiss();
            }
         },
         false,
         null);
   }

   public final void showPurchaseDialog(PriceItem selectedPriceItem)
   {
      // As in the cancel flow, the root view must be a FrameLayout.
      SubscriptionPurchasePresenter purchasePresenter = new SubscriptionPurchasePresenter(getActivity(), (FrameLayout) getView());
      purchasePresenter.setListener(new ConfirmationListener()
      {
         @Override
         public void onConfirm()
         {
            // Reloads first, then starts the Amazon flow for Amazon subscriptions only. Cancelling
            // does nothing.
            invokeReload();
            if (AmazonDelegate.INSTANCE.isAmazonSubscription(subscription))
            {
               AmazonDelegate.INSTANCE.startAmazonFlow(getActivity());
            }
         }

         @Override
         public void onCancel()
         {
         }
      });
      purchasePresenter.startSubscriptionPurchase(subscription, selectedPriceItem);
   }

   /**
    * Branches on the purchase type. APIONLY or BOTH tracks a price event and opens the in-app
    * purchase dialog, PROVISIONINGONLY opens the external URL, and any other type does neither.
    */
   public final void purchaseSubscription(PriceItem selectedPriceItem)
   {
      if (subscription == null)
      {
         return;
      }
      String logMessage = "[purchaseSubscription]: " + subscription.getId() + " - " + subscription.title;

      if (isApiPurchasable(subscription))
      {
         AnalyticsTracker.trackPriceEvent(getContext(), contentId, CatalogItemType.SUBSCRIPTION, selectedPriceItem,
            TrackingEvent.BROWSE_PURCHASE_SUBSCRIPTION_ENTER);
         showPurchaseDialog(selectedPriceItem);
      }
      else if (isProvisioningOnly(subscription))
      {
         handleExternalUrl();
      }
      // Runs for every purchase type once subscription is non-null, including types that open no
      // purchase path.
      addToCart(subscription, selectedPriceItem);
   }

   /**
    * Returns false for a null subscription and true only for PROVISIONINGONLY.
    */
   public final boolean isProvisioningOnly(Subscription subscription)
   {
      if (subscription == null)
      {
         return false;
      }
      return SubscriptionPurchaseType.PROVISIONINGONLY == subscription.subscriptionPurchaseType;
   }

   /**
    * Returns true for BOTH and APIONLY, so BOTH is always handled by the in-app path and never
    * reaches the provisioning branch.
    */
   public final boolean isApiPurchasable(final Subscription subscription)
   {
      if (subscription == null)
      {
         return false;
      }
      return SubscriptionPurchaseType.BOTH == subscription.subscriptionPurchaseType
         || SubscriptionPurchaseType.APIONLY == subscription.subscriptionPurchaseType;
   }

   /**
    * resetPurchaseState passes null here.
    */
   public final void setCoverPrice(PriceItem priceItem)
   {
      coverLayout.bindPrice(priceItem);
   }

   @Override
   public void showCatalogItems(List<QuadezoVodCatalogItem> vodCatalogList, String uxReference)
   {
      showRecommendations(vodCatalogList, uxReference);
   }

   public final void cancelSubscription(UserRight userRight)
   {
      if (subscription == null)
      {
         return;
      }
      String logMessage = "[cancelSubscription]: " + subscription.getId() + " - " + subscription.title;
      // Cancel analytics are sent before any check, so they go out even when cancellation turns
      // out to be unavailable.
      sendCancelAnalytics(subscription);

      // cancellation is only offered when enabled and the right was not acquired on device types 0, 402 or 403
      if (app.aura.api.GvpSession.instance.isBuCancelEnabled())
      {
         // userRight must be non-null here. For example, deviceType 402 falls through to the
         // not-available dialog, while 5 goes on to the purchase-type branches.
         int deviceType = userRight.deviceType;
         if (deviceType != 0 && deviceType != 402 && deviceType != 403)
         {
            if (isApiPurchasable(subscription))
            {
               AnalyticsTracker.trackPriceEvent(getContext(), contentId, CatalogItemType.SUBSCRIPTION, null,
                  TrackingEvent.BROWSE_CANCEL_SUBSCRIPTION_ENTER);
               showCancelConfirmation();
            }
            else if (isProvisioningOnly(subscription))
            {
               handleExternalUrl();
            }
            // Returning here skips the not-available dialog, even when the subscription is neither
            // API-purchasable nor provisioning-only.
            return;
         }
      }
      // This is reached when cancellation is not enabled or when the device type is one of the excluded
      // values.
      DialogHelper.showDetailErrorRes(getActivity(), R.string.subscription_detail_cancellation_not_available);
   }

   @Override
   public void showSubscription(final Subscription subscription)
   {
      // The field is stored before tracking and binding, because click handlers and dialogs read
      // it later.
      this.subscription = subscription;
      AnalyticsTracker.trackSubscriptionDetail(getActivity(), this.subscription);
      bindSubscription(subscription);
   }

   @Override
   public void showPurchaseStatus(PurchaseStatusType status, long expirationTimestamp)
   {
      // Leaves no action button. Amazon subscriptions get a fixed Amazon label, and others show
      // the cancelling state with its expiry timestamp.
      resetPurchaseState();
      if (AmazonDelegate.INSTANCE.isAmazonSubscription(subscription))
      {
         labelLayout.setAmazonSubscription();
      }
      else
      {
         labelLayout.setSubscriptionCancelling(status, expirationTimestamp);
      }
   }

   /**
    * Shows a non-primary cancel button bound to this right. A click passes the right to
    * cancelSubscription for the device-type check.
    */
   @Override
   public void showUserRight(final UserRight userRight)
   {
      resetPurchaseState();
      buttonLayout.setText(R.string.cancel_subscription);
      buttonLayout.setPrimaryButton(false);
      buttonLayout.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            cancelSubscription(userRight);
         }
      });
      buttonLayout.setEnabled(true);
      buttonLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Only feeds analytics. The channel list itself is shown by showIncludedLiveChannels.
    */
   @Override
   public void showLiveChannels(SubscriptionPresenter.PurchaseState status, List<LiveChannel> liveChannelList, PriceItem selectedPriceItem)
   {
      sendDetailAnalytics(status, liveChannelList, selectedPriceItem);
   }

   @Override
   public void showIncludedLiveChannels(List<LiveChannel> liveChannelList)
   {
      showIncludedChannels(liveChannelList);
   }

   /**
    * Sends a PURCHASE_SVOD_CANCEL screen event straight to the playback API. Unlike the detail
    * event, it is not cached.
    */
   public final void sendCancelAnalytics(Subscription content)
   {
      ScreenEventListener listener = DependencyProvider.getPlaybackApi();
      TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
      eventBuilder.setScreen(ScreenName.PURCHASE_SVOD_CANCEL);
      eventBuilder.setSubscription(content);
      listener.onScreenEvent(eventBuilder.build());
   }

   public final void sendDetailAnalytics(SubscriptionPresenter.PurchaseState status, List<LiveChannel> liveChannelList, PriceItem selectedPriceItem)
   {
      String logMessage = "[createAndSendSubscriptionDetailAnalytics] status:" + status + " liveChannels:" + liveChannelList;
      // do not send analytics if we do not have all the info
      if (SubscriptionPresenter.PurchaseState.UNKNOWN != status && liveChannelList != null)
      {
         TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
         eventBuilder.setScreen(ScreenName.DETAIL_SUBSCRIPTION);
         eventBuilder.setSubscription(subscription, status, liveChannelList, selectedPriceItem);
         eventBuilder.setActivity(getActivity());
         // The event is cached so that onHiddenChanged can resend it later, and it is also sent
         // right away.
         analyticsEvent = eventBuilder.build();

         releaseAnalytics();
      }
   }

   /**
    * Replaces the base sizing. It keeps screenWidth and coverHeight but sets channelWidth and
    * itemPadding instead of bannerHeight and halfPadding. At 1080 px wide, a channel is 205 px on
    * a tablet and 399 px on a phone.
    */
   @Override
   public void updateSizes(boolean isTablet)
   {
      screenWidth = DeviceUtils.getScreenWidth(getActivity());
      coverHeight = (int) (screenWidth / 1.78);

      if (isTablet)
      {
         channelWidth = (int) (screenWidth * 0.19);
      }
      else
      {
         channelWidth = (int) (screenWidth * 0.37);
      }

      itemPadding = getResources().getDimensionPixelSize(R.dimen.padding_detail) / 2;
   }

   /**
    * Needs bindViews to have run first. The cover is sized with screenWidth from updateSizes.
    */
   public final void bindSubscription(final Subscription subscription)
   {
      coverLayout.setView(subscription, screenWidth, true);
      titleView.setTitleText(subscription);
      shortDescriptionView.setShortDescriptionText(subscription, true);
      descriptionView.setDescriptionText(subscription, true);
   }

   /**
    * Initialize view component references
    */
   public final void bindViews(View v)
   {
      coverLayout = v.findViewById(R.id.widget_cover_subscription_detail);
      // Uses sizes that the base onViewCreated has already computed through updateSizes.
      coverLayout.setSize(screenWidth, coverHeight);
      labelLayout = v.findViewById(R.id.warning_subscription_detail);
      labelLayout.setSize(screenWidth);
      // The label and button start hidden until one of the show methods reveals them.
      labelLayout.setVisibility(View.GONE);
      infoContainer = v.findViewById(R.id.container_info_subscription_detail);
      setViewWidth(infoContainer, screenWidth);
      titleView = v.findViewById(R.id.title_subscription_detail);
      if (isTablet)
      {
         int tabletTitleSize = getActivity().getResources().getDimensionPixelSize(R.dimen.textsize_xxlarge);
         titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabletTitleSize);
      }
      shortDescriptionView = v.findViewById(R.id.shortdescription_subscription_detail);
      // buttons configuration
      buttonLayout = v.findViewById(R.id.detail_button_layout);
      buttonLayout.setVisibility(View.GONE);
      // Phones stretch the button to full width, while tablets keep the width from the layout.
      if (!isTablet)
      {
         setViewWidth(buttonLayout, ViewGroup.LayoutParams.MATCH_PARENT);
      }
      descriptionView = v.findViewById(R.id.description_subscription_detail);
      channelsIncludedView = v.findViewById(R.id.channels_included_subscription_detail);
      recyclerView = v.findViewById(R.id.recycler_view);
      setupRecycler(recyclerView);

      errorView = v.findViewById(R.id.errorView);
      errorView.setVisibility(View.GONE);

      // Retry hides the error view and restarts the presenter load for the same contentId.
      v.findViewById(R.id.retryTextView)
         .setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               errorView.setVisibility(View.GONE);
               presenter.initPresenter(getActivity(), contentId);
            }
         });
      relatedContainer = (FrameLayout) v.findViewById(R.id.relatedContentsFrameLayout);
      relatedContentManager = new CardFactory(getActivity());
      // The related-content card is created with no items. showRecommendations later binds its
      // adapter and shows or hides the container.
      relatedContentView = relatedContentManager.createCard(CardType.RELATED_CONTENT, null, null);
      relatedContentManager.setTitle(relatedContentView, getActivity().getString(R.string.subscription_related_content_title));
      relatedContainer.addView(relatedContentView);
   }

   /**
    * Sets the width in place when layout params exist. Otherwise it sets new params with a
    * wrap_content height.
    */
   public final void setViewWidth(View v, int width)
   {
      ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
      if (layoutParams != null)
      {
         layoutParams.width = width;
      }
      else
      {
         v.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
   }

   /**
    * Configures and initializes the recycler's settings
    *
    * @param view the recycler to configure
    */
   public final void setupRecycler(RecyclerView view)
   {
      SnapHelper snapHelper = new CenterSnapHelper();
      // Clears any fling listener first, because attaching a SnapHelper throws an
      // IllegalStateException when one is already set.
      view.setOnFlingListener(null);
      snapHelper.attachToRecyclerView(view);
      view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
      // The spacing after the last item equals itemPadding, so updateSizes must run before this.
      view.addItemDecoration(new LastItemSpacingDecoration(itemPadding));
   }

   /**
    * Sends a PURCHASE_SVOD_ADD_TO_CART event with the chosen price. Nothing is kept here as cart
    * state.
    */
   public final void addToCart(Subscription subscription, PriceItem selectedPriceItem)
   {
      ScreenEventListener listener = DependencyProvider.getPlaybackApi();
      TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
      eventBuilder.setScreen(ScreenName.PURCHASE_SVOD_ADD_TO_CART);
      eventBuilder.setSubscription(subscription, selectedPriceItem);
      listener.onScreenEvent(eventBuilder.build());
   }

   public final void showRecommendations(List<QuadezoVodCatalogItem> vodCatalogList, String uxReference)
   {
      String logMessage = "[updateVoDContentsIncluded] : " + vodCatalogList;
      // On the first call, builds the adapter with click and swipe breadcrumbs tied to uxReference
      // and binds it into the related card.
      if (recommendationAdapter == null)
      {
         Breadcrumb.Builder breadcrumbBuilder = new Breadcrumb.Builder();
         breadcrumbBuilder.eventType(TrackingEvent.BROWSE_DETAIL_RECOMMENDATION);
         breadcrumbBuilder.sectionName(getString(R.string.related_content_title));
         breadcrumbBuilder.uxReference(uxReference);
         Breadcrumb breadcrumb = breadcrumbBuilder.build();
         recommendationAdapter = new CatalogCoverAdapter2(getActivity(),
                                                          relatedContentManager.getThumbWidth(), null, breadcrumb);
         Breadcrumb.Builder swipeBreadcrumbBuilder = new Breadcrumb.Builder();
         swipeBreadcrumbBuilder.eventType(TrackingEvent.BROWSE_DETAIL_RECOMMENDATION_SWIPE);
         relatedContentManager.bindRecycler(relatedContentView, recommendationAdapter, swipeBreadcrumbBuilder.build());
      }
      // A null or empty list hides the related container. A non-empty list replaces the items and
      // registers a new user-rights listener on every such call.
      if (vodCatalogList != null && !vodCatalogList.isEmpty())
      {
         relatedContainer.setVisibility(View.VISIBLE);
         recommendationAdapter.setItems(vodCatalogList);
         subscribeToRecommendations();
      }
      else
      {
         relatedContainer.setVisibility(View.GONE);
      }
   }

   public final void showIncludedChannels(List<LiveChannel> channels)
   {
      // A null or empty list leaves the count text and the recycler as they were.
      if (channels != null && !channels.isEmpty())
      {
         // The count is passed as text, so 12 channels fills the detail_channels_included string
         // with "12".
         String includedChannelsText = StringFormatter.format(getActivity().getResources()
            .getString(R.string.detail_channels_included), "" + channels.size());
         channelsIncludedView.setText(includedChannelsText);
         channelsIncludedView.setVisibility(View.VISIBLE);
         // A new adapter is created on every call and sized with channelWidth from updateSizes.
         BaseCoverAdapter<LiveChannel> adapter = new LiveChannelAdapter(getActivity(),
            channelWidth, new Breadcrumb());
         recyclerView.setAdapter(adapter);
         adapter.setItems(channels);
         recyclerView.setVisibility(View.VISIBLE);
      }
   }
}
