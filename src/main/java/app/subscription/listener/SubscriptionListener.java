/*
 * Callbacks for loading subscriptions: start, stop, the loaded list, and an error with a retry.
 */
package app.subscription.listener;

import com.melvero.mca.gvpclient.model.app.Subscription;

import java.util.List;

public interface SubscriptionListener
{
   void onStart();

   void onSubscriptionsLoaded(List<Subscription> subscriptions);

   void onError();

   void onRetry();

   void onStop();
}
