package app.imagedownload;

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;

import kotlin.coroutines.Continuation;

public interface ItemNameResolver {
    /**
     * Suspending; the name arrives directly or later through the continuation.
     */
    Object resolveName(BFFVoDItem bffVoDItem, Continuation<? super String> continuation);
}
