/*
 * Event hook for a BaseFragment whose body ignores its argument.
 */
package app.helpers;

import app.ui.dialog.gesture.BaseFragment;

public class NoOpHelper {
    public static void handleEvent(BaseFragment fragment) {
        // no-op
    }
}
