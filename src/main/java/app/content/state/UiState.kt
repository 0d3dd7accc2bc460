/*
 * Sealed set of screen states: singleton cases mark data-free phases, while classes carry payloads
 * such as messages, account details, sessions, catalog picks and wrapped requests or actions.
 * Sealing lets a when expression over these cases be checked for exhaustiveness.
 */
package app.content.state

import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

sealed class UiState {
    object Initial : UiState()
    class Message2(val text: String) : UiState()
    object Busy : UiState()
    /**
     * Wraps a LoadState, so loading progress nests inside the screen state.
     */
    class Selected(val filter: LoadState) : UiState()
    class Loaded(
        val name: String,
        val description: String,
        val customData: AuraCustomData?,
        val rights: List<UserRight>?,
        val enabled: Boolean,
    ) : UiState()

    /**
     * Carries an ActionRequest, so user requests flow through the same state type.
     */
    class Focused(val request: ActionRequest) : UiState()
    object Dismissed : UiState()
    object Blank : UiState()

    // The status is accepted but not kept.
    class Queued(status: ContentStatus) : UiState()
    object Paused : UiState()
    object Stopped : UiState()
    object Failed : UiState()
    class Title(val title: String) : UiState()

    /**
     * Every field is nullable, so a session can exist before the user, rights or subscriptions are
     * known.
     */
    class UserSession(
        val user: User?,
        val rights: List<UserRight>?,
        val subscriptions: List<Subscription>?
    ) : UiState()

    object Cleared : UiState()
    class Flags(val first: Boolean, val second: Boolean) : UiState()
    /**
     * The position travels separately because the catalog item itself may be null.
     */
    class CatalogSelection(val catalogItem: QuadezoGenericCatalogItem?, val position: Int) : UiState()
    class CatalogDetail(val catalogItem: QuadezoGenericCatalogItem?, val position: Int) : UiState()

    class TitlePair(val first: String, val second: String) : UiState()

    class ActionTrigger(val action: ScreenAction) : UiState()
}
