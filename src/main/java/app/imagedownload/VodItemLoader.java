package app.imagedownload;

import arrow.core.Either;

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;

import kotlin.coroutines.Continuation;

public interface VodItemLoader {
    /**
     * Same contract: failure on the left, loaded item on the right.
     */
    Object loadVodItem(long id, Continuation<? super Either<? extends Throwable, BFFVoDItem>> continuation);
}
