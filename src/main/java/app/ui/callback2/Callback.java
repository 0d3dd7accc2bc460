/*
 * A single no-argument action hook that callers implement.
 */
package app.ui.callback2;

public interface Callback {

    void onAction();

}
