package app.aura.usecase;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;

import kotlin.coroutines.Continuation;

public interface CatalogItemLabeler {
    /**
     * Suspending call that produces a String label for the catalog item.
     */
    Object labelCatalogItem(QuadezoGenericCatalogItem quadezoGenericCatalogItem, Continuation<? super String> continuation);
}
