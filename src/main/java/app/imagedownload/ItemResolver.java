package app.imagedownload;

import app.model.detail.PurchaseItem;

import kotlin.coroutines.Continuation;

public interface ItemResolver {
    /**
     * Suspending; delivers the ItemInfo built for the given purchase item.
     */
    Object resolve(PurchaseItem purchaseItem, Continuation<? super ItemInfo> continuation);
}
