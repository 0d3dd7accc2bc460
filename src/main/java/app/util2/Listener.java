/*
 * Callback for progress text updates and a final completion signal.
 */
package app.util2;

public interface Listener {
    void onDone();

    void onProgress(String str);
}
