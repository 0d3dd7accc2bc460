/*
 * A callback that takes no arguments and returns nothing.
 */
package app.common2;

public interface Action {
    void run();
}
