package app.aura.usecase;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;

import app.content.state.EpisodeItem;

import kotlin.coroutines.Continuation;

public interface CatalogItemConverter {
    /**
     * Suspending conversion of a catalog item into an EpisodeItem.
     */
    Object convertCatalogItem(QuadezoGenericCatalogItem quadezoGenericCatalogItem, Continuation<? super EpisodeItem> continuation);
}
