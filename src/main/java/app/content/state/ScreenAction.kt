/*
 * Screen commands as singletons, passed into the screen state through UiState.ActionTrigger.
 */
package app.content.state

sealed class ScreenAction {
    object Back : ScreenAction()
    object Refresh : ScreenAction()
    object Close : ScreenAction()
}
