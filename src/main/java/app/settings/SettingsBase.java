package app.settings;

/**
 * Base of the settings objects: each one can be switched on and off.
 */
public abstract class SettingsBase {
    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean enabled);
}
