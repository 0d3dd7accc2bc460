package app.imagedownload

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem

interface VodItemHandler {
    /**
     * Completes once the item has been handled.
     */
    suspend fun handleVodItem(item: BFFVoDItem)
}
