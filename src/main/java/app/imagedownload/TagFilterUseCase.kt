package app.imagedownload

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.type.TagType

interface TagFilterUseCase {
    /**
     * The result is one TagResult, such as NoneState or a long state.
     */
    suspend fun filterByTag(item: BFFVoDItem, type: TagType, shouldTag: Boolean): TagResult
}
