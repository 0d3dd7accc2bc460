/*
 * Mutable holder for one boolean, set at construction and read through getEnabled.
 */
package e.g.playback.error.model;

public class PlayerFlag {

    public boolean enabled = false;


    public PlayerFlag(boolean isEnabled) {
        enabled = isEnabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
