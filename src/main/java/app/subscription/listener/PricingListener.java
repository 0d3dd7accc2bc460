/*
 * Callbacks for a pricing load: start and stop, loaded price models or subscriptions, and an error
 * with a retry.
 */
package app.subscription.listener;

import com.melvero.mca.gvpclient.model.PricingModel;
import com.melvero.mca.gvpclient.model.app.Subscription;

import java.util.List;

public interface PricingListener
{
   void onStart();

   void onPricingLoaded(List<PricingModel> pricingList);

   void onSubscriptionsLoaded(List<Subscription> subscriptions);

   void onError();

   void onRetry();

   void onStop();
}
