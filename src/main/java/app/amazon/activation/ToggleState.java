/*
 * Immutable on/off state, fixed at construction and read through isOn.
 */
package app.amazon.activation;

public class ToggleState {
    public final boolean on;

    public ToggleState(boolean z) {
        this.on = z;
    }

    public boolean isOn() {
        return this.on;
    }
}
