/*
 * Holds two public boolean flags, enabled starting true and optedOut starting false, with plain
 * accessors.
 */
package app.settings;

public class Preferences extends SettingsBase {
    public boolean optedOut;
    public boolean enabled = true;

    public boolean isOptedOut() {
        return optedOut;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
