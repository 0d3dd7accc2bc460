/*
 * Adds a boolean flag, with setter and getter, to ConfigSource.
 */
package app.aura.api;

public interface FlagHolder extends ConfigSource {

    void setFlag(boolean flag);
    boolean isFlag();

}
