/*
 * Minimal contract for components that can be started and stopped.
 */
package api.socket;

public interface Startable {

    void start();

    void stop();
}
