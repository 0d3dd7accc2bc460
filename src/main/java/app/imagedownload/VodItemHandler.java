package app.imagedownload;

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface VodItemHandler {
    /**
     * Suspending; completes with Unit once the item has been handled.
     */
    Object handleVodItem(BFFVoDItem bFFVoDItem, Continuation<? super Unit> continuation);
}
