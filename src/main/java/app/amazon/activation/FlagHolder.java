/*
 * Wraps one immutable boolean, fixed at construction and read directly through the field.
 */
package app.amazon.activation;

public class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean z) {
        this.enabled = z;
    }
}
