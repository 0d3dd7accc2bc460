/*
 * Sealed set of user requests: text submit and search, a query filter, and data-free singletons.
 */
package app.content.state

import com.melvero.mca.aura.model.ui.UIAuraRequestType

sealed class ActionRequest {
    class Submit(val text: String) : ActionRequest()
    class Search(val text: String) : ActionRequest()
    class Filter(val query: String, val requestType: UIAuraRequestType) : ActionRequest()
    /**
     * Requests without data are singletons, so they compare by identity.
     */
    object Dismiss : ActionRequest()
    object Skip : ActionRequest()
    object Reset : ActionRequest()
}
