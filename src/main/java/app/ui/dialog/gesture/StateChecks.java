/*
 * matchesState and isStateFour both return true only for the value 4.
 */
package app.ui.dialog.gesture;

public final class StateChecks {
    public static final boolean matchesState(int state) {
        return isStateFour(state);
    }

    public static final boolean isStateFour(int state) {
        return 4 == state;
    }
}
