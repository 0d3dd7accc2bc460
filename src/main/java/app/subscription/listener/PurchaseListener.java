/*
 * Callbacks for a purchase flow: a bought user right, a chosen price item, a purchase status with
 * an amount, or a cancelled purchase. Three of the four also pass the selected price item.
 */
package app.subscription.listener;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;

public interface PurchaseListener
{
   void onPurchaseRight(UserRight right, PriceItem selectedPriceItem);

   void onPriceSelected(PriceItem priceItem);

   void onPurchaseStatus(PurchaseStatusType status, long amount, PriceItem selectedPriceItem);

   void onPurchaseCancelled(PriceItem selectedPriceItem);
}
