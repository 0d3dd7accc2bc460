package app.imagedownload;

import arrow.core.Either;

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;

import kotlin.coroutines.Continuation;

public interface VodItemFetcher {
    /**
     * Suspending; the left side carries a failure, the right side the item.
     */
    Object fetchVodItem(long id, Continuation<? super Either<? extends Throwable, BFFVoDItem>> continuation);
}
