/*
 * Cancel handler for the purchase confirmation dialog. When the dialog is dismissed, it runs the
 * inherited notify-and-remove-shadow step and records a purchase-cancel analytics event for the
 * flow's current item. It then calls onCancel on the flow's listener, if one is set.
 */
package app.purchase.ui;

import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;

public class PurchaseCancelListener extends PurchaseFlow2.DialogDismissListener {

    public final PurchaseFlow2 purchaseFlow;

    public PurchaseCancelListener(PurchaseFlow2 purchaseFlow, boolean confirmed) {
        purchaseFlow.super(confirmed);
        this.purchaseFlow = purchaseFlow;
    }

    @Override
    public void dismissAndNotify() {
        super.dismissAndNotify();
        AnalyticsTracker.trackPriceEvent(purchaseFlow.activity,
                purchaseFlow.serieItem.getId(),
                purchaseFlow.serieItem.getCatalogItemType(),
                null,
                TrackingEvent.BROWSE_PURCHASE_CANCEL);

        if (purchaseFlow.listener != null) {
            purchaseFlow.listener.onCancel();
        }
    }
}
