/*
 * Declares one setter that turns an implementor's muted state on or off.
 */
package app.download.core;

public interface MuteControl {

    void setMuted(boolean muted);
}
