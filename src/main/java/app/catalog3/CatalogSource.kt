package app.catalog3

import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem

/**
 * The user's services (live TV, advanced TV, network and cloud PVR, the Amazon hard bundle), as
 * CatalogRepository keeps them.
 */
interface CatalogSource {
    fun hasLiveTv(): Boolean
    fun hasAdvancedTv(): Boolean
    fun hasNPvr(): Boolean
    fun hasCPvr(): Boolean
    fun getHardBundleItem(): EditorialItem?
    fun isHardBundleSubscription(subscription: Subscription): Boolean
    fun initialize()
    fun reset()
}
