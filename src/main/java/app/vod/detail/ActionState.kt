/*
 * Sealed set of actions offered on a VoD detail screen, each subclass carrying nullable data that
 * action needs: an item, a pid and url, or compatible subscriptions.
 */
package app.vod.detail

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem

sealed class ActionState
{
    data class AddToList(val bffVoDItem: BFFVoDItem?) : ActionState()
    data class RemoveFromList(val bffVoDItem: BFFVoDItem?) : ActionState()
    data class MileMexActionState(val pid: String?, val url: String?) : ActionState()
    data class Share(val bffVoDItem: BFFVoDItem?) : ActionState()
    data class SubscribeActionState(val compatibleSubscriptions: List<SubscriptionItem>?) : ActionState()


}
