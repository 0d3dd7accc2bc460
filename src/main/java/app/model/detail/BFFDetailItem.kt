package app.model.detail

import app.model.vod.VodPlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem

/**
 * Class to hold a BFFVoDItem and its corresponding translation VodPlayableItem.
 */
data class BFFDetailItem(
    val bffItem: BFFVoDItem,
    val playableItem: VodPlayableItem
)
