/*
 * Callback that receives the ActionState of a clicked schedule action.
 */
package app.aura.actions;

public interface ScheduleListener {
    void onActionClicked(ActionState scheduleState);
}
