package app.aura.actions

/**
 * State information for the available actions while in the Aura view
 */
sealed class ActionState() {
    /**
     * Each object maps to one title string in ActionAdapter.ActionViewHolder.bind.
     */
    object MileMexAction : ActionState()
    object PlayAction : ActionState()
    object TrailerAction : ActionState()
    object DetailAction : ActionState()
    object ShareAction : ActionState()
}
