/*
 * Declares a start and stop pair of lifecycle calls for implementors.
 */
package app.download.core;

public interface PlayerLifecycle {
    void start();
    void stop();
}
