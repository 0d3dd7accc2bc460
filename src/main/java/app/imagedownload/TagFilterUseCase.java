package app.imagedownload;

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;
import com.melvero.mca.gvpclient.model.type.TagType;

import kotlin.coroutines.Continuation;

public interface TagFilterUseCase {
    /**
     * Suspending; the result is one TagResult, such as NoneState or a long state.
     */
    Object filterByTag(BFFVoDItem bFFVoDItem, TagType tagType, boolean flag, Continuation<? super TagResult> continuation);
}
