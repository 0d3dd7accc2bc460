/*
 * Declares a single query for whether an implementor is currently enabled.
 */
package app.download.core;

public interface Enableable {
    boolean isEnabled();
}
