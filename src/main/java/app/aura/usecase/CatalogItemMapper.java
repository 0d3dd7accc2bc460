package app.aura.usecase;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;

import app.content.state.EpisodeItem;

import kotlin.coroutines.Continuation;

public interface CatalogItemMapper {
    /**
     * Suspending mapping of a catalog item to an EpisodeItem.
     */
    Object mapCatalogItem(QuadezoGenericCatalogItem quadezoGenericCatalogItem, Continuation<? super EpisodeItem> continuation);
}
